package app.pedigree.graph;

import app.layout.PathFinder;
import app.event.Node;

import java.util.ArrayList;

/**
 * On event type 0 highlights the nodes near the event's node; type 1 clears the highlight; other
 * types are ignored.
 */
public class GroupingHandler implements EventHandler {

	private boolean enabled = true;
	private int mode = 32;
	
	public GroupingHandler(int mode) {
		this.setMode(mode);
	}

	@Override
	public void handle(SelectionEvent event) {

		if (enabled) {
			switch (event.getType()) {
			case 0:
				// highlight the group of nodes around the event's node
				event.getCanvas().clearHighlight();
				
				// The mode picks which relatives are found, default 32 (all ancestors).
				ArrayList<Node> neighbours = PathFinder.collectNeighbors(event.getGraph(), event.getNode(), mode);
				event.getCanvas().highlight(neighbours);

				break;

			case 1:

				event.getCanvas().clearHighlight();

				break;
			}
		}

	}
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
}
