/*
 * Static helpers that turn meshes from EllipsoidBuilder and CylinderBuilder into Java 3D indexed
 * triangle strip arrays with coordinates, normals and colors. Each builder fills a MeshData, whose
 * vertex count, index count, strip counts, vertices, indices and normals size and fill the
 * geometry. The shape is then moved to the requested center, after an optional rotation about Z.
 * The sphere and ellipsoid helpers funnel into rotatedEllipsoid, cylinder funnels into
 * createShape, and colorArray supplies the per-vertex color arrays that callers pass to setColors.
 */
package app.shape;

import app.graph.geometry.CylinderBuilder;
import app.graph.geometry.EllipsoidBuilder;
import app.graph.geometry.MeshData;
import app.core.Normalizer;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class GeometryFactory {

    /**
     * Both builders share this format: positions, per-vertex normals and four-component colors.
     * Colors are not set here; the shape classes fill them afterwards with colorArray.
     */
    private static int vertexFormat = GeometryArray.COORDINATES
                | GeometryArray.NORMALS
                | GeometryArray.COLOR_4;
    public static GeometryArray sphere(float px, float py, float pz, float radiusX ){
       return rotatedEllipsoid(px, py, pz, radiusX, radiusX, radiusX, 0);
    }

    public static GeometryArray ellipsoid(float px, float py, float pz, float radiusX, float radiusY, float radiusZ ){
       return rotatedEllipsoid(px, py, pz, radiusX, radiusY, radiusZ, 0);
    }

    public static GeometryArray rotatedSphere(float px, float py, float pz, float radiusX, double rotZ){
       return rotatedEllipsoid(px, py, pz, radiusX, radiusX, radiusX, rotZ);
    }

    public static GeometryArray rotatedEllipsoid(float px, float py, float pz, float radiusX, float radiusY, float radiusZ, double rotZ) {

      Normalizer builder = new EllipsoidBuilder(radiusX, radiusY, radiusZ);
      MeshData mesh = new MeshData();
      mesh.flags = 7;
      mesh.height = 2;
      builder.apply(mesh);

      IndexedTriangleStripArray geom = new IndexedTriangleStripArray(
              mesh.vertexCount,
              vertexFormat | GeometryArray.TEXTURE_COORDINATE_2,
              mesh.indexCount,
              mesh.stripCounts);

      // Unrotated shapes are shifted in one pass on a copy of the mesh vertices. Rotated shapes
      // are loaded at the origin first, so the rotation below turns them about their own center.
      if(rotZ == 0){
         geom.setCoordinates(0, translateCoordinates(mesh.vertices,px,py,pz));
      } else {
         geom.setCoordinates(0, mesh.vertices);
      }
      geom.setCoordinateIndices(0, mesh.indices);
      geom.setNormals(0, mesh.normals);
      // Normal indices reuse the coordinate indices, so each vertex reads the normal stored at the
      // same position.
      geom.setNormalIndices(0, mesh.indices);
      geom.setCapability(GeometryArray.ALLOW_COLOR_WRITE);

      // Each vertex is rotated first and translated second; reversing that order would swing the
      // shape around the world origin. With rotZ = pi/4 and px = 5, local vertex (1,0,0) becomes
      // about (0.71,0.71,0) and then (5.71,0.71,0). Normals are only rotated, since directions do
      // not move with position.
      if (rotZ != 0) {
         Transform3D trf = new Transform3D();
         trf.rotZ(rotZ);
         for (int vertexNum = 0; vertexNum < geom.getVertexCount(); vertexNum++) {
            Point3f coord = new Point3f();
            geom.getCoordinate(vertexNum, coord);
            trf.transform(coord);
            coord.x = coord.x + px;
            coord.y = coord.y + py;
            coord.z = coord.z + pz;
            geom.setCoordinate(vertexNum, coord);
            Vector3f normal = new Vector3f();
            geom.getNormal(vertexNum, normal);
            trf.transform(normal);
            geom.setNormal(vertexNum, normal);
         }
         return geom;
      }
      return geom;
   }

   /**
    * Every entry refers to the same Color4f instance, so changing that object changes all entries.
    * The returned length equals size, which callers take from getVertexCount.
    */
   public static Color4f[] colorArray(Color4f color4f, int size){
      Color4f[] color4fs = new Color4f[size];
      for(int i = 0; i < color4fs.length; i ++){
         color4fs[i] = color4f;
      }
      return color4fs;
   }

   /**
    * Makes a plain cylinder that is unsmoothed and unrotated, with 8 passed to CylinderBuilder as
    * its vertex count.
    */
   public static GeometryArray cylinder(float px, float py, float pz, float height ){
      return createShape(px, py, pz, height, false, 0, 8);
   }

   /**
    * Follows the same steps as rotatedEllipsoid, but uses CylinderBuilder and leaves texture
    * coordinates out of the vertex format. The height, vertices and smooth arguments go straight
    * to the builder.
    */
   public static GeometryArray createShape(float px, float py, float pz, float height, boolean smooth, double rotZ, int vertices){

      Normalizer cylinderBuilder = new CylinderBuilder(height,vertices, smooth);
      MeshData mesh = new MeshData();
      mesh.flags = 7;
      mesh.height = 2;
      cylinderBuilder.apply(mesh);


      IndexedTriangleStripArray geom =
              new IndexedTriangleStripArray(
                      mesh.vertexCount,
                      vertexFormat,
                      mesh.indexCount,
                      mesh.stripCounts);

      if(rotZ == 0){
         geom.setCoordinates(0, translateCoordinates(mesh.vertices,px,py,pz));
      } else {
         geom.setCoordinates(0, mesh.vertices);
      }
      geom.setCoordinateIndices(0, mesh.indices);
      geom.setNormals(0, mesh.normals);
      geom.setNormalIndices(0, mesh.indices);
      geom.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
      
      if (rotZ != 0) {
         Transform3D trf = new Transform3D();
         trf.rotZ(rotZ);
         for (int vertexNum = 0; vertexNum < geom.getVertexCount(); vertexNum++) {
            Point3f coord = new Point3f();
            geom.getCoordinate(vertexNum, coord);
            trf.transform(coord);
            coord.x = coord.x + px;
            coord.y = coord.y + py;
            coord.z = coord.z + pz;
            geom.setCoordinate(vertexNum, coord);
            Vector3f normal = new Vector3f();
            geom.getNormal(vertexNum, normal);
            trf.transform(normal);
            geom.setNormal(vertexNum, normal);
         }
         return geom;
      }
      return geom;
   }

    /**
     * Expects a flat array of x, y, z triples and returns a shifted copy, leaving the mesh array
     * untouched. For example, [1, 2, 3] with offset (10, 0, 0) becomes [11, 2, 3].
     */
    private static float[] translateCoordinates(float[] xs, float px, float py, float pz) {
        float[] newXS = new float[xs.length];
        for(int i=0; i < xs.length; i+=3){
            newXS[i] = xs[i]+px;
            newXS[i+1] = xs[i+1]+py;
            newXS[i+2] = xs[i+2]+pz;
        }
        return newXS;
    }
}
