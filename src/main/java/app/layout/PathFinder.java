package app.layout;

import app.event.Edge;
import app.event.Graph;
import app.event.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PathFinder
{
  
  /**
   * Returns both nodes, then the nodes linking them, or null if they share no ancestor.
   */
  public static ArrayList<Node> findPath(Node a, Node b)
  {
    ArrayList<Node> results = new ArrayList<Node>();
    if ((a == null) || (b == null))
      return null;
    
    Set<Node> as = a.getAncestors();
    Set<Node> bs = b.getAncestors();
    
    // When b is an ancestor of a, only the upstream walk from a to b is added.
    if (as.contains(b))
    {
      results.add(b);
      results.add(a);
      for (Node n : a.findUpstreamNodes(b))
      {
        results.add(n);
      }
      return results;
    }
    else if (bs.contains(a))
    {
      results.add(b);
      results.add(a);
      for (Node n : b.findUpstreamNodes(a))
      {
        results.add(n);
      }
      return results;
    }
    else
    {
      // Otherwise the nodes are joined through common ancestors.
      Set<Node> i = new HashSet<Node>();
      i.addAll(as);
      i.retainAll(bs);
      
      if (i.size() > 0)
      {
        results.add(a);
        results.add(b);
        
        Node n_i = null;
        
        int level = -1;
        
        // Picks the deepest shared ancestor that is not expanded; if all are expanded n_i stays
        // null.
        for (Node n : i)
        {
          if ((n.getLevel() > level) && !n.isExpanded())
          {
            n_i = n;
            level = n.getLevel();
          }
        }
        
        for (Node n : i)
        {
          // Every shared node at that level is added, expanded ones included.
          if (n.getLevel() == level)
          {
            results.add(n);
            
            // An expanded shared node with no children (a dummy) adds its ancestors one step up.
            if (n.isExpanded() && (n.getChildCount() == 0))
            {
              for (Node m : n.getAncestorsUpTo(1))
              {
                results.add(m);
              }
            }
            
          }
        }
        
        for (Node n : a.findUpstreamNodes(n_i))
        {
          results.add(n);
        }
        
        for (Node n : b.findUpstreamNodes(n_i))
        {
          results.add(n);
        }
        return results;
      }
    }
    
    return null;
  }
  
  /**
   * Mode picks the neighbors: 16 successors, 32 ancestors, 64 both, 2 primary line, 4 secondary
   * line, 8 both lines.
   */
  public static ArrayList<Node> collectNeighbors(Graph g, Node p, int mode)
  {
    ArrayList<Node> results = new ArrayList<Node>();
    results.add(p);
    
    if (mode == 16 || mode == 64)
    {
      results.addAll(p.getSuccessors());
    }
    if (mode == 32 || mode == 64)
    {
      results.addAll(p.getAncestors());
    }
    
    // walk up along primary IDs
    if (mode == 2 || mode == 8)
    {
      int refLevel = p.getLevel();
      Node m = g.getNode(p.getPrimaryId());
      while (m != null)
      {
        results.add(m);
        // Ancestors more than one level above p also add their chain of dummy successors.
        if (m != null && m.getLevel() + 1 < refLevel)
        {
          Node leaf = null;
          
          for (Edge e : m.getOutEdges())
          {
            Node next = e.getTo();
            // If several successors are dummies, the last one seen wins.
            if (next.isExpanded() && next.getChildCount() == 0)
            {
              leaf = next;
            }
          }
          
          while (leaf != null)
          {
            results.add(leaf);
            Node l = null;
            for (Edge e : leaf.getOutEdges())
            {
              Node next = e.getTo();
              if (next.isExpanded() && next.getChildCount() == 0)
              {
                l = next;
              }
            }
            leaf = l;
          }
        }
        // Keeps climbing until an ID has no node; a cycle of IDs would loop forever.
        m = g.getNode(m.getPrimaryId());
      }
    }
    // walk up along secondary IDs
    if (mode == 4 || mode == 8)
    {
      int refLevel = p.getLevel();
      Node m = g.getNode(p.getSecondaryId());
      while (m != null)
      {
        results.add(m);
        if (m != null && m.getLevel() + 1 < refLevel)
        {
          Node leaf = null;
          
          for (Edge e : m.getOutEdges())
          {
            Node next = e.getTo();
            if (next.isExpanded() && next.getChildCount() == 0)
            {
              leaf = next;
            }
          }
          
          while (leaf != null)
          {
            results.add(leaf);
            Node l = null;
            for (Edge e : leaf.getOutEdges())
            {
              Node next = e.getTo();
              if (next.isExpanded() && next.getChildCount() == 0)
              {
                l = next;
              }
            }
            leaf = l;
          }
        }
        m = g.getNode(m.getSecondaryId());
      }
      return results;
    }
    else
    {
      return results;
    }
    
  }
  
}
