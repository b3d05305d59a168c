/*
 * Reads and writes .ktv trees of dotted keys found on the system class path, through one shared
 * loader that is built on first use. read opens the resource as a File and parses it with a
 * Scanner. save queues a File_2 for a Timer thread, which writes each queued tree once a second as
 * indented key lines with their quoted values. kill cancels the timer and clears the shared
 * instance.
 */
package File;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class FileLoader_old {

	private static FileLoader_old FILELOADER = null;

	public static FileLoader_old getFileLoader() {
		if (FILELOADER == null)
			FILELOADER = new FileLoader_old();
		return FILELOADER;
	}

	private List<File_2> saveFile;
	private Timer timer;
	private TimerTask timerTask;

	public FileLoader_old() {
		// The timer thread and the callers of save share the queue.
		this.saveFile = Collections.synchronizedList(new ArrayList<>());
		this.timer = new Timer();
		this.timerTask = new TimerTask() {

			@Override
			public void run() {
				// Each timer run empties the queue. An entry whose write fails goes last and is
				// tried again at the next run.
				while (saveFile.size() > 0) {
					File_2 file = saveFile.get(0);
					// Prints the path of each file before it is written.
					System.out.println(file.getPath());
					try {
						URL url = ClassLoader.getSystemResource(file.getPath() + ".ktv");
						if (url == null)
							throw new FileNotFoundException(file.getPath() + ".ktv");
						// The write goes to the file behind the resource URL, so that resource
						// must already exist.
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(url.getFile()))));
						file.save = true;

						// Errors while writing the nodes are caught inside save and only printed,
						// so the file still leaves the queue.
						this.save(bw, file.getContent().getStartNodes(), 0);

						bw.close();
						saveFile.remove(0);
						synchronized (file.save) {
							file.save.notify();
							file.save = false;
						}
					} catch (IOException e) {
						System.out.println("Error: File not found");
						saveFile.add(saveFile.remove(0));
						break;
					}
				}
			}

			private void save(BufferedWriter bw, ArrayList<Node<String>> nodes, int in) {
				try {
					for (Node<String> node : nodes) {
						for (int i = 0; i < in; i++) {
							bw.write("  ");
						}
						bw.write(node.key + ":");
						bw.newLine();

						for (String obj : node.save) {
							for (int i = 0; i < in + 1; i++) {
								bw.write("  ");
							}
							bw.write('"' + obj + '"');
							bw.newLine();
						}

						this.save(bw, node.follow, in + 1);
					}
				} catch (IOException e) {
					System.out.println("Error: File could not be saved");
				}
			}

		};
		// The first run comes one second after construction, and the next ones follow every
		// second.
		timer.schedule(timerTask, 1000, 1000);
	}

	public Tree<String> read(String path) {
		// Locates the file through the system class path; a missing resource counts as a missing
		// file.
		URL url = ClassLoader.getSystemResource(path + ".ktv");
		Tree<String> content = new Tree<>();
		try {
			if (url == null)
				throw new FileNotFoundException(path + ".ktv");
			// Only a missing file is caught, and it yields an empty tree; url.getFile() must name
			// a real file on disk, not an entry inside a jar.
			Scanner s = new Scanner(new File(url.getFile()));
			if (!s.hasNextLine()) {
				s.close();
				return content;
			}
			String key = s.nextLine();
			// The first line is taken as a top-level key, with its trailing ':' removed.
			key = key.substring(0, key.length() - 1);
			content.add(key, new String[] {});
			// The indent of the current key's values, one level below the key.
			int leer = 2;
			while (s.hasNextLine()) {
				String line = s.nextLine();
				// An empty line ends the parse, even if more lines follow.
				if (line.length() == 0)
					break;
				int nLeer = 0;
				while (line.length() > nLeer && line.charAt(nLeer) == ' ')
					nLeer++;
				line = line.substring(nLeer, line.length());
				// Strips trailing spaces after the leading indent was counted and removed.
				while (line.charAt(line.length() - 1) == ' ')
					line = line.substring(0, line.length() - 1);
				if (leer < nLeer) {
					if (line.charAt(line.length() - 1) == ':') {
						key = key + "." + line.substring(0, line.length() - 1);
						content.add(key, new String[] {});
					} else {
						content.add(key, new String[] { line.substring(1, line.length() - 1) });
					}
				} else if (leer == nLeer) {
					if (line.endsWith(":")) {
						System.out.println(key);
						key = key + "." + line.substring(0, line.length() - 1);
						content.add(key, new String[] {});
					} else {
						content.add(key, new String[] { line.substring(1, line.length() - 1) });
					}
				} else if (leer > nLeer) {
					boolean print = false;
					if (key.contains("Size")) {
						print = true;
						System.out.print(key + "|" + leer + "|" + nLeer + "|" + line + "|");
					}

					// With key x.y.z and a dedent from 4 to 0, two passes leave x; a third pass
					// would find no '.' and clear the key.
					for (int i = 0; i < leer - nLeer; i += 2) {
						int m = key.length() - 1;
						while (m > 0) {
							if (key.charAt(m) == '.') {
								key = key.substring(0, m);
								m = -1;
							}
							m--;
						}
						// m only ends at -2 when a '.' was found and the last key part removed
						if (m != -2)
							key = "";
						if (print) {
							System.out.print(m + "|");
						}
					}
					if (key.length() > 0)
						key += ".";
					// A dedented line is always taken as a key line: its last character, the ':',
					// is cut off.
					key += line.substring(0, line.length() - 1);
					if (print) {
						System.out.println(key);
					}

					content.add(key, new String[] {});
				}
				// The indent expected for the next value is two more than a key line's indent, or
				// the same as a value line's indent.
				leer = line.endsWith(":") ? nLeer + 2 : nLeer;
			}
			s.close();
		} catch (FileNotFoundException e) {
			System.out.println("Error: File does not exist");
		}
		return content;
	}

	public void save(File_2 file) {
		if (!saveFile.contains(file))
			saveFile.add(file);
	}

	/**
	 * The timer no longer runs after this, so any queued files that were not yet written are not
	 * saved.
	 */
	public void kill() {
		timerTask.cancel();
		this.timer.cancel();
		FILELOADER = null;
	}
}
