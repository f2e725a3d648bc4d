package app.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A node of the pedigree graph: a person, an aggregate of full siblings (expanded, holding the
 * merged persons as children) or a dummy node on a long edge (expanded, without children).
 */
public class Node
{
  private Object key;
  
  private Object primaryId;
  
  private Object secondaryId;
  
  /** Property names are stored in lower case, so "SEX" and "sex" read the same value. */
  private HashMap<String, Object> properties = new HashMap<String, Object>();
  
  private ArrayList<Edge> inEdges = new ArrayList<Edge>();
  
  private ArrayList<Edge> outEdges = new ArrayList<Edge>();
  
  private ArrayList<Node> children = new ArrayList<Node>();
  
  private Node parent = null;
  
  private boolean expanded = false;
  
  /**
   * Package-private so Level.addNode can set level and layer together.
   */
  int level = 0;
  
  Level layer = null;
  
  public Node(Object key)
  {
    this.key = key;
  }
  
  public Object getKey()
  {
    return key;
  }
  
  public Object getProperty(String name)
  {
    // Lower-cased on both read and write, so lookups ignore case.
    return properties.get(name.toLowerCase());
  }
  
  public void setProperty(String name, Object value)
  {
    properties.put(name.toLowerCase(), value);
  }
  
  /** The mother's id, read as text. */
  public String getPrimaryId()
  {
    // Any id type reads back as its text, e.g. Integer 7 as "7", the form Graph uses for keys.
    return primaryId == null ? null : primaryId.toString();
  }
  
  public void setPrimaryId(Object primaryId)
  {
    this.primaryId = primaryId;
  }
  
  /** The father's id, read as text. */
  public String getSecondaryId()
  {
    return secondaryId == null ? null : secondaryId.toString();
  }
  
  public void setSecondaryId(Object secondaryId)
  {
    this.secondaryId = secondaryId;
  }
  
  public ArrayList<Edge> getInEdges()
  {
    return inEdges;
  }
  
  public ArrayList<Edge> getOutEdges()
  {
    return outEdges;
  }
  
  public int getInDegree()
  {
    return inEdges.size();
  }
  
  public int getOutDegree()
  {
    return outEdges.size();
  }
  
  public int getDegree()
  {
    return inEdges.size() + outEdges.size();
  }
  
  /** The generation, as the layering assigned it. */
  public int getLevel()
  {
    return level;
  }
  
  /** The Level of the graph that holds this node. */
  public Level getLayer()
  {
    return layer;
  }
  
  public boolean isExpanded()
  {
    return expanded;
  }
  
  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }
  
  /** The persons merged into this aggregate. */
  public ArrayList<Node> getChildren()
  {
    return children;
  }
  
  public int getChildCount()
  {
    return children.size();
  }
  
  /** The aggregate this person was merged into, or null. */
  public Node getParent()
  {
    return parent;
  }
  
  void setParent(Node parent)
  {
    this.parent = parent;
  }
  
  /**
   * All ancestors: the nodes reached along parent edges, dummy nodes included.
   */
  public Set<Node> getAncestors()
  {
    // Integer.MAX_VALUE serves as no limit; the walk ends once no new node is found.
    return walk(true, Integer.MAX_VALUE);
  }
  
  /**
   * The ancestors at most steps edges up.
   */
  public Set<Node> getAncestorsUpTo(int steps)
  {
    return walk(true, steps);
  }
  
  /**
   * All successors: the nodes reached along child edges, dummy nodes included.
   */
  public Set<Node> getSuccessors()
  {
    return walk(false, Integer.MAX_VALUE);
  }
  
  /**
   * The nodes reached in at most steps edges, up along parent edges or down along child edges.
   */
  private Set<Node> walk(boolean up, int steps)
  {
    Set<Node> found = new HashSet<Node>();
    ArrayList<Node> front = new ArrayList<Node>();
    front.add(this);
    // Each round reaches one edge further; it stops after steps rounds or when nothing new was
    // found, so steps 0 gives an empty set.
    for (int i = 0; i < steps && !front.isEmpty(); i++)
    {
      ArrayList<Node> next = new ArrayList<Node>();
      for (Node n : front)
      {
        for (Edge e : up ? n.getInEdges() : n.getOutEdges())
        {
          Node other = up ? e.getFrom() : e.getTo();
          // found doubles as the visited set, so a node reached by two paths is expanded once and
          // a cycle ends the walk.
          if (found.add(other))
            next.add(other);
        }
      }
      front = next;
    }
    // The start node enters found only through a cycle back to itself; it is never part of the
    // result.
    found.remove(this);
    return found;
  }
  
  /**
   * The nodes on the paths from this node up to the given ancestor, the ancestor included.
   */
  public Set<Node> findUpstreamNodes(Node ancestor)
  {
    Set<Node> path = new HashSet<Node>();
    for (Node n : getAncestors())
    {
      // Each ancestor does its own full ancestor walk, so the cost grows with the square of the
      // ancestry; an ancestor that is not above this node gives an empty set.
      if (n == ancestor || n.getAncestors().contains(ancestor))
        path.add(n);
    }
    return path;
  }
}
