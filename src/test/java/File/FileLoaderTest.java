/*
 * Runs the same read and save jobs against FileLoader and FileLoader_old and compares trees
 * through a text dump. Saves are checked by polling read until the dump matches, because a queued
 * file is written later by the loader's timer. Every test ends with kill on the loader it used, so
 * the next test starts from a new instance.
 */
package File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.Test;

/**
 * The same jobs through FileLoader and through FileLoader_old.
 */
public class FileLoaderTest {

	/**
	 * Dump expected for the resource read: Root has no values and children A and B, B holds C, and
	 * Top follows Root.
	 */
	private static final String READ = "Root[]{A[a1, a2]{}B[]{C[c]{}}}Top[t]{}";

	/**
	 * Writes nodes depth first as key, the value list in ArrayList form and the children inside
	 * braces, so a node A with values a1 and a2 and no children gives "A[a1, a2]{}". An empty list
	 * gives "".
	 */
	private static String dump(ArrayList<Node<String>> nodes) {
		String s = "";
		for (Node<String> node : nodes)
			s += node.key + node.save + "{" + dump(node.follow) + "}";
		return s;
	}

	/**
	 * An empty node followed by a sibling, then a top-level key, with a value new to each run.
	 */
	private static Tree<String> saved() {
		Tree<String> tree = new Tree<>();
		tree.set("Root.A", new String[] {});
		tree.set("Root.B", new String[] { "b" });
		// The time value makes each run's tree differ, so a file left by an earlier run cannot
		// match the expected dump.
		tree.set("Top", new String[] { String.valueOf(System.nanoTime()) });
		return tree;
	}

	/**
	 * Queues a file whose resource is a directory and one with no resource, which both cannot be
	 * written.
	 */
	private static void saveUnwritable(Consumer<File_2> save) {
		// Creates a directory named locked.ktv beside the read.ktv resource so that path cannot be
		// written as a file; mkdir returning false when it already exists is ignored.
		new File(new File(ClassLoader.getSystemResource("read.ktv").getFile()).getParent(), "locked.ktv").mkdir();
		save.accept(new File_2("locked", new Tree<>()));
		save.accept(new File_2("missing", new Tree<>()));
	}

	private static void assertWritten(Tree<String> tree, Supplier<Tree<String>> read) throws InterruptedException {
		String expected = dump(tree.getStartNodes());
		// Polls up to 100 times, 100 ms apart, about ten seconds, then asserts once more so a
		// failure shows the last dump read.
		for (int i = 0; i < 100 && !expected.equals(dump(read.get().getStartNodes())); i++)
			Thread.sleep(100);
		assertEquals(expected, dump(read.get().getStartNodes()));
	}

	@Test
	public void read() {
		assertEquals(READ, dump(FileLoader.getFileLoader().read("read").getStartNodes()));
		assertEquals("", dump(FileLoader.getFileLoader().read("empty").getStartNodes()));
		assertEquals("", dump(FileLoader.getFileLoader().read("missing").getStartNodes()));
		FileLoader.getFileLoader().kill();
	}

	@Test
	public void saveIsWrittenByTheTimer() throws InterruptedException {
		Tree<String> tree = saved();
		// The unwritable files are queued first, so the test fails if their failed writes keep the
		// timer from writing save.
		saveUnwritable(FileLoader.getFileLoader()::save);
		FileLoader.getFileLoader().save(new File_2("save", tree));
		assertWritten(tree, () -> FileLoader.getFileLoader().read("save"));
		FileLoader.getFileLoader().kill();
	}

	@Test
	public void getFileLoaderUntilKill() {
		FileLoader loader = FileLoader.getFileLoader();
		assertSame(loader, FileLoader.getFileLoader());
		loader.kill();
		// After kill, getFileLoader must build a new instance instead of returning the old one.
		assertNotSame(loader, FileLoader.getFileLoader());
		// Kills the new instance as well, so it is not left running after the test.
		FileLoader.getFileLoader().kill();
	}

	@Test
	public void readOld() {
		assertEquals(READ, dump(FileLoader_old.getFileLoader().read("read").getStartNodes()));
		assertEquals("", dump(FileLoader_old.getFileLoader().read("empty").getStartNodes()));
		assertEquals("", dump(FileLoader_old.getFileLoader().read("missing").getStartNodes()));
		FileLoader_old.getFileLoader().kill();
	}

	@Test
	public void saveOldIsWrittenByTheTimer() throws InterruptedException {
		Tree<String> tree = saved();
		saveUnwritable(FileLoader_old.getFileLoader()::save);
		FileLoader_old.getFileLoader().save(new File_2("save_old", tree));
		assertWritten(tree, () -> FileLoader_old.getFileLoader().read("save_old"));
		FileLoader_old.getFileLoader().kill();
	}

	@Test
	public void getFileLoaderOldUntilKill() {
		FileLoader_old loader = FileLoader_old.getFileLoader();
		assertSame(loader, FileLoader_old.getFileLoader());
		loader.kill();
		assertNotSame(loader, FileLoader_old.getFileLoader());
		FileLoader_old.getFileLoader().kill();
	}
}
