package app.core;

import javax.vecmath.Vector3f;

/** 
 * Base class for steps applied to a node; provides normalization of 3D vectors stored in float arrays.
 */
public abstract class Normalizer
{
  
  /**
   * One shared result vector is reused, so each call overwrites the value returned by the previous
   * one.
   */
  private Vector3f result;
  
  protected Normalizer()
  {
    this.result = new Vector3f();
  }
  
  public abstract void apply(Node data) throws LayoutException, MismatchException; 
  
    /** 
   * Normalizes the vector starting at index.
   * @param start The position to start in the array.
   * @return A reference to the computed vector.
   */
  protected Vector3f normalizeAt(float[] array, int start)
  {
    float x = array[start];
    float y = array[start + 1];
    float z = array[start + 2];
    float norm = x * x + y * y + z * z;
    // A zero vector would divide by zero; it is returned as zero instead.
    if (norm != 0.0)
    {
      norm = 1.0f / (float) Math.sqrt(norm);
      result.x = x * norm;
      result.y = y * norm;
      result.z = z * norm;
    }
    else
    {
      result.x = 0;
      result.y = 0;
      result.z = 0;
    }
    return result;
  }
  
}
