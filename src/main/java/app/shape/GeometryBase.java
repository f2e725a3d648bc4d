/*
 * Common base for the 3D marker shapes. It holds the colors inherited from ColorSet plus a mode
 * integer that subclasses may read when createGeometry builds their arrays.
 */
package app.shape;

import app.pedigree.graph.ColorSet;

import java.awt.Color;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Point3f;

public abstract class GeometryBase extends ColorSet {
   protected int mode = 0;
   
   public GeometryBase(int mode) {
      this.mode = mode;
   }
   public abstract GeometryArray[] createGeometry(Point3f center, float size, Color color);
   
   public void setMode(int mode) {
      this.mode = mode;
   }
   
}
