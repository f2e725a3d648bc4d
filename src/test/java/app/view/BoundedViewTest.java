/*
 * Checks that moveTo and panBy leave the origin at (0, 0) while no bounds are set, and clamp it
 * into the bounds rectangle once they are.
 */
package app.view;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;

import org.junit.Test;

public class BoundedViewTest
{
  /** The origin has no getter; it is read from the private field. */
  private Point2D origin(BoundedView view) throws Exception
  {
    // The field is reached by name, so renaming the private origin field breaks these tests.
    Field f = BoundedView.class.getDeclaredField("origin");
    f.setAccessible(true);
    return (Point2D) f.get(view);
  }

  @Test
  public void withoutBoundsTheOriginStays() throws Exception
  {
    BoundedView view = new BoundedView();
    view.moveTo(5, 5);
    view.panBy(2, 2);
    assertEquals(new Point2D.Double(0, 0), origin(view));
  }

  @Test
  public void moveToAndPanByStayInsideBounds() throws Exception
  {
    BoundedView view = new BoundedView();
    // These bounds span x from -10 to 10 and y from 0 to 5.
    view.setBounds(new Rectangle2D.Double(-10, 0, 20, 5));
    view.moveTo(3, 4);
    assertEquals(new Point2D.Double(3, 4), origin(view));
    // From (3, 4) the pan gives (-17, 6), which clamps to (-10, 5).
    view.panBy(-20, 2);
    assertEquals(new Point2D.Double(-10, 5), origin(view));
    // The target (30, -1) lies right of and above the bounds and clamps to (10, 0).
    view.moveTo(30, -1);
    assertEquals(new Point2D.Double(10, 0), origin(view));
  }
}
