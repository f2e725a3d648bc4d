/*
 * Insertion-ordered list of Integers that starts with one value and skips any value already
 * present. Duplicates are found by a linear equals search, so each add costs time proportional to
 * the list size.
 */
package app.pedigree.model;

import java.util.Vector;

public class UniqueIntList {

	private Vector items = new Vector();
	
	public UniqueIntList(Integer value) {
		items.addElement(value);
	}
	
	public void addUnique(Integer value) {
		if (!this.contains(value))
			items.addElement(value);
	}
	
	public boolean contains(Integer value) {
		int index = items.indexOf(value); 
		if (index == -1) 
			return false;
		else
			return true;
	}
	
	public int size() {
		return items.size();
	}
	
	public Integer get(int index) {
		return (Integer) items.elementAt(index);
	}
	
	public void clear() {
		items.clear();
	}
}
