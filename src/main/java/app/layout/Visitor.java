/*
 * Callback interface that receives a whole graph through visit.
 */
package app.layout;

import app.event.Graph;

public interface Visitor
{
  void visit(Graph g);
}
