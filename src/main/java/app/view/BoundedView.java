package app.view;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Holds a 2D origin that moves only inside optional bounds.
 */
public class BoundedView
{
  boolean enabled = true;
  
  private float padding = 3;
  
  private Point2D origin = new Point2D.Float(0, 0);
  
  private Rectangle2D bounds;
  
  public float getPadding()
  {
    return padding;
  }

  
  public Point2D.Float createPoint(float x, float y)
  {
    return new Point2D.Float(x, y);
  }
  
  /**
   * Ignores every range argument and returns value unchanged.
   */
  public float passThrough(float value, float currentMin, float currentMax, float minBounds, float maxBounds)
  {
    return value;
  }
  
  public Rectangle2D getBounds()
  {
    return this.bounds;
  }

  public void setBounds(Rectangle2D bounds)
  {
    this.bounds = bounds;
  }
  
  /** Determines whether the view is enabled or not.<p>The default is <code>true</code>
   * @return Whether the view is enabled or not.*/
  public boolean isEnabled()
  {
    return enabled;
  }

  /** Determines whether the view is locked or not.<p>The default is <code>false</code>
   * @return Whether the view is locked or not.*/
  boolean locked = false;
  
  public boolean isLocked()
  {
    return locked;
  }
  
  public void moveTo(double x, double y)
  {    
    // Without bounds the origin is never moved, even by panBy.
    if (getBounds() != null)
    {
      // Each axis is clamped separately to the rectangle's edges.
      if (x < getBounds().getMinX())
        x = getBounds().getMinX();
      if (x > getBounds().getMaxX())
        x = getBounds().getMaxX();
      if (y < getBounds().getMinY())
        y = getBounds().getMinY();
      if (y > getBounds().getMaxY())
        y = getBounds().getMaxY();
      
      origin = new Point2D.Double(x, y);
    }
  }
  
  
  public void panBy(double x, double y)
  {
    // Offset is relative to the current origin and then clamped by moveTo.
    moveTo(origin.getX() + x, origin.getY() + y);
  }
  
}
