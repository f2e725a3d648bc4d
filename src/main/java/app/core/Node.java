/*
 * Plain data holder with public counts and numeric arrays. clone returns a deep copy in which
 * every non-null array is freshly allocated and copied, so changing either node's arrays later
 * leaves the other untouched; arrays that are null stay null in the copy.
 */
package app.core;

public class Node implements Cloneable
{  
  public int flags = 0;
  
  public int width;
  
  public int height;
  
  public int vertexCount;
  
  public float[] vertices, normals;
  
  public int indexCount;
  
  public int[] indices;
  
  public int group;
  
  public int[] stripCounts;
  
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
    // Built with new rather than super.clone, so the copy's runtime type is Node and only the
    // fields listed here are carried over.
    Node copy = new Node();
    copy.flags = flags;
    copy.width = width;
    copy.height = height;
    // Counts are copied as given, not recomputed from array lengths, so they keep whatever the
    // source held even if they differ from the arrays.
    copy.vertexCount = vertexCount;
    
    // Each array is copied at its full length, independent of vertexCount or indexCount.
    if (vertices != null)
    {
      copy.vertices = new float[vertices.length];
      System.arraycopy(vertices, 0, copy.vertices, 0, vertices.length);
    }
    
    if (normals != null)
    {
      copy.normals = new float[normals.length];
      System.arraycopy(normals, 0, copy.normals, 0, normals.length);
    }
    
    copy.indexCount = indexCount;
    
    if (indices != null)
    {
      copy.indices = new int[indices.length];
      System.arraycopy(indices, 0, copy.indices, 0, indices.length);
    }
    
    copy.group = group;
    
    if (stripCounts != null)
    {
      copy.stripCounts = new int[stripCounts.length];
      System.arraycopy(stripCounts, 0, copy.stripCounts, 0, stripCounts.length);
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
    
    return copy;
  }
}
