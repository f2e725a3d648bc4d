/*
 * A per-edge render style that copies every setting from a base RenderStyle, then changes its
 * colour and line width from the live state of its source node and target nodes. isBlocked and
 * isUnmixedDrag read the highlight, focus and drag flags of those nodes. setFrom and setToNodes
 * must be called before isBlocked, isUnmixedDrag, getTo or getLineWidth, because these read the
 * node fields without a null check. Only the first target is used for the distance and expansion
 * checks.
 */
package app.pedigree.graph;

import app.event.Edge;

import java.awt.Color;
import java.util.List;

public class ConnectionStyle extends RenderStyle 
{		
	private GraphNode from;
	private List<GraphNode> toNodes;
	private Edge edge;
	private Object tag;	
			
		
	/**
	 * Copies each of the base style's attributes one by one; the three limits go through setLimits
	 * together.
	 */
	public ConnectionStyle(Edge edge, RenderStyle style) 
	{
		this.edge = edge;		
		setDefaultColor(style.getDefaultColor());
		setEdgeRatio(style.getEdgeRatio());
		setHighlightColor(style.getHighlightColor());
		setBundleSize(style.getBundleSize());
		setTileSize(style.getTileSize());
		setVisible(style.isVisible());
		setBlockedColor(style.getBlockedColor());
		setNodeRatio(style.getNodeRatio());
		setArrowRatio(style.getArrowRatio());
		setLineWidth(style.getLineWidth());
		setLimits(style.getMaxWidth(), style.getMaxHeight(), style.getMargin());
	}	
	
	/**
	 * Blocked only when the source node and at least one target are each highlighted or focused.
	 */
	public boolean isBlocked() 
	{
		boolean blockedFrom = from.isHighlighted() || from.isFocused();
		boolean blockedTo   = false;
				
		// With an empty target list blockedTo stays false, so the connection is never blocked.
		for (GraphNode n : toNodes)
			blockedTo = blockedTo || n.isHighlighted() || n.isFocused();
			
		return ( blockedFrom && blockedTo );		
	}
	
	/**
	 * True when the source is dragged or every target is dragged. For example, an undragged source
	 * with targets [dragged, undragged] sets mixed and gives false; an empty target list gives
	 * true.
	 */
	public boolean isUnmixedDrag() 
	{
		boolean unmixed = from.isDragged();		
		boolean mixed   = false;
				
		for (GraphNode n : toNodes)
			mixed = mixed || !n.isDragged();
			
		return ( unmixed || !mixed );
	}
	
	/* Mutators & Accessors */
	
	public Edge getEdge()
	{
		return edge;
	}
	
	/**
	 * Returns the first target only; an empty list makes get(0) throw.
	 */
	public GraphNode getTo() 
	{
		return toNodes.get(0);
	}
	
	public GraphNode getFrom() 
	{
		return from;
	}

	public List<GraphNode> getToNodes() 
	{
		return toNodes;
	}

	public void setFrom(GraphNode from) 
	{
		this.from = from;
	}
	
	public void setToNodes(List<GraphNode> toNodes)
	{
		this.toNodes = toNodes;		
	}
	
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/* Attribute Overrides */
	
	@Override
	public Color getDefaultColor() 
	{
		// A null blocked colour or unset targets fall back to the base colour without reading any
		// node.
		if (getBlockedColor() != null && toNodes != null)
		{
			// Override color if above cutoff values
			if (from.getPedigreeNode().isExpanded() || toNodes.get(0).getPedigreeNode().isExpanded())
				return getBlockedColor();
			
			// For example, a source at x=0 and a target at x=12000 exceed the default maxWidth of
			// 10000, so the blocked colour is used.
			if (Math.abs(from.getPosX()-toNodes.get(0).getPosX()) > getMaxWidth())
				return getBlockedColor();
			
			if (Math.abs(from.getPosY()-toNodes.get(0).getPosY()) > getMaxHeight())
				return getBlockedColor();
			
			// The Z distance is checked against margin; with the default margin of 0, any Z offset
			// gives the blocked colour.
			if (Math.abs(from.getPosZ()-toNodes.get(0).getPosZ()) > getMargin())
				return getBlockedColor();			
		}
		
		return super.getDefaultColor();
	}	
	
	@Override
	public float getLineWidth() 
	{
		// For an unblocked connection past any cutoff, the arrow ratio is returned as the width,
		// so the default styles give 0.5 instead of 1.
		if (!isBlocked())
		{
			// Override line width if above cutoff values
			if (from.getPedigreeNode().isExpanded() || toNodes.get(0).getPedigreeNode().isExpanded())
				return getArrowRatio();
			
			if (Math.abs(from.getPosX()-toNodes.get(0).getPosX()) > getMaxWidth())
				return getArrowRatio();
			
			if (Math.abs(from.getPosY()-toNodes.get(0).getPosY()) > getMaxHeight())
				return getArrowRatio();
			
			if (Math.abs(from.getPosZ()-toNodes.get(0).getPosZ()) > getMargin())
				return getArrowRatio();			
		}		
		
		return super.getLineWidth();
	}
}
