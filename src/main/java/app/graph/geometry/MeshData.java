package app.graph.geometry;

import app.core.Node;

/**
 * Node that carries an indexed triangle-strip mesh: stripCounts holds the index count of each
 * strip, vertices the x, y, z coordinates, normals the unit normals (one triple per vertex) and
 * indices the strip indices into both arrays.
 */
public class MeshData extends Node
{
}
