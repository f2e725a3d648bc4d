package app.layout.sugiyama.ordering;

import app.event.Graph;
import app.event.Node;

/**
 * Defines an easy to implement ordering strategy. A strategy provides an
 * intitial order for the sugiyama algorithm and determines where to put nodes
 * inside the visible layers.
 * @see SugiyamaLayout#setOrderingStrategy(OrderingStrategy)
 */
public interface OrderingStrategy {

  /**
   * Prepare your strategy for initial order computation.
   * @param g A Graph which you want to layout with the Sugiyama algorithm.
   */
  public void initialize(Graph g);

  /**
   * Return an initial layer number for a given node.
   * @param g A Graph which you want to layout with the Sugiyama algorithm.
   * @param n A node which you want to assign an initial layer.
   * @param pos The position of the node among the graph's nodes.
   * @return The initial layer assigned for the node.
   */
  public int chooseLayer(Graph g, Node n, int pos);

  /**
   * Verify all boundary nodes.
   * @param g A Graph which you want to layout with the Sugiyama algorithm.
   */
  public void placeBoundaryNodes(Graph g);
}
