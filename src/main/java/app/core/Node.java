package app.core;

/**
 * Plain data holder for a node; all arrays are optional and may be null.
 */
public class Node implements Cloneable
{  
  public int flags = 0;
  
  public int width;
  
  public int height;
  
  public int type;
  
  public float[] xs, ys;
  
  public int count;
  
  public int[] indices;
  
  public int group;
  
  public int[] links;
  
  public float[] weights;
  
  public float[] coords;
  
  public int[] edgeIndices;
  
  public int[] order;
  
  public int[] extra;
  
  /** Custom clone method for quickly duplicating nodes.
   * @return A deep copy of the node, including its arrays.*/
  @Override
  public Object clone()
  {
    // Builds a fresh Node rather than using Object.clone so every array is copied, not shared.
    Node copy = new Node();
    copy.flags = flags;
    copy.width = width;
    copy.height = height;
    copy.type = type;
    
    // Null arrays stay null in the copy instead of becoming empty.
    if (xs != null)
    {
      copy.xs = new float[xs.length];
      System.arraycopy(xs, 0, copy.xs, 0, xs.length);
    }
    
    if (ys != null)
    {
      copy.ys = new float[ys.length];
      System.arraycopy(ys, 0, copy.ys, 0, ys.length);
    }
    
    // Scalars are copied by value; only arrays need new storage.
    copy.count = count;
    
    if (indices != null)
    {
      copy.indices = new int[indices.length];
      System.arraycopy(indices, 0, copy.indices, 0, indices.length);
    }
    
    copy.group = group;
    
    if (links != null)
    {
      copy.links = new int[links.length];
      System.arraycopy(links, 0, copy.links, 0, links.length);
    }
    
    if (weights != null)
    {
      copy.weights = new float[weights.length];
      System.arraycopy(weights, 0, copy.weights, 0, weights.length);
    }
    
    if (coords != null)
    {
      copy.coords = new float[coords.length];
      System.arraycopy(coords, 0, copy.coords, 0, coords.length);
    }
    
    if (edgeIndices != null)
    {
      copy.edgeIndices = new int[edgeIndices.length];
      System.arraycopy(edgeIndices, 0, copy.edgeIndices, 0, edgeIndices.length);
    }
    
    if (order != null)
    {
      copy.order = new int[order.length];
      System.arraycopy(order, 0, copy.order, 0, order.length);
    }
    
    if (extra != null)
    {
      copy.extra = new int[extra.length];
      System.arraycopy(extra, 0, copy.extra, 0, extra.length);
    }
    
    // Changes to the copy's arrays never reach the original.
    return copy;
  }
}
