package app.event;

/**
 * A directed edge of the graph, from a parent to its child.
 */
public class Edge
{
  private Node from;
  
  private Node to;
  
  private boolean hidden = false;
  
  /**
   * Does not register itself with its nodes; Graph.accept adds it to their edge lists.
   */
  public Edge(Node from, Node to)
  {
    this.from = from;
    this.to = to;
  }
  
  public Node getFrom()
  {
    return from;
  }
  
  public Node getTo()
  {
    return to;
  }
  
  public boolean isHidden()
  {
    return hidden;
  }
}
