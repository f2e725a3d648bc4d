/*
 * Reacts to selection events on a canvas. Type 2 locks the canvas and, once exactly two nodes are
 * selected, highlights the path PathFinder returns between them or shows a dialog when it returns
 * null. Type 4 clears the selection and highlight.
 */
package app.pedigree.graph;

import app.event.Node;
import app.layout.PathFinder;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class PathSelectionHandler implements EventHandler 
{	
	/**
	 * While false, every event is ignored; nothing in this class changes it.
	 */
	private boolean enabled = true;
		
	public void handle(SelectionEvent event) 
	{
		if (enabled)
		{			
			switch(event.getType())
			{
				case 2 : 
					
					// The lock is set on every type-2 event, even before a second node is
					// selected.
					event.getCanvas().setLocked(true);					
					
					// two nodes selected: highlight the path between them
					if (event.getCanvas().getSelectionCount() == 2)
					{
						Node a = (Node) event.getCanvas().getSelectedNodes().get(0);
						Node b = (Node) event.getCanvas().getSelectedNodes().get(1);
						
						ArrayList path = PathFinder.findPath(a,b);
															
						if (path != null)
						{
							event.getCanvas().clearHighlight();
							event.getCanvas().highlight(path);
						}
						else
							JOptionPane.showMessageDialog(null,"No path between " + a.getKey() + " and " + b.getKey() +".");								
						
						// The selection is cleared whether or not a path was found, so the next
						// two picks start a new query.
						event.getCanvas().clearSelection();	
					}					
					break;
					
				case 4 : 
				
					event.getCanvas().clearSelection();
					event.getCanvas().clearHighlight();
					break;	
					
				default :
					break;
			}
		}
	}	
}
