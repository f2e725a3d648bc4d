/*
 * Pairs a name with a visibility set at construction and a marked state. The marked state starts
 * false and has no method to clear it once mark is called.
 */
package app.pedigree.model;

public class NamedFlag {
    String name;

	boolean visible;
	boolean marked = false;

	public NamedFlag(String name, boolean visible) { 
		this.name = name;
		this.visible = visible;
	}
	
	public NamedFlag(String name) { 
		this.name = name;
		this.visible = true;
		this.marked = false;
	}

	public String getName() {
		return this.name;
	}

	public boolean isVisible() {
		return this.visible;
	}
	
	public void mark() { marked = true; }
	
	public boolean isMarked() { return marked; }
}
