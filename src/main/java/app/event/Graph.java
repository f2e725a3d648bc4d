package app.event;

import app.layout.Visitor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pedigree graph: its nodes, the edges from parents to children and the layers (Levels) a
 * layering builds. Nodes are found by their key given as an Integer or as a String.
 */
public class Graph
{
  private ArrayList<Node> nodes = new ArrayList<Node>();
  
  private ArrayList<Edge> edges = new ArrayList<Edge>();
  
  /** Every node ever added, by the text of its key; detached nodes stay here. */
  private HashMap<String, Node> index = new HashMap<String, Node>();
  
  /**
   * Package-private so a new Level can add itself here from its constructor.
   */
  ArrayList<Level> levels = new ArrayList<Level>();
  
  /**
   * The highest numeric key added so far; nextId counts up from it.
   */
  private int lastId = 0;
  
  private boolean ordered = false;
  
  public void addNode(Node node)
  {
    nodes.add(node);
    // A later node with the same key text replaces the earlier one here, while both stay in nodes.
    index.put(node.getKey().toString(), node);
    try
    {
      // For example, keys "7" and 12 leave lastId at 12, so the next nextId gives 13.
      lastId = Math.max(lastId, Integer.parseInt(node.getKey().toString()));
    }
    catch (NumberFormatException e)
    {
      // keys that are no numbers take no part in nextId
    }
  }
  
  public ArrayList<Node> getNodes()
  {
    return nodes;
  }
  
  ArrayList<Edge> getEdges()
  {
    return edges;
  }
  
  /**
   * The node as it stands in the graph: a person merged into an aggregate is answered by the
   * aggregate. Null for an unknown key.
   */
  public Node getNode(Object key)
  {
    Node node = findNode(key);
    // Follows parent links out to the outermost aggregate, so nested merges answer the top one.
    while (node != null && node.getParent() != null)
      node = node.getParent();
    return node;
  }
  
  /** The node with exactly this key, or null. */
  public Node findNode(Object key)
  {
    // Looked up by key text, so Integer 5 and "5" find the same node.
    return key == null ? null : index.get(key.toString());
  }
  
  /** A key above every numeric key in the graph. */
  public int nextId()
  {
    // Pre-increment also raises lastId, so two calls never give the same number: after key 12, 13
    // and then 14.
    return ++lastId;
  }
  
  public void accept(Edge edge)
  {
    // Keeps the graph list and both endpoint lists in step; removeEdge undoes all three.
    edges.add(edge);
    edge.getFrom().getOutEdges().add(edge);
    edge.getTo().getInEdges().add(edge);
  }
  
  public void accept(Visitor visitor)
  {
    visitor.visit(this);
  }
  
  public void removeEdge(Edge edge)
  {
    edges.remove(edge);
    edge.getFrom().getOutEdges().remove(edge);
    edge.getTo().getInEdges().remove(edge);
  }
  
  /**
   * Makes the member a child of the aggregate, and gives the aggregate edges to the member's
   * children.
   */
  public void mergeNodes(Node aggregate, Node member)
  {
    aggregate.getChildren().add(member);
    member.setParent(aggregate);
    // The member keeps its own out edges; the aggregate gains one edge per child it is not yet
    // linked to, so merging full siblings gives no duplicate edges.
    for (Edge e : member.getOutEdges())
    {
      boolean linked = false;
      for (Edge a : aggregate.getOutEdges())
        linked = linked || a.getTo() == e.getTo();
      if (!linked)
        accept(new Edge(aggregate, e.getTo()));
    }
  }
  
  /**
   * Takes the node out of the graph, its levels and its neighbours' edge lists; the node keeps its
   * own edge lists, so its relatives can still be found. Unless delete is set, it can still be
   * found by its key.
   */
  public void detachNode(Node node, boolean delete)
  {
    nodes.remove(node);
    // The node leaves every layer, not just the one it was placed in.
    for (Level l : levels)
      l.removeNode(node);
    // Each loop edits only the neighbour's list, never the list being walked; the node's own lists
    // are left as they were.
    for (Edge e : node.getInEdges())
    {
      edges.remove(e);
      e.getFrom().getOutEdges().remove(e);
    }
    for (Edge e : node.getOutEdges())
    {
      edges.remove(e);
      e.getTo().getInEdges().remove(e);
    }
    if (delete)
      index.remove(node.getKey().toString());
  }
  
  public Level getLevel(int i)
  {
    return levels.get(i);
  }
  
  public int getLevelCount()
  {
    return levels.size();
  }
  
  public void clearLevels()
  {
    levels.clear();
  }
  
  /** The most levels any layer has: the bound the loops over level indices run to. */
  public int getMaxWidth()
  {
    // Zero when no layering has been built.
    int width = 0;
    for (Level l : levels)
      width = Math.max(width, l.getLevelCount());
    return width;
  }
  
  public void setOrdered(boolean ordered)
  {
    this.ordered = ordered;
  }
}
