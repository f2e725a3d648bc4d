/*
 * Builds flat Java 3D diamonds for a marker: one in the given color at the center, then one for
 * each non-null entry of the inherited colors array, stacked along +y. Each diamond is a colored
 * QuadArray that allows color writes after it is created.
 */
package app.shape;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;

public class DiamondGeometry extends GeometryBase {

   public DiamondGeometry() {
      super(0);
   }

   @Override
   public int getOrder() {
      return 0;
   }

 
   @Override
   public GeometryArray[] createGeometry(Point3f center, float size, Color color) {
      // Slot 0 holds the main diamond and slots 1 to 4 follow colors entry by entry, so colors
      // fits at most four entries. A null entry leaves its slot null and does not advance count,
      // so the next diamond takes that place in the stack. With size 2 and colors {red, null,
      // blue}, red sits at y+2, slot 2 stays null and blue sits at y+4.
      GeometryArray[] quads = new GeometryArray[5];
      quads[0] = createDiamond(center, size, color);

      int index = 1;
      int count = 1;
      if (colors != null) {
         for (Color c : colors) {
            if (c != null) {
               Point3f v = new Point3f(center);
               v.y += size * count;
               quads[index] = createDiamond(v, size, c);
               count++;
            } else {
               quads[index] = null;
            }
            index++;
         }
      } else {
         return quads;
      }
      return quads;
   }

   private QuadArray createDiamond(Point3f center, float size, Color color) {
      // Corners run bottom, left, top, right, each half of size from the center, all in the
      // center's z plane.
      QuadArray quad = new QuadArray(8, QuadArray.COORDINATES | QuadArray.COLOR_4);
      quad.setColor(0, new Color4f(color));
      quad.setCoordinate(0, new Point3f(center.x, center.y - size / 2, center.z));
      quad.setColor(1, new Color4f(color));
      quad.setCoordinate(1, new Point3f(center.x - size / 2, center.y, center.z));
      quad.setColor(2, new Color4f(color));
      quad.setCoordinate(2, new Point3f(center.x, center.y + size / 2, center.z));
      quad.setColor(3, new Color4f(color));
      quad.setCoordinate(3, new Point3f(center.x + size / 2, center.y, center.z));
      quad.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
      return quad;
   }
}
