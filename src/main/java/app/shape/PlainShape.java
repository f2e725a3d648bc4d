/*
 * Builds a node's geometry from spheres. By default it makes one coloured sphere, or two
 * half-width ellipsoids side by side when either of the first two extra colours is set. In mode 2
 * it makes a base sphere plus one sphere stacked above it for each non-null extra colour. mode and
 * colors come from the base class, and each geometry gets a per-vertex colour array sized to its
 * vertex count.
 */
package app.shape;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;

public class PlainShape extends GeometryBase
{
  public PlainShape()
  {
    super(0);
  }
  
  @Override
  public GeometryArray[] createGeometry(Point3f offset, float size, Color color)
  {
    GeometryArray geometry;
    switch (mode)
    {
      // Written first but still the fallback for every mode except 2; each path returns, so it
      // never falls through into case 2.
      default:
        // two half-width shapes side by side, one per color
        if (colors != null && (colors[0] != null || colors[1] != null))
        {
          GeometryArray[] geometries = new GeometryArray[2];
          // The halves sit a quarter size right and left of centre, e.g. size 8 at x 0 gives 2
          // then -2. colors must hold at least two entries, and an unset half takes the node
          // colour.
          float x = offset.x + size / 4, y = offset.y;
  
          for (int i = 0; i < 2; i++){
            if (i == 1)
              x = offset.x - size / 4;
            geometry = GeometryFactory.ellipsoid(x, y, offset.z, size / 2, size, size);
            geometry.setColors(0, GeometryFactory.colorArray(colors[i] != null ? new Color4f(colors[i]) : new Color4f(color), geometry.getVertexCount()));
            geometries[i] = geometry;
          }
          return geometries;  
        }
          
        geometry = GeometryFactory.sphere(offset.x, offset.y, offset.z, size);
        geometry.setColors(0, GeometryFactory.colorArray(new Color4f(color), geometry.getVertexCount()));
        return new GeometryArray[] { geometry };
      case 2:
        // base shape plus one shape stacked above it for each non-null color
        geometry = GeometryFactory.sphere(offset.x, offset.y, offset.z, size);
        geometry.setColors(0, GeometryFactory.colorArray(new Color4f(color), geometry.getVertexCount()));
        // Five slots: the base plus at most four stacked shapes, so colors may hold no more than
        // four entries. When colors is null, slots 1 to 4 stay null.
        GeometryArray[] geometries = new GeometryArray[5];
        geometries[0] = geometry;
        int index = 1;
        if (colors == null) return geometries;
        int i = 1;
        // i counts only non-null colours, so stacking has no gaps: [red, null, blue] puts red at
        // y+size in slot 1, leaves slot 2 null, and puts blue at y+2*size in slot 3.
        for (Color c : colors)
        {
          if (c != null)
          {
            geometries[index] = GeometryFactory.sphere(offset.x,
                    offset.y + size * i, offset.z, size);
            i++;
            Color4f shapeColor = new Color4f(c);
            int vertexCount = geometries[index].getVertexCount();
            geometries[index].setColors(0,
                    GeometryFactory.colorArray(shapeColor, vertexCount));
          }
          else
          {
            geometries[index] = null;
          }
          index++;
        }
        return geometries;
    }
  }

  @Override
  public int getOrder()
  {
    return 0;
  }
}
