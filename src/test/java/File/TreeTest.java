/*
 * Tests Tree keys as dot-separated paths. The tests show add appending values, set creating
 * missing path parts and replacing values, remove dropping either single values or a whole node,
 * and getSubKey listing child keys.
 */
package File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class TreeTest {

	@Test
	public void addAndGet() {
		Tree<String> tree = new Tree<>();
		tree.add("A", "1", "2");
		tree.add("A.B", "3");
		tree.add("A", "4");
		tree.add("X.Y", "9");
		assertEquals(Arrays.asList("1", "2", "4"), tree.get("A"));
		assertEquals(Arrays.asList("3"), tree.get("A.B"));
		// add on X.Y, where X does not exist, creates neither X nor X.Y.
		assertNull(tree.get("X"));
		assertNull(tree.get("X.Y"));
	}

	@Test
	public void setOverwritesOrCreatesThePath() {
		Tree<String> tree = new Tree<>();
		tree.add("A", "1");
		// set replaces the value 1 with 2 and 3 instead of appending them.
		tree.set("A", new String[] { "2", "3" });
		tree.set("P.Q.R", new String[] { "r" });
		tree.set("P.Q.S", new String[] { "s" });
		assertEquals(Arrays.asList("2", "3"), tree.get("A"));
		assertEquals(Arrays.asList("r"), tree.get("P.Q.R"));
		// The empty key names the top level, and keys come back in the order they were created.
		assertArrayEquals(new String[] { "A", "P" }, tree.getSubKey(""));
		assertArrayEquals(new String[] { "R", "S" }, tree.getSubKey("P.Q"));
	}

	@Test
	public void removeValuesOrNodeAndSubKeys() {
		Tree<String> tree = new Tree<>();
		tree.set("A.B", new String[] { "1", "2" });
		tree.set("A.C", new String[] { "3" });
		// Passing values removes only those values and keeps the node.
		tree.remove("A.B", "1");
		assertEquals(Arrays.asList("2"), tree.get("A.B"));
		tree.remove("A.C");
		assertNull(tree.get("A.C"));
		assertArrayEquals(new String[] { "B" }, tree.getSubKey("A"));
		// An unknown key gives an empty array, not null.
		assertArrayEquals(new String[] {}, tree.getSubKey("Z"));
	}
}
