/*
 * Holds the on-screen state of one pedigree Node: its position, its selection, highlight, focus
 * and drag flags, the colours it is split into, its bounding box, and its links to child views and
 * edges. Style values are copied from a template GraphStyle through copyStyle at construction, so
 * later template changes do not reach the node, except through the shared label Vector. The
 * position setters store the new value and then notify the registered ChangeListeners
 * synchronously. GraphCanvas, in the same package, sets the selection and highlight flags through
 * the protected setters.
 */
package app.pedigree.graph;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.event.Node;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

/**
 * View of one pedigree node: position, flags and style copied from a template, and listeners
 * told of position changes.
 */
public class GraphNode extends GraphStyle implements Comparable {

	private Node pedigreeNode = null;
    
	// special properties
	private boolean selected = false;
	private boolean highlighted = false;
	private boolean focused = false;
	private boolean dragged = false;

	// visual additional properties
	private float posX;
	private float posY;
	private float posZ;
	private Color[] colors;
	private Object userData;
	ArrayList<GraphNode> children;
	ArrayList<ConnectionStyle> outEdges, inEdges;

	// state flags
	private boolean enabled = true;

	// bounding box and change listeners
	Rectangle2D.Float bounds;
	Vector<ChangeListener> listeners;
	
	/**
	 * copyStyle does not touch visibility, title or border colour, so visibility is copied
	 * separately here. Title and border colour keep their defaults.
	 */
	public GraphNode(Node node, GraphStyle style) {
		this.pedigreeNode = node;
		this.posX = 0;
		this.posY = 0;
		this.posZ = 0;

		this.listeners = new Vector<ChangeListener>();

		this.copyStyle(style);
		this.setVisible(style.isVisible());

		children = new ArrayList<GraphNode>();
		outEdges = new ArrayList<ConnectionStyle>();
		inEdges = new ArrayList<ConnectionStyle>();
		
	}
	
	/**
	 * Builds a view of the same model node with this view as template, then sets the flags that
	 * copyStyle does not carry. Position, colours, bounds, children, edges and listeners are not
	 * copied, so the clone starts at the origin with none of them.
	 */
	@Override
	public Object clone() {
		GraphNode n = new GraphNode(this.pedigreeNode, this);
		n.setHighlightColor(this.getHighlightColor());
		n.setSelectionColor(this.getSelectionColor());
		n.setLabelColor(this.getLabelColor());
		
		n.setKinds((ArrayList<ColorSet>) this.getKinds().clone());

		n.setNodeSize(this.getNodeSize());
		n.setLabels(this.getLabels());
		n.setEdgeColor(this.getEdgeColor());
		n.setAlpha(this.getAlpha());
		n.setMode(this.getMode());
		n.setSelected(this.isSelected());
		n.setHighlighted(this.isHighlighted());
		n.setFocused(this.isFocused());
		return n;
	}

	public Node getPedigreeNode() {
		return pedigreeNode;
	}

	public boolean isSelected() {
		return selected;
	}

	protected void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	protected void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isFocused() {
		return focused;
	}

	protected void setFocused(boolean focused) {
		this.focused = focused;
	}

	/**
	 * A title, if set, wins outright. With no label tags the method returns null. Otherwise it
	 * joins one "tag: value" line per tag whose property is non-null; for example, tags [sex,
	 * clique] give "sex: 1\nclique: 4". If every property is null, the result is "" rather than
	 * null.
	 */
	public String getLabel() {

		if (this.getTitle() != null)
			return this.getTitle();

		String label = "";
		if (this.getLabels().size() > 0) {
			for (String tag : this.getLabels()) {
				if (!label.equals(""))
					label += "\n";
				if (this.getPedigreeNode().getProperty(tag) != null)
					label += tag + ": " + this.getPedigreeNode().getProperty(tag).toString();
			}
		} else {
			return null;
		}

		return label;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getPosZ() {
		return posZ;
	}

	/**
	 * Null until setBounds runs, which GraphCanvas.setModel does for every view.
	 */
	public Rectangle2D.Float getBounds() {
		return bounds;
	}

	/**
	 * The box is centred horizontally on px and made taller by the maxValue of the kinds. For
	 * example, px 10, py 20, size 7 and maxValue 3 give x 6.5, y 16.5, width 7 and height 10. Each
	 * call creates a new rectangle, so a reference taken earlier from getBounds does not see later
	 * changes.
	 */
	public void setBounds(double px, double py, double size) {
		bounds = new Rectangle2D.Float();
		bounds.setRect(px - size / 2.0, py - size / 2.0, size, size + this.maxValue());
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Color[] getColors() {
		return colors;
	}

	/**
	 * Appends a colour to the colours that shapes and symbols split the node into.
	 */
	public void addColor(Color color) {
		// Grows the array by one on each call, copying the old entries first: null becomes [c],
		// and [a, b] becomes [a, b, c].
		Color[] more = new Color[colors == null ? 1 : colors.length + 1];
		if (colors != null)
			System.arraycopy(colors, 0, more, 0, colors.length);
		more[more.length - 1] = color;
		colors = more;
	}

	public boolean isDragged() {
		return dragged;
	}

	public void setDragged(boolean dragged) {
		this.dragged = dragged;
	}
	
	public ArrayList<GraphNode> getChildren() {
		return this.children;
	}
	
	public ArrayList<ConnectionStyle> getInEdges() {
		return this.inEdges;
	}
	
	public ArrayList<ConnectionStyle> getOutEdges() {
		return this.outEdges;
	}

	public void setPosX(float posX) {
		this.posX = posX;
		
		// Events 1, 2 and 3 name the changed field: x, y and z.
		fire(new ChangeEvent(this, 1));
	}

	public void setPosY(float posY) {
		this.posY = posY;
		
		fire(new ChangeEvent(this, 2));
	}

	public void setPosZ(float posZ) {
		this.posZ = posZ;
		
		fire(new ChangeEvent(this, 3));
	}
	
	public void update() {
	}

	@Override
	public int compareTo(Object arg0) {
		return 0;
	}
	
	/**
	 * The kinds list is a shallow copy, so the ColorSet objects are shared but adding or removing
	 * a set on one side leaves the other unchanged. The label Vector is shared by reference, so
	 * addLabel on the template also reaches this node.
	 */
	public void copyStyle(GraphStyle theme) {
		this.setHighlightColor(theme.getHighlightColor());
		this.setSelectionColor(theme.getSelectionColor());
		this.setLabelColor(theme.getLabelColor());
		
		this.setKinds( (ArrayList<ColorSet>) theme.getKinds().clone());
		this.setNodeSize(theme.getNodeSize());
		this.setLabels(theme.getLabels());
		this.setEdgeColor(theme.getEdgeColor());
		this.setAlpha(theme.getAlpha());
		this.setMode(theme.getMode());
	}
		
	/**
	 * Returns the width to reserve for a node. A hidden node, or one with no children, takes one
	 * nodeSize. Otherwise the width is k children plus k − 1 gaps; for example, 3 children, size
	 * 10 and spread 5 give 3·10 + 2·5 = 40.
	 */
	public float computeSpacing(int nodeSize, int nodeSpread) {
		
		if (this.isVisible()) {
			if (this.getPedigreeNode().getChildCount() == 0) {
				return nodeSize;
			} else {
				return this.getPedigreeNode().getChildCount() * nodeSize + (this.getPedigreeNode().getChildCount() - 1)	* nodeSpread;
			}
		} else {
			return nodeSize;
		}
	}
	
	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Listeners run in the order they were added. If one throws, the rest are skipped and the
	 * exception reaches the setter's caller.
	 */
	private void fire(ChangeEvent e) {
		for (ChangeListener l:listeners)
			l.changed(e);
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
