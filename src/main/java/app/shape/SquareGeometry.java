/*
 * Builds flat Java 3D squares for a marker: one in the given color at the center and one for each
 * non-null inherited color, stacked along +y at steps of size. Each square is a colored QuadArray
 * that allows color writes later.
 */
package app.shape;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;

public class SquareGeometry extends GeometryBase{
   

   public SquareGeometry() {
      super(0);
   }

   @Override
   public GeometryArray[] createGeometry(Point3f center, float size, Color color){
     
      // The array has room for the main square plus four colors. A null color leaves its slot null
      // and the next square reuses its stack position. A null colors array returns with only slot
      // 0 filled.
      GeometryArray[] quads = new GeometryArray[5];
      quads[0] = createSquare(center, size, color);

      int index = 1;
      int count = 1;
      if(colors != null){
         for(Color c : colors){
            if(c != null){
               Point3f v = new Point3f(center);
               v.y += size*count;
               quads[index] = createSquare(v, size, c);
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

   @Override
   public int getOrder() {
      return 0;
   }

   private QuadArray createSquare(Point3f center, float size, Color color) {
      // Corners run bottom-left, top-left, top-right, bottom-right around a square whose side is
      // size, all in the center's z plane.
      QuadArray quad = new QuadArray(8, QuadArray.COORDINATES | QuadArray.COLOR_4);
      quad.setColor(0, new Color4f(color));
      quad.setCoordinate(0, new Point3f(center.x - size / 2, center.y - size / 2, center.z));
      quad.setColor(1, new Color4f(color));
      quad.setCoordinate(1, new Point3f(center.x - size / 2, center.y + size / 2, center.z));
      quad.setColor(2, new Color4f(color));
      quad.setCoordinate(2, new Point3f(center.x + size / 2, center.y + size / 2, center.z));
      quad.setColor(3, new Color4f(color));
      quad.setCoordinate(3, new Point3f(center.x + size / 2, center.y - size / 2, center.z));
      quad.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
      return quad;
   }

}
