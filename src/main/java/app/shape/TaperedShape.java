/*
 * Builds a node's geometry from shapes sized by size divided by scale. By default it makes one
 * cylinder, or two createShape halves turned a quarter turn about x in opposite directions when
 * either of the first two extra colours is set. In mode 2 it makes a base cylinder plus one
 * cylinder stacked above it for each non-null extra colour. Every geometry gets a per-vertex
 * colour array sized to its vertex count.
 */
package app.shape;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;

public class TaperedShape extends GeometryBase
{
  /**
   * Divisor applied to size for every shape, e.g. size 18 gives 10.
   */
  private final float scale = 1.8f;

  public TaperedShape()
  {
    super(0);
  }

  @Override
  public GeometryArray[] createGeometry(Point3f offset, float size, Color color)
  {
    GeometryArray geometry;
    switch (mode)
    {
      // The fallback for every mode except 2; it returns on each path, so case 2 is never reached
      // from here. colors needs at least two entries.
      default:
        // two halves rotated in opposite directions, one per color
        if (colors != null && (colors[0] != null || colors[1] != null))
        {
          GeometryArray[] geometries = new GeometryArray[2];
          double xRot = -Math.PI / 2;
  
          for (int i = 0; i < 2; i++){
            if (i == 1)
              xRot = Math.PI / 2;
            geometry = GeometryFactory.createShape(offset.x, offset.y, offset.z, size / scale, true, xRot, 8);
            // A half with no colour of its own takes the node colour.
            geometry.setColors(0, GeometryFactory.colorArray(colors[i] != null ? new Color4f(colors[i]) : new Color4f(color), geometry.getVertexCount()));
            geometries[i] = geometry;
          }
          return geometries;  
        }
          
        geometry = GeometryFactory.cylinder(offset.x, offset.y, offset.z, size / scale);
        geometry.setColors(0, GeometryFactory.colorArray(new Color4f(color), geometry.getVertexCount()));
        return new GeometryArray[] { geometry }; 
      case 2:
        // base shape plus one shape stacked above it for each non-null color
        geometry = GeometryFactory.cylinder(offset.x, offset.y, offset.z, size
                / scale);
        geometry.setColors(0, GeometryFactory.colorArray(new Color4f(color),
                geometry.getVertexCount()));
        // Slot 0 holds the base and slots 1 to 4 one entry per colour, so colors may hold at most
        // four; with colors null, the base is returned alone.
        GeometryArray[] geometries = new GeometryArray[5];
        geometries[0] = geometry;
        int index = 1;
        if (colors == null) return geometries;
        int i = 1;
        for (Color c : colors)
        {
          if (c != null)
          {
            // Stacking steps by the full size while each cylinder uses size / scale, so size 18
            // gives cylinders of 10 spaced 18 apart. i skips null colours, whose slots stay null.
            geometries[index] = GeometryFactory.cylinder(offset.x,
                    offset.y + size * i, offset.z, size / scale);
            geometries[index].setColors(0, GeometryFactory.colorArray(
                    new Color4f(c), geometries[index].getVertexCount()));
            i++;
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
