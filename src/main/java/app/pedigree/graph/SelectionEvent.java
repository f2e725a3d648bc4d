package app.pedigree.graph;

import app.event.Graph;
import app.event.Node;

/**
 * Event a canvas dispatches to its handlers: 0 a node is hovered, 1 the hover leaves it, 2 a node
 * is selected, 3 deselected, 4 a click on empty space.
 */
public class SelectionEvent {

	private GraphCanvas canvas;
	/**
	 * PedigreeCanvas passes null here with type 4.
	 */
	private Node node;
	private int type;

	public SelectionEvent(GraphCanvas canvas, Node node, int type) {
		this.canvas = canvas;
		this.node = node;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Node getNode() {
		return node;
	}

	public GraphCanvas getCanvas() {
		return canvas;
	}

	public Graph getGraph() {
		// Read when called, not when the event was made, so it follows the canvas's model at that
		// time.
		return canvas.getModel().getGraph();
	}
}
