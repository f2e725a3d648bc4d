package app.graph.geometry;

import app.core.Node;

/**
 * Node that carries an indexed triangle-strip mesh: type is the vertex count, count the index
 * count, links the index count of each strip, xs the x, y, z coordinates, ys the unit normals
 * (one triple per vertex) and indices the strip indices into both arrays.
 */
public class MeshData extends Node
{
}
