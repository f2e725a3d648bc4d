/*
 * Keeps the view state for a GraphLayout: which node views are selected, highlighted or dragged,
 * the zoom and offset, the modifier plugins and the selection event handlers. setModel must run
 * before any node method, because select, deselect and the highlight methods look up views in the
 * model by node key. Selection, highlight and drag each keep a map from node key to GraphNode next
 * to the flag on the view itself, and the clear methods reset both. dispatch passes each
 * SelectionEvent to the handlers in the order they were added.
 */
package app.pedigree.graph;

import app.style.Modifier;
import app.view.BoundedView;
import app.event.GraphLayout;
import app.event.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class GraphCanvas {

	protected GraphLayout model;
	protected BoundedView viewport;
	/**
	 * Zoom starts at 1 and setZoom keeps it at 0.05 or above.
	 */
	protected double offsetX = 0, offsetY = 0, zoom = 1;
	protected Vector<EventHandler> handlers;

	protected boolean active = true;
	protected boolean dragging = false;
	protected boolean enabled = true;
	protected boolean snapToGrid = true;
	/**
	 * When locked, select adds to the current selection instead of replacing it.
	 */
	protected boolean locked = false;

	protected RenderStyle theme;
	protected GraphStyle style;

	/**
	 * Each map goes from a node key to its view. The methods here change a view's flag and its map
	 * entry together.
	 */
	protected HashMap<Object, GraphNode> selectedNodes;
	protected HashMap<Object, GraphNode> highlightedNodes;
	protected HashMap<Object, GraphNode> draggedNodes;

	protected Vector<Modifier> plugins;

	protected Color backgroundColor = new Color(0xff, 0xff, 0xff);
	protected boolean dirty = true;
	protected float gridSpacing = 0.2f;
	
	public GraphCanvas() {
		this.selectedNodes = new HashMap<Object, GraphNode>();
		this.draggedNodes = new HashMap<Object, GraphNode>();
		this.highlightedNodes = new HashMap<Object, GraphNode>();
		this.plugins = new Vector<Modifier>();
		
		viewport = new BoundedView();
		handlers = new Vector<EventHandler>();
		
		setOffset(0, 0);
		setZoom(1);
	}

	/**
	 * The three node maps are cleared before the swap because their keys and views belong to the
	 * previous model. Each view's bounds are rebuilt from its position and size before the active
	 * plugins run on it, so plugins see fresh bounds.
	 */
	public void setModel(GraphLayout model) {
		
		clearSelection();
		clearHighlight();
		clearDragged();
		
		this.model = model;
		this.theme = model.getStyle();
		style = this.model.getNodeStyle();
		
		if (viewport!=null) {
			viewport.setBounds(this.model.getBounds());
		}

		for (GraphNode view:this.model.getAllViews().values()) {
			view.setBounds(view.getPosX(), view.getPosY(), view.getNodeSize());
			for (Modifier plugin:this.getPlugins()) {
				if (plugin.isActive())
					plugin.apply(view);
			}
		}

		this.refresh();
	}
	
	public GraphLayout getModel() {
		return this.model;
	}
	
	/**
	 * Removes the view by value rather than by key. The node must have a view in the current
	 * model.
	 */
	public void deselect(Node node) {
		GraphNode view = model.getNodeView(node.getKey());
		view.setSelected(false);
		selectedNodes.values().remove(view);
	}

	/**
	 * When unlocked, the node becomes the only selection. When locked, it is added to the
	 * selection, and selecting the same node twice still leaves one entry under its key.
	 */
	public void select(Node node) {
		
		// if the canvas is unlocked deselect all
		// nodes first
		if (!this.isLocked()) {
			for (GraphNode ele : this.selectedNodes.values()) {
				ele.setSelected(false);
			}
			this.selectedNodes.clear();
		}
		
		// now mark the selected node
		GraphNode view = model.getNodeView(node.getKey());
		view.setSelected(true);
		this.selectedNodes.put(node.getKey(), view);
	}

	public void clearSelection() {
		// deselect all nodes
		for (GraphNode ele : this.selectedNodes.values()) {
			ele.setSelected(false);
		}
		// remove node list
		this.selectedNodes.clear();
		this.refresh();
	}

	/**
	 * Maps each selected key back to a graph node through findNode. The order follows the
	 * HashMap's iteration order, not the order in which nodes were selected.
	 */
	public ArrayList<Node> getSelectedNodes() {
		ArrayList<Node> nodes = new ArrayList<Node>();
		for(Object key:this.selectedNodes.keySet()) {
			nodes.add(this.model.getGraph().findNode(key));
		}
		return nodes;
	}

	public int getSelectionCount() {
		return this.selectedNodes.size();
	}
	
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	public void clearDragged() {
		// deselect all nodes
		for(GraphNode ele:this.draggedNodes.values()) {
			ele.setDragged(false);
		}
		
		// remove node list
		this.draggedNodes.values().clear();
		this.refresh();
	}
	
	public void clearHighlight() {
		for (GraphNode v : highlightedNodes.values())
			v.setHighlighted(false);
		highlightedNodes.clear();
		this.refresh();
	}

	/**
	 * Adds to the current highlight without clearing it. GroupingHandler calls clearHighlight
	 * first when it wants to replace the highlight.
	 */
	public void highlightNode(Node node) {
		GraphNode v = model.getNodeView(node.getKey());
		v.setHighlighted(true);
		this.highlightedNodes.put(node.getKey(), v);
		this.refresh();
	}

	/**
	 * Works like highlightNode for each node but refreshes once at the end. An empty collection
	 * leaves the highlight unchanged.
	 */
	public void highlight(Collection<Node> nodes) {
		for (Node node : nodes) {
			GraphNode v = model.getNodeView(node.getKey());
			v.setHighlighted(true);
			this.highlightedNodes.put(node.getKey(), v);
		}
		this.refresh();
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void refresh() { }
	
	public boolean isActive() {
		return active;
	}

	public void saveScaledJpg(String fileName, float scale, boolean grey) {
		throw new InternalError("badly shrinked - this shouldnt happen.");
	}

	public Component getComponent() {
		throw new InternalError("badly shrinked - this shouldnt happen.");
	}

	/**
	 * Writes a JPEG of the view, width by height pixels.
	 */
	public void saveJpg(String fileName, int width, int height) {
		throw new InternalError("badly shrinked - this shouldnt happen.");
	}
	
	/**
	 * Re-running setModel applies the new plugin to the existing views, and it also clears the
	 * selection, highlight and drag state.
	 */
	public void addPlugin(Modifier plugin) {
		plugins.add(plugin);
		if (model != null)
			setModel(model);
	}
	
	public Vector<Modifier> getPlugins() {
		return plugins;
	}
	
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}
	
	/**
	 * Values below 0.05, including zero and negatives, become 0.05; for example, setZoom(0) stores
	 * 0.05. The offsets are then passed back through their setters unchanged, so an override of
	 * setOffsetX or setOffsetY sees the new zoom.
	 */
	public void setZoom(double zoom) {
		this.zoom = Math.max(0.05, zoom);
		this.setOffsetX(getOffsetX());
		this.setOffsetY(getOffsetY());
	}

	public double getZoom() {
		return this.zoom;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public void setOffset(double x, double y) {
		this.setOffsetX(x);
		this.setOffsetY(y);
	}

	public double getOffsetX() {
		return this.offsetX;
	}

	public double getOffsetY() {
		return this.offsetY;
	}

	public float getGridSpacing() {
		return this.gridSpacing;
	}

	public BoundedView getViewport() {
		return this.viewport;
	}
	
	public boolean isSnapToGrid() {
		return snapToGrid;
	}

	public void setSnapToGrid(boolean snapToGrid) {
		this.snapToGrid = snapToGrid;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void reset() {
		throw new InternalError("badly shrinked - this shouldnt happen.");
	}
	
	public void setCursor(int type) {

		// set the new cursor
		this.getComponent().setCursor(Cursor.getPredefinedCursor(type));
		
	}
	
	public boolean removeHandler(EventHandler handler) {
		return handlers.remove(handler);
	}

	public boolean addHandler(EventHandler handler) {
		return handlers.add(handler);
	}

	public void dispatch(SelectionEvent event) {
		for (EventHandler handler : handlers)
			handler.handle(event);
	}

}
