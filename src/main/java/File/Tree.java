/*
 * Keeps values in a forest of Node objects reached by dotted keys, where a.b is the child b of the
 * top-level node a. Each keyed method splits off the first part with getKeyPart, finds the sibling
 * with that key and then recurses into its follow list with the rest of the key. get returns a
 * node's own save list, so changing that list changes the tree.
 */
package File;

import java.util.ArrayList;

public class Tree<ArrayType> {

	private ArrayList<Node<ArrayType>> startNodes;

	public Tree() {
		this.startNodes = new ArrayList<>();
	}

	/**
	 * Adds obj to the values of an existing node. A new node is made only for a key with a single
	 * part, so a dotted key whose parent is missing adds nothing. FileLoader.read adds each key
	 * before its children, which meets this rule.
	 */
	private void add(String key, ArrayList<Node<ArrayType>> nodes, @SuppressWarnings("unchecked") ArrayType... obj) {
		boolean found = false;
		for (Node<ArrayType> node : nodes) {
			String kp = this.getKeyPart(key);
			if (node.key.equals(kp)) {
				if (key.equals(kp))
					for (ArrayType o : obj) {
						node.save.add(o);
					}
				else
					this.add(key.substring(kp.length() + 1, key.length()), node.follow, obj);
				found = true;
				break;
			}
		}
		if (!found && !key.contains(".")) {
			Node<ArrayType> node = new Node<>(key);
			for (ArrayType o : obj) {
				node.save.add(o);
			}
			nodes.add(node);
		}
	}

	public void add(String key, @SuppressWarnings("unchecked") ArrayType... obj) {
		this.add(key, this.startNodes, obj);
	}

	/**
	 * Returns the text before the first '.', or the whole key if there is none: a.b.c gives a.
	 */
	private String getKeyPart(String key) {
		for (int i = 0; i < key.length(); i++) {
			if (key.charAt(i) == '.')
				return key.substring(0, i);
		}
		return key;
	}

	private ArrayList<ArrayType> get(String key, ArrayList<Node<ArrayType>> nodes) {
		for (Node<ArrayType> node : nodes) {
			String kp = this.getKeyPart(key);
			if (node.key.equals(kp)) {
				if (!key.contains("."))
					return node.save;
				else
					return this.get(key.substring(kp.length() + 1, key.length()), node.follow);
			}
		}
		// Returns null when a key part has no match; an existing key with no values gives an empty
		// list.
		return null;
	}

	public ArrayList<ArrayType> get(String key) {
		return this.get(key, this.startNodes);
	}

	public void remove(String key, @SuppressWarnings("unchecked") ArrayType... objs) {
		this.remove(key, this.startNodes, objs);
	}

	/**
	 * With no objs, the node and its whole subtree are removed; otherwise each obj takes away one
	 * equal value. The break right after the change stops iteration over the list that was just
	 * changed.
	 */
	private void remove(String key, ArrayList<Node<ArrayType>> nodes, ArrayType[] objs) {
		for (Node<ArrayType> node : nodes) {
			String kp = this.getKeyPart(key);
			if (node.key.equals(kp)) {
				if (!key.contains(".")) {
					if (objs.length != 0) {
						for (ArrayType obj : objs) {
							node.save.remove(obj);
						}
					} else
						nodes.remove(node);
				} else
					this.remove(key.substring(kp.length() + 1, key.length()), node.follow, objs);
				break;
			}
		}
	}

	public ArrayList<Node<ArrayType>> getStartNodes() {
		return this.startNodes;
	}

	public void set(String key, ArrayType[] value) {
		this.set(key, value, this.startNodes);
	}

	/**
	 * Returns true when an existing node's values were replaced and false when the path was built.
	 * With only a present, set("a.b.c", v) goes into a, makes b with no values, then adds c
	 * holding v.
	 */
	private boolean set(String key, ArrayType[] value, ArrayList<Node<ArrayType>> nodes) {
		for (Node<ArrayType> node : nodes) {
			String kp = this.getKeyPart(key);
			if (node.key.equals(kp)) {
				if (!key.contains(".")) {
					node.save.clear();
					for (ArrayType obj : value) {
						node.save.add(obj);
					}
					return true;
				} else {
					return this.set(key.substring(kp.length() + 1, key.length()), value, node.follow);
				}
			}
		}
		// create the missing path one key part at a time
		while (key.contains(".")) {
			String sKey = key.substring(0, this.getKeyPart(key).length());
			this.add(sKey, nodes);
			for (Node<ArrayType> n : nodes) {
				if (n.key.equals(sKey))
					nodes = n.follow;
			}
			key = key.substring(sKey.length() + 1, key.length());
		}
		Node<ArrayType> node = new Node<>(key);
		for (ArrayType obj : value) {
			node.save.add(obj);
		}
		nodes.add(node);
		return false;
	}

	public String[] getSubKey(String key) {
		if (key.equals("")) {
			String[] keys = new String[this.startNodes.size()];
			for (int i = 0; i < this.startNodes.size(); i++) {
				keys[i] = this.startNodes.get(i).key;
			}
			return keys;
		} else
			return this.getSubKey(key, this.startNodes);
	}

	private String[] getSubKey(String key, ArrayList<Node<ArrayType>> nodes) {
		for (Node<ArrayType> node : nodes) {
			String kp = this.getKeyPart(key);
			if (node.key.equals(kp)) {
				if (!key.contains(".")) {
					String[] keys = new String[node.follow.size()];
					for (int i = 0; i < node.follow.size(); i++) {
						keys[i] = node.follow.get(i).key;
					}
					return keys;
				} else {
					return this.getSubKey(key.substring(kp.length() + 1, key.length()), node.follow);
				}
			}
		}
		// A key that is not found gives an empty array, just as a node with no children does.
		return new String[] {};
	}
}
