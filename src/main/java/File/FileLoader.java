/*
 * Loads and saves trees of dotted keys in an indented text format with the .ktv suffix, through
 * one shared loader that is built on first use. read parses a class path resource right away into
 * a Tree of strings. save only puts a File_2 in a queue; a Timer thread started by the constructor
 * writes the queued files each second. kill stops the timer and clears the shared instance, so the
 * next getFileLoader call builds a new loader with its own queue and timer.
 */
package File;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileLoader {

	private static FileLoader FILELOADER = null;

	public static FileLoader getFileLoader() {
		if (FILELOADER == null)
			FILELOADER = new FileLoader();
		return FILELOADER;
	}

	private List<File_2> saveFile;
	private Timer timer;
	private TimerTask timerTask;

	public FileLoader() {
		// The timer thread and the callers of save share the queue.
		this.saveFile = Collections.synchronizedList(new ArrayList<>());
		// new Timer() runs a non-daemon thread, which keeps the JVM running until kill cancels it.
		this.timer = new Timer();
		this.timerTask = new TimerTask() {

			@Override
			public void run() {
				// Drains the queue each second. A file is removed only after a full write, so a
				// file whose write throws goes to the back and is retried at the next run.
				while (saveFile.size() > 0) {
					File_2 file = saveFile.get(0);
					try {
						// The file is written only if it already exists as a .ktv resource, and it
						// is written at that resource's URL path.
						URL url = ClassLoader.getSystemResource(file.getPath() + ".ktv");
						if (url == null)
							throw new FileNotFoundException(file.getPath() + ".ktv");
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(new File(url.getFile()))));
						file.save = true;

						this.save(bw, file.getContent().getStartNodes(), 0);

						bw.close();
						saveFile.remove(0);
						// Wakes one thread waiting on the file's save object once the file is
						// written and has left the queue.
						synchronized (file.save) {
							file.save.notify();
							file.save = false;
						}
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Error: File not found");
						saveFile.add(saveFile.remove(0));
						// Ending the run here stops a failing file from being retried over and
						// over; the rest of the queue waits for the next tick.
						break;
					}
				}
			}

			// Writes depth first. With in = 1, key b becomes '  b:' and its value y becomes '
			// "y"', and then b's children follow at in = 2. A write error is printed and not
			// rethrown, so run still counts the file as saved.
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
		timer.schedule(timerTask, 1000, 1000);

	}

	public Tree<String> read(String path) {
		Tree<String> content = new Tree<>();
		try {
			// The leading slash makes path start at the class path root rather than at this
			// class's package.
			InputStream in = this.getClass().getResourceAsStream("/" + path + ".ktv");
			if (in == null)
				throw new FileNotFoundException(path + ".ktv");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String key = br.readLine();
			if (key == null) {
				br.close();
				return content;
			}
			key = key.substring(0, key.length() - 1);
			content.add(key, new String[] {});
			// The indent of the current key's values, one level below the key.
			int leer = 2;
			String line = br.readLine();
			// Parsing stops at the end of input or at the first empty line.
			while (line != null && line.length() != 0) {
				int nLeer = 0;
				while (line.length() > nLeer && line.charAt(nLeer) == ' ')
					nLeer++;
				line = line.substring(nLeer, line.length());
				while (line.charAt(line.length() - 1) == ' ')
					line = line.substring(0, line.length() - 1);
				if (leer < nLeer) {
					if (line.charAt(line.length() - 1) == ':') {
						key = key + "." + line.substring(0, line.length() - 1);
						content.add(key, new String[] {});
					} else {
						// Drops the first and last characters, which are the quotes the writer
						// adds.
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

					// Each two spaces of dedent drop the last key part. With key a.b, leer 4 and a
					// line 'c:' at indent 0, two passes turn a.b into a and then into the empty
					// string, which gives the key c.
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
					key += line.substring(0, line.length() - 1);
					if (print) {
						System.out.println(key);
					}

					content.add(key, new String[] {});
				}
				// After a key line, its values are expected two spaces deeper; after a value line,
				// the indent stays the same.
				leer = line.endsWith(":") ? nLeer + 2 : nLeer;
				line = br.readLine();
			}
			br.close();
		} catch (IOException e) {
			System.out.println("Error: File does not exist");
		}
		return content;
	}

	public void save(File_2 file) {
		// A file already queued, as judged by equals, is not added again, so several saves before
		// the next tick give one write.
		if (!saveFile.contains(file))
			saveFile.add(file);
	}

	public void kill() {
		timerTask.cancel();
		this.timer.cancel();
		FILELOADER = null;
	}
}
