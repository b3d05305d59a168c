import java.util.Arrays;

import File.FileLoader;
import File.File_2;
import File.Tree;

/**
 * Reads the resource named by the first argument, sets the key of the second argument to the
 * remaining arguments, saves the file and prints what is read back.
 */
public class Example {

	public static void main(String[] args) throws InterruptedException {
		// At least two arguments are needed; with exactly two, the key is set to an empty array.
		String name = args[0];
		String key = args[1];
		Tree<String> tree = FileLoader.getFileLoader().read(name);
		tree.set(key, Arrays.copyOfRange(args, 2, args.length));
		FileLoader.getFileLoader().save(new File_2(name, tree));
		// The timer writes the queued file within a second.
		Thread.sleep(2000);
		Tree<String> saved = FileLoader.getFileLoader().read(name);
		System.out.println("Keys: " + Arrays.toString(saved.getSubKey("")));
		System.out.println(key + ": " + saved.get(key));
		// After kill, a later getFileLoader returns a new loader.
		FileLoader.getFileLoader().kill();
	}
}
