package app.layout.sugiyama.ordering;

import app.event.Node;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/*
 * View of a node in the Sugiyama layout, holding its barycenter within a level.
 */
public class SugiyamaNode extends GraphNode {
	/**
	 * Float.MAX_VALUE places nodes without a computed barycenter after all others.
	 */
	private float barycenter = Float.MAX_VALUE;

	public SugiyamaNode (Node paramNode, GraphStyle gs) {
		super(paramNode, gs);
	}
	/**
	 * @return der aktuelle Barycenter des Knoten innerhalb des Levels
	 */
	public float getBarycenter ( ) {
			return barycenter;
	}
	
	/**
	 * @param barycenter Neuer Barycenter
	 */
	public void setBarycenter (float barycenter) {
			this.barycenter = barycenter;

	}
	/**
	 * Computes the barycenter of each child view from its outgoing edges and
	 * sorts the children of the underlying node by it.
	 */
  @Override
  public void update () {
    HashMap localCache = new HashMap ();
      for(Iterator i=getChildren().iterator(); i.hasNext();){
    	 SugiyamaNode n = (SugiyamaNode) i.next();
         
    	 localCache.put(n.getPedigreeNode().getKey(), n);
         float bc = 0;
    	 float sum = 0;
    	 for(Iterator j= n.getOutEdges().iterator(); j.hasNext();){
    	   SugiyamaEdge e = (SugiyamaEdge) j.next();
    	   // Offsets are relative to this view's x, so the child order does not depend on where
    	   // the parent is drawn.
    	   sum+= e.getTo().getPosX() - this.getPosX();
    	 }
    	 // A child with no outgoing edges gets barycenter 0 and sorts among the centred ones.
    	 if (n.getOutEdges().size()>0) bc = sum/(float)n.getOutEdges().size();
    	 n.setBarycenter(bc);
      }
      
      // The cache maps node keys to child views; a child node without a view here would throw in
      // the comparator.
      Collections.sort(getPedigreeNode().getChildren(), new Comparator<Node>() {
        public int compare(Node arg0, Node arg1) {
          Float f1 = new Float(((SugiyamaNode) localCache.get(arg0.getKey())).getBarycenter());
          Float f2 = new Float(((SugiyamaNode) localCache.get(arg1.getKey())).getBarycenter());

          return f1.compareTo(f2);
        }
      });
      localCache.clear();
      
  }
  
    @Override
    public int compareTo(Object obj) {
        Float f1 = new Float(this.getBarycenter());
        Float f2 = new Float(((SugiyamaNode) obj).getBarycenter());
        return f1.compareTo(f2);
    }
}
