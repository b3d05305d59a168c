package File;

import java.util.ArrayList;

/**
 * One key part of a Tree: its values in save and its child nodes in follow.
 */
public class Node<ArrayType> {

	public String key;
	public ArrayList<ArrayType> save;
	public ArrayList<Node<ArrayType>> follow;

	/**
	 * Both lists start empty, not null.
	 */
	public Node(String key) {
		this.key = key;
		this.save = new ArrayList<>();
		this.follow = new ArrayList<>();
	}
}
