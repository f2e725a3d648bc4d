/*
 * Tests the meshes GeometryFactory returns by reading them back as IndexedTriangleStripArray, so
 * every shape under test must be of that class or the cast fails. One test checks strip sizes,
 * that coordinate and normal indices agree, and that every vertex normal has unit length. Another
 * compares each mesh's reach from its centre with expected half-sizes. A third checks that each
 * non-degenerate triangle faces the way its vertex normals point. The cross and assertExtent
 * helpers do the geometry, and EPS is the tolerance for all float comparisons.
 */
package app.graph.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.shape.GeometryFactory;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * Checks the meshes the builders give, read back from the arrays GeometryFactory makes of them.
 */
public class MeshBuilderTest
{
  private static final float EPS = 1e-4f;
  
  /** The shapes as the program asks for them: nodes, split halves and the grid. */
  private static GeometryArray[] shapes()
  {
    return new GeometryArray[] {
      GeometryFactory.sphere(1, 2, 3, 4),
      GeometryFactory.ellipsoid(0, 0, 0, 2, 4, 4),
      GeometryFactory.rotatedSphere(5, 0, 0, 4, Math.PI / 4),
      GeometryFactory.cylinder(1, 2, 3, 5),
      GeometryFactory.createShape(0, 0, 0, 5, true, -Math.PI / 2, 8),
      GeometryFactory.createShape(0, -50, 0, 100.0f, true, 0.0, 20)
    };
  }
  
  @Test
  public void stripsIndicesAndNormalsAreConsistent()
  {
    for (GeometryArray shape : shapes())
    {
      IndexedTriangleStripArray mesh = (IndexedTriangleStripArray) shape;
      int[] strips = new int[mesh.getNumStrips()];
      mesh.getStripIndexCounts(strips);
      int total = 0;
      for (int strip : strips)
      {
        // A strip needs at least three indices for one triangle, and the strip counts must add up
        // to the whole index count.
        assertTrue(strip >= 3);
        total += strip;
      }
      assertEquals(mesh.getIndexCount(), total);
      
      int[] indices = new int[total];
      int[] normalIndices = new int[total];
      mesh.getCoordinateIndices(0, indices);
      mesh.getNormalIndices(0, normalIndices);
      for (int i = 0; i < total; i++)
      {
        assertTrue(indices[i] >= 0 && indices[i] < mesh.getVertexCount());
        // The normal of each corner is looked up with the same index as its coordinate.
        assertEquals(indices[i], normalIndices[i]);
      }
      
      for (int v = 0; v < mesh.getVertexCount(); v++)
      {
        Vector3f normal = new Vector3f();
        mesh.getNormal(v, normal);
        assertEquals(1, normal.length(), EPS);
      }
    }
  }
  
  @Test
  public void extentMatchesRadiiAndHeight()
  {
    // ellipsoid at (1, 2, 3) with radii 2, 4, 6; cylinder of height 10 at (1, 2, 3), radius 5
    assertExtent(GeometryFactory.ellipsoid(1, 2, 3, 2, 4, 6), new Point3f(1, 2, 3), 2, 4, 6);
    assertExtent(GeometryFactory.sphere(0, 0, 0, 3), new Point3f(), 3, 3, 3);
    assertExtent(GeometryFactory.cylinder(1, 2, 3, 10), new Point3f(1, 2, 3), 5, 5, 5);
    assertExtent(GeometryFactory.createShape(0, 0, 0, 10, true, 0, 20), new Point3f(), 5, 5, 5);
  }
  
  @Test
  public void trianglesFaceOutward()
  {
    for (GeometryArray shape : shapes())
    {
      IndexedTriangleStripArray mesh = (IndexedTriangleStripArray) shape;
      int[] strips = new int[mesh.getNumStrips()];
      mesh.getStripIndexCounts(strips);
      int[] indices = new int[mesh.getIndexCount()];
      mesh.getCoordinateIndices(0, indices);
      int start = 0;
      int checked = 0;
      for (int strip : strips)
      {
        // A strip of n indices holds n - 2 triangles; a strip of 5 gives triangles at t = 0, 1 and
        // 2.
        for (int t = 0; t + 2 < strip; t++)
        {
          // Odd triangles of a strip are wound the other way round.
          int a = indices[start + t];
          int b = indices[start + t + 1];
          int c = indices[start + t + 2];
          if (t % 2 == 1)
          {
            int swap = a;
            a = b;
            b = swap;
          }
          // The face vector (b - a) x (c - a) is zero for a triangle with two equal corners, hence
          // the EPS check below.
          Vector3f face = cross(mesh, a, b, c);
          if (face.length() < EPS)
          {
            continue; // degenerate triangle at a pole
          }
          Vector3f normal = new Vector3f();
          Vector3f sum = new Vector3f();
          for (int v : new int[] {a, b, c})
          {
            mesh.getNormal(v, normal);
            sum.add(normal);
          }
          // The face must lie on the same side as the sum of its three vertex normals, so a
          // positive dot product means it faces outward.
          assertTrue(face.dot(sum) > 0);
          checked++;
        }
        start += strip;
      }
      // Guards against a mesh whose triangles were all skipped as degenerate.
      assertTrue(checked > 0);
    }
  }
  
  private static Vector3f cross(GeometryArray mesh, int a, int b, int c)
  {
    Point3f pa = new Point3f(), pb = new Point3f(), pc = new Point3f();
    mesh.getCoordinate(a, pa);
    mesh.getCoordinate(b, pb);
    mesh.getCoordinate(c, pc);
    Vector3f ab = new Vector3f(), ac = new Vector3f(), face = new Vector3f();
    ab.sub(pb, pa);
    ac.sub(pc, pa);
    face.cross(ab, ac);
    return face;
  }
  
  private static void assertExtent(GeometryArray mesh, Point3f center, float x, float y, float z)
  {
    float[] max = new float[3];
    Point3f p = new Point3f();
    // Takes the largest absolute offset from the centre on each axis; max starts at zero, so the
    // result is the reach on whichever side is farther.
    for (int v = 0; v < mesh.getVertexCount(); v++)
    {
      mesh.getCoordinate(v, p);
      p.sub(center);
      max[0] = Math.max(max[0], Math.abs(p.x));
      max[1] = Math.max(max[1], Math.abs(p.y));
      max[2] = Math.max(max[2], Math.abs(p.z));
    }
    assertEquals(x, max[0], EPS);
    assertEquals(y, max[1], EPS);
    assertEquals(z, max[2], EPS);
  }
}
