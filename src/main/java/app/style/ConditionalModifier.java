/*
 * Adds its ColorSet to a node's kinds when the node is not expanded and either no key is set or
 * the node's property under key equals expected. Expanded nodes are never changed.
 */
package app.style;

import app.pedigree.graph.ColorSet;
import app.pedigree.graph.GraphNode;

public class ConditionalModifier extends Modifier
{
  private String key;
  
  private Object expected;
  
  private ColorSet action;
  
  public ConditionalModifier(String key, Object expected, ColorSet action)
  {
    super();
    this.key = key;
    this.expected = expected;
    this.action = action;
  }

  @Override
  public void apply(GraphNode n)
  {
    if (!n.getPedigreeNode().isExpanded())
    {
      if (this.key != null)
      {
        Object val = n.getPedigreeNode().getProperty(this.key);
        // A missing property never matches, even when expected is null.
        if (val != null)
        {
          if (val.equals(this.expected))
          {
            n.getKinds().add(this.action);
          }
        }
      }
      else
      {
        n.getKinds().add(this.action);
      }
    }
  }
}
