/*
 * Holds the style values used both as a template and by each GraphNode, which extends this class:
 * colours, node size, alpha, drawing mode, label tags, title, visibility and the ColorSets whose
 * values add node height. There is no constructor, so every field starts at its fixed default and
 * is changed only through the setters.
 */
package app.pedigree.graph;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

public class GraphStyle {

	// styling properties
	private ArrayList<ColorSet> kinds = new ArrayList<ColorSet>(); 

	/**
	 * Base size of a node; GraphCanvas.setModel passes it to GraphNode.setBounds.
	 */
	private float nodeSize = 7.0f;

	private int mode = 0;

	protected Color highlightColor = new Color(0xff, 0x00, 0x00);
	protected Color edgeColor = new Color(0x00, 0x00, 0x00);
	private Color selectionColor = new Color(0x00, 0xff, 0x00);
	private Color labelColor = new Color(0xff, 0xff, 0x00);
	private Color borderColor = new Color(0xff, 0xff, 0x00);

	private float alpha = 0.2f;

	/**
	 * Tags naming the node properties that GraphNode.getLabel prints. An empty list means no
	 * label.
	 */
	private Vector<String> labels = new Vector<String>();
	/**
	 * When set, replaces the tag-based label.
	 */
	private String title = null;

	boolean visible = true;

	public Color getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(Color fillColor) {
		this.highlightColor = fillColor;
	}

	public ArrayList<ColorSet> getKinds() {
		return kinds;
	}
	
	public void setKinds(ArrayList<ColorSet> kinds) {
		this.kinds = kinds;
	}
	
	public Color getSelectionColor() {
		return selectionColor;
	}

	public void setSelectionColor(Color selectionColor) {
		this.selectionColor = selectionColor;
	}

	public float getNodeSize() {
		return nodeSize;
	}

	public void setNodeSize(float nodeSize) {
		this.nodeSize = nodeSize;
	}

	public Color getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	protected Vector<String> getLabels() {
		return labels;
	}

	protected void setLabels(Vector<String> labels) {
		this.labels = labels;
	}

	public void addLabel(String label) {
		this.labels.add(label);
	}

	public Color getEdgeColor() {
		return edgeColor;
	}

	public void setEdgeColor(Color edgeColor) {
		this.edgeColor = edgeColor;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	protected String getTitle() {
		return title;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Returns the largest getValue among the kinds, never below zero. With an empty list, or with
	 * only base ColorSets whose value is zero, it returns 0. GraphNode.setBounds adds the result
	 * to the box height.
	 */
	public Float maxValue() {
		float max = 0;
		for (ColorSet colors:this.kinds) {
			if (colors.getValue() > max) {
				max = colors.getValue();
			}
		}
		return max;
	}
	
}
