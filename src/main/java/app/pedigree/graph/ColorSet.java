/*
 * Abstract colour group. Sets sort ascending by the order each subclass supplies through getOrder.
 * getValue returns zero unless a subclass overrides it.
 */
package app.pedigree.graph;

import java.awt.Color;

public abstract class ColorSet implements Comparable {

	protected Color[] colors;
	
	public abstract int getOrder();
	
	public void setColors(Color[] colors) {
		this.colors = colors;
	}
	
	public Float getValue() {
		return 0f;
	}
	
	public int compareTo(Object arg0) {
		return new Integer(getOrder()).compareTo(((ColorSet) arg0).getOrder());
	}
	
}
