/*
 * Builds Java 3D filled polygon markers as triangle fans. One fan in the base color goes at the
 * center, and one more for each non-null inherited color is stacked along +y. It follows the same
 * five-slot layout as the square and diamond shapes.
 */
package app.shape;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.TriangleFanArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;

public class FanGeometry extends GeometryBase{

   
   public FanGeometry() {
      super(0);
   }
   
   @Override
   public int getOrder() {
         return 0;
   }
   
   @Override
   public GeometryArray[] createGeometry(Point3f center, float size, Color color) {
   
      GeometryArray[] quads = new GeometryArray[5];
      quads[0] = createFan(center, size, color);

      int index = 1;
      int count = 1;
      if (colors != null) {
         for (Color c : colors) {
            if (c != null) {
               Point3f v = new Point3f(center);
               v.y += size * count;
               quads[index] = createFan(v, size, c);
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
   
   private GeometryArray createFan(Point3f center, float size, Color color){
      int sides = 8;
      float o = (float) (size / 2);  
      Point3f[] p3 = new Point3f[sides];
      Color4f[] c3 = new Color4f[sides];
      // Integer division gives a step of 51 degrees, so the loop visits eight angles: 0, 51, ...,
      // 357. Dividing each by 45 maps them to slots 0 to 7, since 357/45 is 7. Angle 0 points
      // straight up in y because x uses sine and y uses cosine. With size 2, the point at 51
      // degrees lies about (0.78, 0.63) from the center.
      int step = (int) (360 / (sides-1));
      for (int i = 0; i < 360; i += step) {
         double r = Math.toRadians(i); 
         c3[(int) (i / 45)] = new Color4f(color);
         p3[(int) (i / 45)] = new Point3f(); 
         p3[(int) (i / 45)].x = (o * (float) Math.sin(r) + center.x);
         p3[(int) (i / 45)].y = (o * (float) Math.cos(r) + center.y);
         p3[(int) (i / 45)].z += center.z;
      }
      // Overwriting the last point with the first closes the outline, leaving seven distinct rim
      // points. The fan hub is vertex 0 on the rim, which still covers the polygon because the
      // outline is convex.
      p3[sides-1].set(p3[0]);
      
      int[] strips = { sides };  
      TriangleFanArray tris = new TriangleFanArray(sides, GeometryArray.COORDINATES | GeometryArray.COLOR_4, strips);
      tris.setCoordinates(0, p3);
      tris.setColors(0, c3);
      tris.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
      return tris;
   }  
}
