/*
 * Base for node style steps: each starts active with order 0, and subclasses define apply.
 */
package app.style;

import app.pedigree.graph.GraphNode;

public abstract class Modifier
{
  private boolean active;
  
  private int order;
  
  public Modifier()
  {
    this.active = true;
    this.order = 0;
  }
  
  public abstract void apply(GraphNode n);
  
  public boolean isActive()
  {
    return active;
  }

  public int getOrder()
  {
    return order;
  }
}
