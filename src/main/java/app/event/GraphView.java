/*
 * Builds the view side of a graph: each node, aggregate members included, gets a view from the
 * subclass's createNodeView, then each edge gets one from createEdgeView, wired to its two end
 * views. All views are registered in one GraphLayout, which the constructor creates and getLayout
 * hands out.
 */
package app.event;

import app.pedigree.graph.ConnectionStyle;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;
import app.pedigree.graph.RenderStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the views of a graph through createNodeView and createEdgeView, joins them and holds
 * them in a GraphLayout.
 */
public abstract class GraphView<N extends GraphNode, E extends ConnectionStyle>
{
  protected Graph graph;
  
  protected GraphLayout layout;
  
  public GraphView(Graph graph, GraphStyle style, RenderStyle renderStyle)
  {
    this.graph = graph;
    this.layout = new GraphLayout(graph, style, renderStyle);
    
    for (Node n : graph.getNodes())
      createViews(n, style, true);
    
    // All node views are made before this loop, since each edge looks up its end views by node key
    // in the layout.
    for (Edge e : graph.getEdges())
    {
      E view = createEdgeView(e, renderStyle);
      GraphNode from = layout.getNodeView(e.getFrom());
      GraphNode to = layout.getNodeView(e.getTo());
      List<GraphNode> toNodes = new ArrayList<GraphNode>();
      toNodes.add(to);
      view.setFrom(from);
      view.setToNodes(toNodes);
      from.getOutEdges().add(view);
      to.getInEdges().add(view);
      layout.addEdgeView(view);
    }
  }
  
  private N createViews(Node n, GraphStyle style, boolean inGraph)
  {
    N view = createNodeView(n, style);
    layout.addView(view, inGraph);
    // Aggregate members get views too, nested as this view's children and findable by key, but
    // left out of getNodeViews.
    for (Node child : n.getChildren())
      view.getChildren().add(createViews(child, style, false));
    return view;
  }
  
  public abstract N createNodeView(Node n, GraphStyle gs);
  
  public abstract E createEdgeView(Edge e, RenderStyle rs);
  
  public GraphLayout getLayout()
  {
    return layout;
  }
}
