package app.layout.sugiyama.splitting;

import app.event.Edge;
import app.event.Graph;
import app.event.Level;
import app.event.Node;
import app.layout.Layering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class computes a layer stacking, that is a assignment of a level value
 * (= stacking) to each node.
 *
 * @see  Graph
 */
public class EdgeSplittingLayering extends Layering {
    /**
     * Randomly shuffles the nodes on each level of the given layer.
     * @param visitee The graph on which you want to perform node shuffling.
     * @param layerIdx Specifies which layer to shuffle. Starts counting with 0.
     */
    private void shuffleLayer(Graph visitee, int layerIdx) {
    	
    	// Only levels 0 to getMaxWidth() - 1 are visited; levels at or beyond that bound are left
    	// unshuffled.
    	for (int i=0; i < visitee.getMaxWidth(); i++)
    	{
    	  ArrayList aktNodes = visitee.getLevel(layerIdx).getNodesAt(i);
    	  
    	  if (aktNodes != null)  
    	  {
    		  Collections.shuffle(aktNodes);
    	  }
    	}
    }
	
	
    /** Insert dummy nodes.
     * 
	 * @param visitee The graph on which you want to insert dummy nodes.
	 * @param layerIdx specifies where to insert the dummy nodes, starts counting with 0.
	 */
    
    private void insertDummyNodes(Graph visitee, int layerIdx)
    {
        Level akt = visitee.getLevel(layerIdx);
        // The last level is excluded because an edge leaving it cannot skip a level.
        for (int i=0; i < visitee.getMaxWidth()-1; i++)
        {
        	ArrayList aktNodes = akt.getNodesAt(i);
        	if (aktNodes == null) continue;
    
        	// A copy is iterated because addNode changes the level's own list while nodes are
        	// processed.
        	ArrayList aktNodes2 = (ArrayList) aktNodes.clone();
        	
        	Iterator it = aktNodes2.iterator();
        	while (it.hasNext())
        	{
        		Node n = (Node) it.next();
        		
        		// working on a copy because the actual edge list will be changed
        		ArrayList e1 = (ArrayList) n.getOutEdges().clone();
        		Iterator itt = e1.iterator();
        		while (itt.hasNext())
        		{
        			Edge e = (Edge) itt.next();
        			
        			// A span above 1 means at least one intermediate level; for example level 1 to
        			// level 4 gives 3.
        			if (e.getTo().getLevel() - i > 1)
        			{
        			// a node without incoming edges is moved down one level instead
        			if (n.getInDegree() == 0)
        			{
        				// A source node is lowered instead of getting a dummy; its other long
        				// edges are checked again from level i + 1.
        				akt.addNode(i+1, n);
          			}
          			else
          			{
				    	// The dummy inherits the target's ids, so chains of dummies read as one
				    	// connection to that target.
				    	Node dummyNode = new Node(visitee.nextId());
        				dummyNode.setExpanded(true);
        				dummyNode.setPrimaryId(e.getTo().getPrimaryId());
				    	dummyNode.setSecondaryId(e.getTo().getSecondaryId());
        				visitee.addNode(dummyNode);
        				akt.addNode(i+1, dummyNode);
        			
        				visitee.accept(new Edge(n, dummyNode));
        				visitee.accept(new Edge(dummyNode, e.getTo()));
        				
        				// Removing the edge last means the copy e1 still holds it while iteration
        				// goes on.
        				visitee.removeEdge(e);
        			}
        			}
        			
        		}
        		e1.clear();
        	}
        	aktNodes2.clear();
        }
    }
}
