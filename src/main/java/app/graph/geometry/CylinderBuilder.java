package app.graph.geometry;

import app.core.Node;
import app.core.Normalizer;

import javax.vecmath.Vector3f;

/**
 * Fills a node with a closed cylinder centred on the origin, running along the y axis from
 * -height/2 to height/2, with radius height/2. The cross-section is a regular polygon with the
 * given number of vertices; smooth shares one radial normal per side vertex, otherwise every side
 * face gets its own vertices and flat normal. The two caps are always flat.
 */
public class CylinderBuilder extends Normalizer
{
  private final float height;
  
  private final int vertices;
  
  private final boolean smooth;
  
  private float[] coords, normals;
  
  private int next;
  
  public CylinderBuilder(float height, int vertices, boolean smooth)
  {
    this.height = height;
    this.vertices = vertices;
    this.smooth = smooth;
  }
  
  @Override
  public void apply(Node data)
  {
    int n = vertices;
    // Smooth needs two rim vertices per angle, flat four per face: n = 6 gives 12 or 24 side
    // vertices, plus 12 for the two caps.
    int sideCount = smooth ? 2 * n : 4 * n;
    int vertexCount = sideCount + 2 * n;
    coords = new float[vertexCount * 3];
    normals = new float[vertexCount * 3];
    // next and the arrays are reset on every apply, so one builder can fill several nodes in turn.
    next = 0;
    float half = height / 2;
    
    int sideStrips = smooth ? 1 : n;
    int[] strips = new int[sideStrips + 2];
    // The smooth strip revisits angle 0 to close, adding two indices: n = 6 gives 14 side indices,
    // flat gives 24; the caps add n each.
    int[] indices = new int[(smooth ? 2 * (n + 1) : 4 * n) + 2 * n];
    int k = 0;
    
    // Side: bottom vertex before top vertex, which winds counter-clockwise seen from outside.
    if (smooth)
    {
      for (int j = 0; j < n; j++)
      {
        double angle = 2 * Math.PI * j / n;
        addVertex(angle, -half, (float) Math.cos(angle), 0, (float) Math.sin(angle));
        addVertex(angle, half, (float) Math.cos(angle), 0, (float) Math.sin(angle));
      }
      strips[0] = 2 * (n + 1);
      for (int j = 0; j <= n; j++)
      {
        // j % n sends the last pair back to vertices 0 and 1, closing the strip without a seam
        // vertex.
        indices[k++] = 2 * (j % n);
        indices[k++] = 2 * (j % n) + 1;
      }
    }
    else
    {
      for (int j = 0; j < n; j++)
      {
        double angle = 2 * Math.PI * j / n;
        double nextAngle = 2 * Math.PI * (j + 1) / n;
        // The normal points through the middle of the face, so each face shades flat.
        double middle = (angle + nextAngle) / 2;
        float nx = (float) Math.cos(middle);
        float nz = (float) Math.sin(middle);
        addVertex(angle, -half, nx, 0, nz);
        addVertex(angle, half, nx, 0, nz);
        addVertex(nextAngle, -half, nx, 0, nz);
        addVertex(nextAngle, half, nx, 0, nz);
        // Each flat face is its own 4-index strip, so its vertices and normal are not shared with
        // its neighbours.
        strips[j] = 4;
        for (int i = 0; i < 4; i++)
        {
          indices[k++] = 4 * j + i;
        }
      }
    }
    
    // Caps: the polygon is zig-zagged into one strip, 0, 1, n-1, 2, n-2, ...; that order faces
    // down, so the top cap mirrors it to (n - m) % n to face up.
    int bottom = sideCount;
    int top = sideCount + n;
    for (int j = 0; j < n; j++)
    {
      // Caps get their own rim vertices so their normals point straight along y, unlike the side
      // normals.
      addVertex(2 * Math.PI * j / n, -half, 0, -1, 0);
    }
    for (int j = 0; j < n; j++)
    {
      addVertex(2 * Math.PI * j / n, half, 0, 1, 0);
    }
    strips[sideStrips] = n;
    strips[sideStrips + 1] = n;
    for (int i = 0; i < n; i++)
    {
      // For n = 5 the bottom order m is 0, 1, 4, 2, 3 and the top order (n - m) % n is 0, 4, 1, 3,
      // 2.
      int m = i % 2 == 1 ? (i + 1) / 2 : (n - i / 2) % n;
      indices[k + i] = bottom + m;
      indices[k + n + i] = top + (n - m) % n;
    }
    
    data.vertexCount = vertexCount;
    data.indexCount = indices.length;
    data.stripCounts = strips;
    data.vertices = coords;
    data.normals = normals;
    data.indices = indices;
  }
  
  /** Adds the rim vertex at the given angle and height, with the normal made unit length. */
  private void addVertex(double angle, float y, float nx, float ny, float nz)
  {
    float radius = height / 2;
    coords[next] = radius * (float) Math.cos(angle);
    coords[next + 1] = y;
    coords[next + 2] = radius * (float) Math.sin(angle);
    normals[next] = nx;
    normals[next + 1] = ny;
    normals[next + 2] = nz;
    // The raw normal is stored first, handed to normalizeAt by array and offset, then overwritten
    // with the unit result.
    Vector3f unit = normalizeAt(normals, next);
    normals[next] = unit.x;
    normals[next + 1] = unit.y;
    normals[next + 2] = unit.z;
    // next counts floats, three per vertex.
    next += 3;
  }
}
