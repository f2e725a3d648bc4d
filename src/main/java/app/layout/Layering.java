package app.layout;

import app.event.Edge;
import app.event.Graph;
import app.event.Level;
import app.event.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class computes a layer stacking, that is a assignment of a level value
 * (= stacking) to each node.
 * 
 * @see Graph
 */
public class Layering implements Visitor {

    /**
     * Visits a graph and compute a layer stacking.
     * 
     * @template Visitor
     * @param visitee
     *            A graph on which you want to compute a layer stacking.
     */
    public void visit(Graph visitee){


        // Levels are rebuilt from scratch, so a repeated visit starts from an empty hierarchy
        // rather than stacking on old level values.
        visitee.clearLevels();
        Level zero = new Level(visitee);
        
        // Nodes without incoming edges start on level 0, all others on -1
	    for (Node n: visitee.getNodes())
	    {
	    	if (n.getInDegree() == 0)
	    		 zero.addNode(0, n);
	    	else 
	    		 zero.addNode(-1, n);
	    }
	

	    
        // Assign levels one after another, moving nodes below their predecessors
	    int level = 0;
	    // The loop ends when getNodesAt returns null for the current level, so a graph with no
	    // source node stays entirely on level -1.
	    ArrayList levelNodes = zero.getNodesAt(level);
	    while (levelNodes != null) {
	      ArrayList n = new ArrayList();
	      ArrayList l = new ArrayList();
	      for (Iterator i = levelNodes.iterator(); i.hasNext();) {
	        Node node = (Node) i.next();

	        // vorbereiten von in und out nodes
	        for (Iterator j = node.getInEdges().iterator(); j.hasNext();) {
	          Edge e = (Edge) j.next();
	          Node f = e.getFrom();
	          // A predecessor on the same or a later level forces this node one level down; a node
	          // with several such predecessors is queued once per edge.
	          if (f.getLevel() >= level) {
	            n.add(node);
	            l.add(new Integer(level + 1));
	          }
	        }

            // vorbereiten von in und out nodes
	        for (Iterator j = node.getOutEdges().iterator(); j.hasNext();) {
	          Edge e = (Edge) j.next();
	          Node t = e.getTo();
	          // Successors not yet below the current level are pushed to level + 1, which keeps
	          // every edge pointing downward.
	          if (t.getLevel() <= level) {
	            n.add(t);
	            l.add(new Integer(level + 1));
	          }
	        }
	      }

	      // move the collected nodes to the next level
	      for (int i = 0; i < n.size(); i++)
	        zero.addNode(((Integer) l.get(i)).intValue(), (Node) n.get(i));
	      // The list is read again after the moves because addNode may have changed which nodes
	      // sit on this level.
	      levelNodes = zero.getNodesAt(level);
	      level++;
	      for (Iterator i = levelNodes.iterator(); i.hasNext();) {
	        Node node = (Node) i.next();
	        for (Iterator j = node.getOutEdges().iterator(); j.hasNext();) {
	          Edge e = (Edge) j.next();
	          Node t = e.getTo();
	          int m = -1;
	          for (Iterator k = t.getInEdges().iterator(); k.hasNext();) {
	            Edge _e = (Edge) k.next();
	            Node f = _e.getFrom();
	            if (f.getLevel() > m)
	              m = f.getLevel();
	          }
	          // Only a node still unplaced (negative level) whose highest predecessor lies above
	          // the new level is placed there; on a cycle m never drops below the level, so those
	          // nodes keep -1.
	          if (t.getLevel() < 0 && m < level)
	            zero.addNode(level, t);
	        }
	      }
	      levelNodes = zero.getNodesAt(level);
	    }
	
	    // Only the first layer is shuffled, so equal-level nodes start in random order for the
	    // later ordering sweeps.
	    shuffleLayer(visitee, 0);
	
	    // Replace edges spanning more than one level by chains of dummy nodes
        for (int i = 0; i < visitee.getLevelCount(); i++)
	      insertDummyNodes(visitee, i);
	}

    /**
     * Randomly shuffles the nodes on each level of the given layer.
     * 
     * @param visitee
     *            The graph on which you want to perform node shuffling.
     * @param layerIdx
     *            Specifies which layer to shuffle. Starts counting with 0.
     */
    private void shuffleLayer(Graph visitee, int layerIdx) {
    	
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
        // The last level is skipped, since no edge from it can span more than one level downward.
        for (int i=0; i < visitee.getMaxWidth()-1; i++)
        {
        	ArrayList aktNodes = akt.getNodesAt(i);
        	if (aktNodes == null) continue;
    
        	// Iterating a copy, because addNode below may move nodes into or out of the level
        	// list.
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
        			
        			// Example: an edge from level 2 to level 5 gives 5 - 2 = 3, so it spans more
        			// than one level and is split.
        			if (e.getTo().getLevel() - i > 1)
        			{
        			// a node without incoming edges is moved down one level instead
        			if (n.getInDegree() == 0)
        			{
        				akt.addNode(i+1, n);
          			}
          			else
          			{
				    	// The dummy takes the target's primary and secondary ids, so it is drawn
				    	// as part of the path to that target; the longer remainder is split again
				    	// when level i + 1 is processed.
				    	Node dummyNode = new Node(visitee.nextId());
        				dummyNode.setExpanded(true);
        				dummyNode.setPrimaryId(e.getTo().getPrimaryId());
				    	dummyNode.setSecondaryId(e.getTo().getSecondaryId());
        				visitee.addNode(dummyNode);
        				akt.addNode(i+1, dummyNode);
        				visitee.accept(new Edge(n, dummyNode));
        				visitee.accept(new Edge(dummyNode, e.getTo()));
        				
        				// The original edge is removed only after both replacement edges exist,
        				// keeping the endpoints connected throughout.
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
