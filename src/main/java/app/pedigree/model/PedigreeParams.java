package app.pedigree.model;

import java.util.Vector;

/**
 * Holds position and range values; only marker, level, cursor and endIndex can change after
 * construction.
 */
public class PedigreeParams {

	private int stride;
	private int windowSize;
	private Vector items;
	private int startIndex, count, span, level, offset, cursor, marker, endIndex;

	public PedigreeParams(int startIndex, int count, int span, int offset, int stride, int endIndex, int windowSize) {
		this.startIndex = startIndex;
		this.count = count;
		this.span = span;
		this.offset = offset;
		this.stride = stride;
 		this.windowSize = windowSize;
 		this.endIndex = endIndex;
 		
		// Level, cursor and marker always start at zero whatever the caller passes.
		this.level = 0;
		this.cursor = 0;
		this.marker = 0;
		this.items = new Vector();
	}
	
	/**
	 * Empty means a count of zero; the collected items are not consulted.
	 */
	public boolean isEmpty() {
		if (this.getCount() == 0)
			return true;
		return false;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setEndIndex(int endIndex){
		this.endIndex = endIndex;
	}
	
	public int getMarker() {
		return marker;
	}
	
	public void setMarker(int marker) {
		this.marker = marker;
	}
	
	public int getLevel() {
		return level;
	}

	public int getCount() {
		return count;
	}

	public int getSpan() {
		return span;
	}

	public int getCursor() {
		return cursor;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getStride() {
		return stride;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}
	
	/**
	 * Items can only be added; nothing here reads them back.
	 */
	public void addItem(int id) {
		this.items.add(new Integer(id));
	}

}
