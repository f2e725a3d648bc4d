package app.layout.sugiyama.ordering;

import app.event.Edge;
import app.pedigree.graph.ConnectionStyle;
import app.pedigree.graph.RenderStyle;

/**
 * A SugiyamaEdge is the view of an edge in the Sugiyama layout display.
 * @see app.pedigree.graph.ConnectionStyle
 * @see SugiyamaLayout
 */
public class SugiyamaEdge extends ConnectionStyle {
  /**
   * Constructs a new <tt>SugiyamaEdge</tt> instance.
   * @param edge An edge of a graph.
   * @param style The rendering style in which you see the Sugiyama layout.
   */
  public SugiyamaEdge(Edge edge, RenderStyle style) {
    // Adds no state; the Sugiyama layout uses it only as the typed edge view.
    super(edge, style);
  }
}
