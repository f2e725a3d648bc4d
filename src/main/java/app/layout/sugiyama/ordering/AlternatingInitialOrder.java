package app.layout.sugiyama.ordering;

import app.event.Edge;
import app.event.Graph;
import app.event.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class implements an <tt>OrderingStrategy</tt>. This initial order
 * distributes the nodes alternately over two levels.
 * @see OrderingStrategy
 * @see SugiyamaLayout
 */
public class AlternatingInitialOrder implements OrderingStrategy {

  /**
   * Not implemented.
   */
  public void initialize(Graph g) {
  }

  /**
   * Moves all sources without a successor on their own layer, and all sinks
   * without a predecessor on their own layer, from one of the first two
   * layers to the other.
   */
  public void placeBoundaryNodes(Graph g) {

    ArrayList boundary = new ArrayList();
    for (Iterator i = g.getNodes().iterator(); i.hasNext();) {
      Node n = (Node) i.next();

      // A source is moved only if none of its successors share its layer.
      if (n.getInDegree() == 0) {
        boolean lft = true;
        for (Iterator j = n.getOutEdges().iterator(); j.hasNext();) {
          Edge e = (Edge) j.next();
          if (e.getTo().getLayer() == n.getLayer()) {
            lft = false;
          }
        }
        if (lft == true) {
          boundary.add(n);
        }
      }
      // A node can be both source and sink; with no edges it is added to the list twice and so
      // switched twice, ending on its starting layer.
      if (n.getOutDegree() == 0) {
        boolean rgt = true;
        for (Iterator j = n.getInEdges().iterator(); j.hasNext();) {
          Edge e = (Edge) j.next();
          if (e.getFrom().getLayer() == n.getLayer()) {
            rgt = false;
          }
        }
        if (rgt == true) {
          boundary.add(n);
        }

      }
    }

    for (int i = 0; i < boundary.size(); i++) {
      // Only layers 0 and 1 are swapped; nodes on any other layer stay put, and each keeps its
      // level value.
      if (((Node) boundary.get(i)).getLayer() == g.getLevel(0)) {
        g.getLevel(1).addNode(((Node) boundary.get(i)).getLevel(),
            (Node) boundary.get(i));
      }

      else if (((Node) boundary.get(i)).getLayer() == g.getLevel(1)) {
        g.getLevel(0).addNode(((Node) boundary.get(i)).getLevel(),
            (Node) boundary.get(i));
      }
    }
  }

  /**
   * Returns the number of the level for a given node.
   * @param n The node to which you want to assign an level.
   * @param pos The position of the node inside the level
   * @return The level number for the given node.
   */
  public int chooseLayer(Graph g, Node n, int pos) {
    // Nodes alternate between layers 0 and 1 by their position in the node list: 0, 1, 0, 1.
    return pos % 2;
  }
}
