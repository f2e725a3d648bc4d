/*
 * Builds Java 3D ellipsoid markers whose layout depends on the inherited mode field. Mode 2 stacks
 * spheres along +y as the square and diamond shapes do, one for each non-null color. Any other
 * mode draws a single sphere, or splits it into two colored halves when either of the first two
 * colors is set. Every shape is rotated a quarter-pi about Z and colored by giving all its
 * vertices one color.
 */
package app.shape;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;

public class DiscGeometry extends GeometryBase {

 
   
   public DiscGeometry() {
      super(0);
   }

   @Override
   public int getOrder() {
      return 0;
   }

   @Override
   public GeometryArray[] createGeometry(Point3f center, float size, Color color) {
      switch (mode) {
         case 2:
            GeometryArray shape1 = GeometryFactory.rotatedSphere(center.x, center.y, center.z, size, Math.PI/4);
            shape1.setColors(0, GeometryFactory.colorArray(new Color4f(color), shape1.getVertexCount()));
            // This uses the same layout as the stacking shapes: slot 0 holds the main sphere and
            // slots 1 to 4 follow the colors entries. A null entry is left as a null slot and does
            // not advance the stack position.
            GeometryArray[] quads  = new GeometryArray[5];
            quads[0] = shape1;
            int index = 1;
            int count = 1;
            if (colors != null) {
               for (Color c : colors) {
                  if (c != null) {
                     quads[index] = GeometryFactory.rotatedSphere(center.x, center.y + size * count, center.z, size, Math.PI/4);      
                     count++;
                     Color4f color4f = new Color4f(c);
                     
                     quads[index].setColors(0, GeometryFactory.colorArray(color4f, quads[index].getVertexCount()));
                  } else {
                     quads[index] = null;
                  }
                  index++;
               }
            } else {
               return quads;
            }
            return quads;
         default:
            // This branch reads colors[0] and colors[1], so a non-null colors array needs at least
            // two entries here.
            if(colors == null || (colors[0] == null && colors[1] == null)){
               shape1 = GeometryFactory.rotatedSphere(center.x , center.y , center.z, size, Math.PI/4);
               shape1.setColors(0, GeometryFactory.colorArray(new Color4f(color), shape1.getVertexCount()));
               return new GeometryArray[]{shape1};
            } else {
               // The halves are ellipsoids with half the x-radius, shifted by size/6 diagonally in
               // opposite directions. With center (0,0) and size 6 they sit at (1,1) and (-1,-1)
               // with radii 3, 6, 6. A null color falls back to the base color, so both halves get
               // a color.
               float xOffset = center.x + size / 6;
               float yOffset = center.y + size / 6;
               GeometryArray half = null;
               GeometryArray[] shapes = new GeometryArray[2];
               for (int i = 0; i < 2; i++) {
                  if(i == 1){
                     yOffset = center.y - size / 6;
                     xOffset = center.x - size / 6;
                  }
                 half = GeometryFactory.rotatedEllipsoid(xOffset, yOffset, center.z, size / 2, size, size, Math.PI / 4);
                 
                  Color4f color4f = null;
                  if (colors[i] != null) {
                     color4f = new Color4f(colors[i]);
                  } else {
                     color4f = new Color4f(color);
                  }
                  half.setColors(0, GeometryFactory.colorArray(color4f, half.getVertexCount()));
                  shapes[i] = half;
               }
               return shapes;
            }
      }
   }
}
