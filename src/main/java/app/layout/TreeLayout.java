/*
 * Positions node views level by level. Each level's groups are first laid out left to right using
 * spacing derived from node sizes. Every node is then repeatedly nudged toward the mean x of its
 * edge neighbours without crowding the nodes beside it. Children are lined up inside their parent,
 * and finally all views are shifted so the old bounds' centre becomes the origin. run keeps this
 * order: adjustment reads the positions placeLevel writes, and centering reads the bounds before
 * resetting them.
 */
package app.layout;

import app.event.Edge;
import app.event.GraphLayout;
import app.event.Node;
import app.pedigree.graph.GraphNode;

import java.util.ArrayList;

import javax.swing.event.ChangeListener;

/**Computes a layout of a graph using an iterative, barycentric placement strategy.
 * 
 */
public class TreeLayout implements Algorithm
{
  
  private GraphLayout graph;
  
  /**
   * Clear space between neighbouring nodes, added on top of half of each node's spacing.
   */
  private float nodeSpacing = 20;
  
  private float levelSpacing = 100;
  
  private int cellPadding = 7;
  
  private float nodeGap = 25;
  
  private int childGap = 1;
  
  /**
   * Adjustment passes per level; progress is reported as pass / 2, so 200 passes run from 0 to 100
   * for each level.
   */
  private int maxIterations = 200;
  
  private ChangeListener listener;
  
  private int progress = 0;
  
  public TreeLayout(GraphLayout rootGraph)
  {
    graph = rootGraph;
  }
  
  public void run()
  {
    if (graph.getGraph() == null)
    {
      System.out.println("oje");
    }
    // Every level gets initial positions before any adjustment, since computeShift reads neighbour
    // positions that must already be set.
    for (int i = 0; i < graph.getGraph().getLevelCount(); i++)
    {
      placeLevel(i);
    }
    
    // Each level runs all its passes before the next level starts.
    for (int i = 0; i < graph.getGraph().getLevelCount(); i++)
    {
      for (int p = 0; p < maxIterations; p++)
      {
        fireProgress((int) Math.round(p / 2.0f));
        adjustLevel(i);
      }
    }
    
    placeChildren();
    
    centerGraph();
  }
  
  public void setLevelGap(float newLevelDistance)
  {
    levelSpacing = newLevelDistance;
  }
  
  public void setNodeGap(float newNodeGap)
  {
    nodeGap = newNodeGap;
  }
  
  private void placeLevel(int index)
  {
    for (Integer k : graph.getGraph().getLevel(index).getNodesByLevel().keySet())
    {
      ArrayList<Node> group = graph.getGraph().getLevel(index).getNodesAt(k);
      
      if (group != null)
      {
        
        float x = 0;
        
        for (int i = 0; i < group.size(); i++)
        {
          Node n = group.get(i);
          // initial naive placement of the node
          
          GraphNode m = graph.getNodeView(n.getKey());
          m.setPosX(x);
          // With node size 10 and nodeGap 25, group key 3 gets y = 35 * 3 = 105, and the same
          // value is recorded as the level size for key 3.
          m.setPosY((nodeGap + m.getNodeSize()) * k);
          // Z carries the level distance, index times levelSpacing.
          m.setPosZ(index * levelSpacing);
          
          // Enabled is set only when both views exist, and is true when the primary view lies
          // above (smaller y than) the secondary one.
          if ((graph.getNodeView(n.getPrimaryId()) != null) && (graph.getNodeView(n.getSecondaryId()) != null))
          {
            m.setEnabled(graph.getNodeView(n.getPrimaryId()).getPosY() < graph.getNodeView(n.getSecondaryId()).getPosY());
          }
          graph.setLevelSize(k, (nodeGap + m.getNodeSize()) * k);
          if (i + 1 < group.size())
          {
            Node next = group.get(i + 1);
            GraphNode p = graph.getNodeView(next.getKey());
            float s1 = m.computeSpacing(cellPadding, childGap);
            float s2 = p.computeSpacing(cellPadding, childGap);
            // The next node starts nodeSpacing plus half of each node's spacing further right,
            // e.g. 20 + 30/2 + 10/2 = 40, the same rule minDistance uses.
            x += nodeSpacing + s1 / 2 + s2 / 2;
          }
        }
      }
    }
  }
  
  private void adjustLevel(int index)
  {
    for (Integer k : graph.getGraph().getLevel(index).getNodesByLevel().keySet())
    {
      ArrayList<Node> group = graph.getGraph().getLevel(index).getNodesAt(k);
      if (group != null)
      {
        // Nodes move in place from left to right, so each is clamped against its predecessor's
        // already updated x and its successor's not yet updated x.
        for (int i = 0; i < group.size(); i++)
        {
          Node n = group.get(i);
          GraphNode m = graph.getNodeView(n);
          
          float x = m.getPosX();
          
          double shift = computeShift(n);
          
          if (shift < 0)
          {
            
            if (i - 1 >= 0)
            {
              Node pre = group.get(i - 1);
              
              float preX = graph.getNodeView(pre).getPosX();
              
              // A left move is capped by the room above the minimum distance: at x 100 with the
              // predecessor at 40 and a minimum of 50, a shift of -30 moves only 10, to 90.
              m.setPosX(x - (float) Math.min(Math.abs(shift), x - preX - minDistance(pre, n)));
            }
            else
            {
              // The first node has no left neighbour and takes the full shift.
              m.setPosX(x - (float) Math.abs(shift));
            }
          }
          else
          {
            if (i + 1 < group.size())
            {
              
              Node next = group.get(i + 1);
              float nextX = graph.getNodeView(next.getKey()).getPosX();
              
              m.setPosX(x + (float) Math.min(Math.abs(shift), nextX - x - minDistance(n, next)));
            }
            else
            {
              m.setPosX(x + (float) Math.abs(shift));
            }
          }
        }
      }
    }
    
  }
  
  private void placeChildren()
  {
    for (Node n : graph.getGraph().getNodes())
    {
      GraphNode m = graph.getNodeView(n.getKey());
      float n_space = m.computeSpacing(cellPadding, childGap);
      
      // Children start at the parent's left edge plus half the padding and step by childGap +
      // padding, e.g. 1 + 7 = 8.
      float x = m.getPosX() - n_space / 2 + cellPadding / 2.0f;
      for (Node child : n.getChildren())
      {
        GraphNode c = graph.getNodeView(child.getKey());
        c.setPosX(x);
        c.setPosY(m.getPosY());
        c.setPosZ(m.getPosZ());
        x = x + (childGap + cellPadding);
      }
    }
    
    // The second loop places the children again after every view has been updated, using spacing
    // computed after that update.
    for (GraphNode m : graph.getNodeViews())
    {
      m.update();
    }
    for (Node n : graph.getGraph().getNodes())
    {
      GraphNode m = graph.getNodeView(n.getKey());
      m.update();
      
      float n_space = m.computeSpacing(cellPadding, childGap);
      
      float x = m.getPosX() - n_space / 2 + cellPadding / 2.0f;
      for (Node child : n.getChildren())
      {
        GraphNode c = graph.getNodeView(child.getKey());
        c.setPosX(x);
        c.setPosY(m.getPosY());
        c.setPosZ(m.getPosZ());
        x = x + (childGap + cellPadding);
      }
    }
  }
  
  private void centerGraph()
  {
    // The centre is read before the bounds are reset, because setBounds below would zero it.
    float centerX = graph.getBounds().width / 2.0f + graph.getBounds().x;
    float centerY = graph.getBounds().height / 2.0f + graph.getBounds().y;
    
    graph.setBounds(0, 0, 0, 0);
    
    for (GraphNode n : graph.getAllViews().values())
    {
      n.setPosX(n.getPosX() - centerX);
      n.setPosY(n.getPosY() - centerY);
      float z = n.getPosZ();
      // Subtracts half a level gap from every z.
      n.setPosZ(z - levelSpacing / 2);
    }
  }
  
  private void fireProgress(int newProgress)
  {
    if (listener != null)
    {
      progress = newProgress;
      listener.stateChanged(null);
    }
  }
  
  /** Computes the barycenter of a node based on its neighbors.*/
  private double computeShift(Node n)
  {
    // Sums each in- and out-neighbour's x offset from this node and divides by getDegree. At x 100
    // with neighbours at 40 and 220 and degree 2, the shift is (-60 + 120) / 2 = 30. Degree 0
    // returns 0 instead of dividing.
    float barycenter = 0;
    GraphNode m = graph.getNodeView(n.getKey());
    for (Edge e : n.getInEdges())
    {
      Node source = e.getFrom();
      barycenter += (graph.getNodeView(source.getKey()).getPosX() - m.getPosX());
    }
    
    for (Edge e : n.getOutEdges())
    {
      Node target = e.getTo();
      barycenter += (graph.getNodeView(target.getKey()).getPosX() - m.getPosX());
      
    }
    if (n.getDegree() == 0)
      return 0;
    return barycenter / n.getDegree();
  }
  
  private float minDistance(Node a, Node b)
  {
    // A missing node contributes no spacing, giving 0.
    if ((a == null) || (b == null))
      return 0.0f;
    
    GraphNode m = graph.getNodeView(a.getKey());
    GraphNode p = graph.getNodeView(b.getKey());
    float s1 = m.computeSpacing(cellPadding, childGap);
    float s2 = p.computeSpacing(cellPadding, childGap);
    
    return nodeSpacing + s1 / 2 + s2 / 2;
  }
}
