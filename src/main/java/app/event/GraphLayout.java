package app.event;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.pedigree.graph.ConnectionStyle;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;
import app.pedigree.graph.RenderStyle;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The views of a graph: one GraphNode for every node, aggregate members included, and one
 * ConnectionStyle for every edge. It listens to its node views to keep the bounds of their
 * positions.
 */
public class GraphLayout implements ChangeListener
{
  private Graph graph;
  
  private GraphStyle nodeStyle;
  
  private RenderStyle style;
  
  /** All views by the text of their node's key. */
  private LinkedHashMap<Object, GraphNode> views = new LinkedHashMap<Object, GraphNode>();
  
  private ArrayList<GraphNode> nodeViews = new ArrayList<GraphNode>();
  
  private ArrayList<ConnectionStyle> edgeViews = new ArrayList<ConnectionStyle>();
  
  private HashMap<Integer, Float> levelSizes = new HashMap<Integer, Float>();
  
  private Rectangle2D.Float bounds = new Rectangle2D.Float();
  
  /** Set when a view moved, so the bounds are measured again when next asked for. */
  private boolean moved = true;
  
  public GraphLayout(Graph graph, GraphStyle nodeStyle, RenderStyle style)
  {
    this.graph = graph;
    this.nodeStyle = nodeStyle;
    this.style = style;
  }
  
  void addView(GraphNode view, boolean inGraph)
  {
    // Keyed by key text, so an Integer or String key finds the same view; a second view with the
    // same key text replaces the first.
    views.put(view.getPedigreeNode().getKey().toString(), view);
    // Members of aggregates are indexed but not listed, so code drawing nodeViews leaves them out.
    if (inGraph)
      nodeViews.add(view);
    // Every view, member or not, reports its moves, so the bounds cover all positions.
    view.addListener(this);
  }
  
  void addEdgeView(ConnectionStyle view)
  {
    edgeViews.add(view);
  }
  
  public Graph getGraph()
  {
    return graph;
  }
  
  public GraphNode getNodeView(Object key)
  {
    return key == null ? null : views.get(key.toString());
  }
  
  public GraphNode getNodeView(Node node)
  {
    return getNodeView(node.getKey());
  }
  
  /** The views of the nodes in the graph, without the members of aggregates. */
  public ArrayList<GraphNode> getNodeViews()
  {
    return nodeViews;
  }
  
  public HashMap<Object, GraphNode> getAllViews()
  {
    return views;
  }
  
  public ArrayList<ConnectionStyle> getEdgeViews()
  {
    return edgeViews;
  }
  
  public RenderStyle getStyle()
  {
    return style;
  }
  
  public GraphStyle getNodeStyle()
  {
    return nodeStyle;
  }
  
  public void setLevelSize(int level, float size)
  {
    levelSizes.put(level, size);
  }
  
  public Rectangle2D.Float getBounds()
  {
    // Measured only when asked for after a move; with no views the old bounds are kept and moved
    // is still cleared.
    if (moved)
    {
      boolean first = true;
      for (GraphNode view : views.values())
      {
        if (first)
          bounds.setRect(view.getPosX(), view.getPosY(), 0, 0);
        else
          bounds.add(view.getPosX(), view.getPosY());
        first = false;
      }
      moved = false;
    }
    return bounds;
  }
  
  public void setBounds(float x, float y, float width, float height)
  {
    bounds.setRect(x, y, width, height);
    // Clearing moved keeps these bounds until a view moves again.
    moved = false;
  }
  
  public void changed(ChangeEvent e)
  {
    // x and y change the bounds; a z change does not
    if (e.getType() != 3)
      moved = true;
  }
}
