package app.layout.sugiyama.ordering;

import app.event.Graph;
import app.event.GraphView;
import app.event.Level;
import app.event.Edge;
import app.event.Node;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;
import app.pedigree.graph.RenderStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

/**
 * This class implements the sugiyama layout strategy. You can implement
 * <tt> OrderingStrategy </tt> and set it as the initial ordering strategy
 * (@see setOrderingStrategy(OrderingStrategy o) ). It is also possible to
 * change the rendering style (@see RenderStyle ).
 * @see OrderingStrategy
 * @see RenderStyle
 * @see Graph
 */
public class SugiyamaLayout extends GraphView<SugiyamaNode, SugiyamaEdge> {
  private OrderingStrategy orderingStrategy;
  ChangeListener changeListener;
  int progress=0;
  /**
   * Construct a GraphView instance for a Sugiyama layout.
   * @param g A graph which to compute the Sugiyama layout
   * @param gs The graph style in which to layout the graph.
   * @param rs The rendering in which to layout the graph.
   */
  public SugiyamaLayout(Graph g, GraphStyle gs, RenderStyle rs) {
    super(g, gs, rs);
    this.orderingStrategy = null;
  }

  /**
   * Set a custom default ordering strategy.
   * @param o The custom ordering strategy.
   */
  public void setOrderingStrategy(OrderingStrategy o) {
    this.orderingStrategy = o;
  }

  /**
   * Start the layout computation for the graph given in constructor.
   */
  public void run() {
    // A hierarchy must be established first
    if (graph.getLevelCount() <= 0)
      System.out.println("Error: Sugiyama needs a graph with a hierarchie.");
      else{
	      initOrder();
	      // 200 rounds of down and up sweeps; progress is reported after each round.
	      runSweeps(200);
	      graph.setOrdered(true);
      }
  }

  /**
   * Sets the x position of each node's view to its index in the list.
   * @param l The nodes of one level.
   */
  private void assignPositions(ArrayList l) {
    for (int i = 0; i < l.size(); i++){
    	GraphNode n= layout.getNodeView(((Node) l.get(i)).getKey());
      if(n!=null) n.setPosX(i);
    }
  }

  /**
   * Computes the barycenters of the nodes on one level from their neighbours
   * and sorts the level by them.
   * @param l The layer index.
   * @param startLevel The level the sweep comes from.
   * @param endLevel The level to reorder.
   * @return true if the level contained nodes and was reordered.
   */
  private boolean reorderLayer(int l, int startLevel, int endLevel) {
    boolean orderChanged = false;
    // A level with no node list returns false and leaves positions unchanged.
    ArrayList cur = graph.getLevel(l).getNodesAt(endLevel);
    if (cur != null) {
      for (Iterator i = cur.iterator(); i.hasNext();) {
        Node v = (Node) i.next();
        int degree = 0;
        int sum = 0;
        if(endLevel>startLevel){
	        // use all incoming edges
	        degree = v.getInDegree();
	        for (Iterator j = v.getInEdges().iterator(); j.hasNext();){
	          Edge e = (Edge) j.next();
	          Node f = e.getFrom();
	          sum += layout.getNodeView(f.getKey()).getPosX();
	        }
        }
        else {
	        // use all outgoing edges
	        degree = v.getOutDegree();
	        for (Iterator j = v.getOutEdges().iterator(); j.hasNext();){
	          Edge e = (Edge) j.next();
	          Node t = e.getTo();
	          sum += layout.getNodeView(t.getKey()).getPosX();
	        }
        }
	        
        // A node without neighbours in the sweep direction keeps its previous barycenter,
        // initially Float.MAX_VALUE, so it sorts to the end.
        float w = ((SugiyamaNode) layout.getNodeView(v.getKey())).getBarycenter();
        // Example: predecessors at x = 1 and 4 give 5 / 2 = 2.5.
        if (degree>0)w = sum / (float) degree;
        ((SugiyamaNode) layout.getNodeView(v.getKey())).setBarycenter(w);
        orderChanged = true;
      }
      if (orderChanged) {
        // Sorting is stable, so nodes with equal barycenters keep their relative order.
        Collections.sort(cur, new Comparator() {
            public int compare(Object arg0, Object arg1) {
              Float f1 = new Float(((SugiyamaNode) layout.getNodeView(((Node) arg0).getKey())).getBarycenter());
              Float f2 = new Float(((SugiyamaNode) layout.getNodeView(((Node) arg1).getKey())).getBarycenter());
              return f1.compareTo(f2);
            }
          });
        // Positions are reassigned right away so the next level in the sweep reads the new order.
        assignPositions(cur);
      }
    }
    return orderChanged;
  }

/**
 * @param iter The number of sweep iterations.
 */
private void runSweeps(int iter) {
    // Assign positions on all levels
    for (int l = 0; l < graph.getLevelCount(); l++) {
      // Every level gets x = its index before sweeping, because reorderLayer reads neighbour
      // positions.
      for (Iterator i = graph.getLevel(l).getNodesByLevel().keySet()
          .iterator(); i.hasNext();) {
        int level = ((Integer) i.next()).intValue();
        ArrayList lel = graph.getLevel(l).getNodesAt(level);
        if (lel != null)
          assignPositions(lel);
      }
    }
      for (int c = 0; c < iter; c++) {
        for (int l = 0; l < (graph.getLevelCount()); l++) {
          // Top Down Sweep
          for (int j = graph.getLevel(l).getLevelCount() - 1; j > 0; j--) {
            reorderLayer(l,j, j - 1);
          }
        }
        for (int l =0 ; l < (graph.getLevelCount()); l++) {
	 	// Bottom Up Sweep
          for (int k = 0; k < (graph.getLevel(l).getLevelCount()) - 1; k++) {
            reorderLayer(l,k, k + 1);
          }
        }
        // Integer division: c = 1 of 200 gives 100 / 200 = 0; the last report is 99, never 100.
        fireProgress(Math.round(c*100/iter));
      }
    // A final top-down sweep leaves the result oriented from the lowest level upward.
    for (int l = 0; l < (graph.getLevelCount()); l++) {
      // Top Down Sweep
      for (int j = graph.getLevel(l).getLevelCount() - 1; j > 0; j--) {
        reorderLayer(l,j, j - 1);
      }
    }
    
}

  /**
   * Computes the initial ordering, using the ordering strategy if one is set.
   */
  private void initOrder() {
    if (orderingStrategy != null) {
      graph.clearLevels();
      orderingStrategy.initialize(graph);
      int i = 0;
      // Constructing a Level appears to register it with the graph, so layers 0 and 1 exist before
      // chooseLayer results index them.
      Level highest = new Level(graph);
      Level lowest = new Level(graph);
      for (Iterator it = graph.getNodes().iterator(); it.hasNext();) {
        Node n = (Node) it.next();
        int lvl = orderingStrategy.chooseLayer(graph, n, i);
        graph.getLevel(lvl).addNode(n.getLevel(), n);
        i++;
      }
      orderingStrategy.placeBoundaryNodes(graph);
    } else {
      graph.clearLevels();
      // Without a strategy all nodes go on layer 0 at their current levels.
      Level zero = new Level(graph);
      for (Iterator it = graph.getNodes().iterator(); it.hasNext();) {
        Node n = (Node) it.next();
        zero.addNode(n.getLevel(), n);
      }
    }
  }
/**
 * @param value
 * @template Observer
 */
private void fireProgress(int value) {
  if(changeListener!=null){
    progress=value;
    // Listeners receive a null event and must read progress themselves.
    changeListener.stateChanged(null);
   }
}


@Override
public SugiyamaNode createNodeView(Node n, GraphStyle gs){
  return new SugiyamaNode(n, gs);
}
  
@Override
public SugiyamaEdge createEdgeView(Edge e, RenderStyle rs){
  return new SugiyamaEdge(e, rs);
}

  
  
}
