/*
 * Mutable set of drawing settings for nodes and edges, with defaults filled in by the constructor.
 * ConnectionStyle copies these values and overrides getDefaultColor and getLineWidth to react to
 * node state.
 */
package app.pedigree.graph;

import java.awt.Color;

public class RenderStyle 
{		
	private float  edgeRatio;
	private float  nodeRatio;
	private Color  defaultColor;
	private Color  highlightColor;
	/**
	 * Colour ConnectionStyle returns in place of the default when an edge's ends are expanded or
	 * too far apart.
	 */
	private Color  blockedColor;
	private int    bundleSize;
	private int    tileSize;
	private boolean visible;
	private float  lineWidth;
	/**
	 * ConnectionStyle returns this as the line width for connections past the distance cutoffs.
	 */
	private float  arrowRatio;
	/**
	 * ConnectionStyle compares this against the X distance between an edge's ends.
	 */
	private float  maxWidth;
	/**
	 * Compared against the Y distance between an edge's ends.
	 */
	private float  maxHeight;
	/**
	 * Compared against the Z distance between an edge's ends, not used as a spacing value.
	 */
	private float  margin;
	
	public RenderStyle() 
	{
		edgeRatio = 0.2f;
		nodeRatio = 0.6f;
		defaultColor = new Color(80,80,80);
		highlightColor = new Color(255,255,0);  // Yellow
		blockedColor = new Color(200,200,200);
		bundleSize = 5;
		tileSize = 5;
		visible = true;
		lineWidth = 1;
		arrowRatio = 0.5f;
		maxWidth = 10000;
		maxHeight = 10000;
		// With a margin of 0, any Z offset between an edge's ends counts as past the cutoff.
		margin = 0;
	}
	
	/* Accessors & Mutators */
	
	public Color getDefaultColor() 
	{
		return defaultColor;
	}

	public void setDefaultColor(Color defaultColor) 
	{
		this.defaultColor = defaultColor;
	}

	public float getEdgeRatio() 
	{
		return edgeRatio;
	}

	public void setEdgeRatio(float edgeRatio) 
	{
		this.edgeRatio = edgeRatio;
	}

	public Color getHighlightColor() 
	{
		return highlightColor;
	}

	public void setHighlightColor(Color highlightColor) 
	{
		this.highlightColor = highlightColor;
	}
	
	public Color getBlockedColor() 
	{
		return blockedColor;
	}

	public void setBlockedColor(Color blockedColor) 
	{
		this.blockedColor = blockedColor;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getBundleSize() 
	{
		return bundleSize;
	}

	public void setBundleSize(int bundleSize) 
	{
		this.bundleSize = bundleSize;
	}

	public int getTileSize() 
	{
		return tileSize;
	}

	public void setTileSize(int tileSize) 
	{
		this.tileSize = tileSize;
	}

	public float getNodeRatio() 
	{
		return nodeRatio;
	}

	public void setNodeRatio(float nodeRatio) 
	{
		this.nodeRatio = nodeRatio;
	}

	public void setLineWidth(float lineWidth) 
	{
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() 
	{
		return lineWidth;
	}
	
	public float getArrowRatio() 
	{
		return arrowRatio;
	}

	public void setArrowRatio(float arrowRatio) 
	{
		this.arrowRatio = arrowRatio;
	}	
	
	/**
	 * The only setter for the three limits, so all three must be given together.
	 */
	public void setLimits(float width, float height, float margin) {
		this.maxWidth = width;
		this.maxHeight = height;
		this.margin = margin;		
	}

	public float getMaxWidth() {
		return maxWidth;
	}
	
	public float getMaxHeight() {
		return maxHeight;
	}

	public float getMargin() {
		return margin;
	}
}
