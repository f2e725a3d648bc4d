package app.event;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One layer of a graph: its nodes listed by level index (generation). Made with a graph, it
 * registers itself there.
 */
public class Level
{
  private Graph graph;
  
  private TreeMap<Integer, ArrayList<Node>> nodesByLevel = new TreeMap<Integer, ArrayList<Node>>();
  
  public Level(Graph graph)
  {
    this.graph = graph;
    // Registering here is what lets Graph.detachNode and getMaxWidth see this layer.
    graph.levels.add(this);
  }
  
  /**
   * Moves the node to the given level of this layer, out of the list that held it before.
   */
  public void addNode(int level, Node node)
  {
    // A node sits in one list of one layer at a time; moving it, even within this layer, first
    // takes it out of the old list.
    if (node.layer != null)
      node.layer.removeNode(node);
    
    ArrayList<Node> nodes = nodesByLevel.get(level);
    if (nodes == null)
    {
      nodes = new ArrayList<Node>();
      nodesByLevel.put(level, nodes);
    }
    nodes.add(node);
    node.level = level;
    node.layer = this;
  }
  
  void removeNode(Node node)
  {
    // The ownership check keeps a node from being removed by a layer that no longer holds it; an
    // emptied list stays in the map.
    if (node.layer == this && nodesByLevel.containsKey(node.level))
      nodesByLevel.get(node.level).remove(node);
  }
  
  /** The live list of the nodes on that level, or null when none was ever placed there. */
  public ArrayList<Node> getNodesAt(int level)
  {
    return nodesByLevel.get(level);
  }
  
  public TreeMap<Integer, ArrayList<Node>> getNodesByLevel()
  {
    return nodesByLevel;
  }
  
  /** The number of levels, counted from 0 up to the highest one used. */
  public int getLevelCount()
  {
    // An emptied or skipped level still counts: levels 0 and 3 used give 4. Negative levels are
    // not counted, so only negative ones give 0.
    return nodesByLevel.isEmpty() ? 0 : Math.max(nodesByLevel.lastKey() + 1, 0);
  }
}
