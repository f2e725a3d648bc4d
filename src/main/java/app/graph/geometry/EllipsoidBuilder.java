package app.graph.geometry;

import app.core.Node;
import app.core.Normalizer;

import javax.vecmath.Vector3f;

/**
 * Fills a node with an ellipsoid centred on the origin, its poles on the y axis. The surface is
 * cut into STACKS bands from the top pole down, each one triangle strip of SLICES quads.
 */
public class EllipsoidBuilder extends Normalizer
{
  private static final int SLICES = 20;
  
  private static final int STACKS = 10;
  
  private final float radiusX, radiusY, radiusZ;
  
  public EllipsoidBuilder(float radiusX, float radiusY, float radiusZ)
  {
    this.radiusX = radiusX;
    this.radiusY = radiusY;
    this.radiusZ = radiusZ;
  }
  
  @Override
  public void apply(Node data)
  {
    // One ring of SLICES vertices per stack boundary; the pole rings repeat a single point, which
    // only makes the triangles touching the poles degenerate.
    int vertexCount = (STACKS + 1) * SLICES;
    float[] coords = new float[vertexCount * 3];
    float[] normals = new float[vertexCount * 3];
    int v = 0;
    for (int i = 0; i <= STACKS; i++)
    {
      // theta runs from 0 to pi, so ring 0 is the top pole (y = radiusY) and ring STACKS the
      // bottom.
      double theta = Math.PI * i / STACKS;
      float y = (float) Math.cos(theta);
      // r is 0 on both pole rings, which collapses each of them to one point.
      float r = (float) Math.sin(theta);
      for (int j = 0; j < SLICES; j++)
      {
        double phi = 2 * Math.PI * j / SLICES;
        float x = r * (float) Math.cos(phi);
        float z = r * (float) Math.sin(phi);
        // x, y and z lie on the unit sphere; scaled by the radii they give the surface point,
        // whose gradient x*a/a^2 reduces to the x/a used below.
        coords[v] = x * radiusX;
        coords[v + 1] = y * radiusY;
        coords[v + 2] = z * radiusZ;
        // The gradient of the ellipsoid equation, (x/a^2, y/b^2, z/c^2), is the outward normal.
        normals[v] = x / radiusX;
        normals[v + 1] = y / radiusY;
        normals[v + 2] = z / radiusZ;
        Vector3f n = normalizeAt(normals, v);
        normals[v] = n.x;
        normals[v + 1] = n.y;
        normals[v + 2] = n.z;
        v += 3;
      }
    }
    
    // Each band alternates lower and upper ring and closes by returning to slice 0; taking the
    // lower ring first makes the triangles counter-clockwise seen from outside.
    int stripLength = 2 * (SLICES + 1);
    // With SLICES 20 each strip holds 21 pairs, 42 indices; 10 strips give 420 indices over 220
    // vertices.
    int[] strips = new int[STACKS];
    int[] indices = new int[STACKS * stripLength];
    int k = 0;
    for (int i = 0; i < STACKS; i++)
    {
      strips[i] = stripLength;
      for (int j = 0; j <= SLICES; j++)
      {
        // j % SLICES sends the last pair back to slice 0, closing the band.
        indices[k++] = (i + 1) * SLICES + j % SLICES;
        indices[k++] = i * SLICES + j % SLICES;
      }
    }
    
    data.vertexCount = vertexCount;
    data.indexCount = indices.length;
    data.stripCounts = strips;
    data.vertices = coords;
    data.normals = normals;
    data.indices = indices;
  }
}
