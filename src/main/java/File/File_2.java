package File;

/**
 * A file queued with FileLoader.save: the resource name without ".ktv" and the tree written to it.
 * save is true while the timer writes the file.
 */
public class File_2 {

	private String path;
	private Tree<String> content;
	public Boolean save = false;

	/**
	 * The tree is stored, not copied, so later changes to it change the queued content.
	 */
	public File_2(String path, Tree<String> content) {
		this.path = path;
		this.content = content;
	}

	public String getPath() {
		return this.path;
	}

	public Tree<String> getContent() {
		return this.content;
	}
}
