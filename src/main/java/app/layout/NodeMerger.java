package app.layout;

import app.event.Edge;
import app.event.Graph;
import app.event.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.ChangeListener;

/** Merges nodes that share the same pair of primary and secondary IDs into
 * aggregation nodes.
 * 
 */
public class NodeMerger implements Algorithm
{
  /**
   * Either a single graph, a list of graphs, or both may be merged.
   */
  Graph graph;
  ArrayList<Graph> graphs;
  ChangeListener listener;
  int progress = 0;
  
  public NodeMerger(Graph aggregateGraph)
  {
    this.graph = aggregateGraph;
  }
  
  public void run()
  {
    
    if (graph != null)
    {
      mergeNodes(graph);
    }
    
    if (graphs != null)
    {
      for (Graph g : graphs)
      {
        mergeNodes(g);
      }
    }
  }
  
  private void mergeNodes(Graph graph)
  {
    
    // The key is an unordered set, so primary A with secondary B matches secondary A with primary
    // B, and two equal IDs collapse into a single entry.
    HashMap<Set<String>, Node> coordinates = new HashMap<Set<String>, Node>();
    
    int numberOfNodes = graph.getNodes().size();
    int counter = 0;
    
    ArrayList<Node> nodeList = new ArrayList<Node>();
    
    // Iterate over a copy because merging adds and detaches nodes in the graph.
    nodeList.addAll(graph.getNodes());
    
    for (Node n : nodeList)
    {
      // Percent uses integer division; an empty graph never enters the loop, so there is no
      // division by zero.
      fireProgress((int) Math.round((counter * 100 / numberOfNodes)));
      counter++;
      // Nodes without incoming edges are never merged or recorded.
      if (n.getInDegree() > 0)
      {
        Set<String> key = new HashSet<String>();
        key.add(n.getSecondaryId());
        key.add(n.getPrimaryId());
        
        if (coordinates.containsKey(key))
        {
          Node source = coordinates.get(key);
          // Only expanded nodes count as aggregation nodes; a plain first match gets one created.
          if (!source.isExpanded())
          {
            // the source node is not yet an aggregation node: create one, copy the
            // source's inbound edges to it, merge both nodes into it and detach them
            
            Node m = new Node(graph.nextId() + "");
            m.setExpanded(true);
            m.setPrimaryId(source.getPrimaryId());
            m.setSecondaryId(source.getSecondaryId());
            
            graph.addNode(m);
            for (Edge e : source.getInEdges())
            {
              // Inbound edges are copied before merging and detaching so the new node keeps the
              // source's parents.
              graph.accept(new Edge(e.getFrom(), m));
            }
            
            graph.mergeNodes(m, source);
            graph.mergeNodes(m, n);
            
            graph.detachNode(n, false);
            graph.detachNode(source, false);
            
            // Later matches now merge into the aggregation node.
            coordinates.put(key, m);
          }
          else
          {
            // the source node is already an aggregation node: merge this node into it
            graph.mergeNodes(source, n);
            graph.detachNode(n, false);
          }
        }
        else
        {
          // first occurrence of this ID pair
          coordinates.put(key, n);
        }
      }
    }
    nodeList.clear();
  }
  
  private void fireProgress(int progress)
  {
    if (listener != null)
    {
      this.progress = progress;
      listener.stateChanged(null);
    }
  }
}
