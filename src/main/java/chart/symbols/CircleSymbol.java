/*
 * Paints a 2D circle marker: it fills the circle with the fill color, overlays halves or quadrants
 * in the inherited colors, then strokes the border on top. The shared circle and arc shapes are
 * reset on each call.
 */
package chart.symbols;

import app.pedigree.graph.GraphNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class CircleSymbol extends SymbolBase {

    private Ellipse2D circle = new Ellipse2D.Double();
    private Arc2D arc = new Arc2D.Double();

    @Override
    public void paint(Graphics2D g2D, Point2D.Float center, float size, Color borderColor, Color fillColor, GraphNode node) {
        g2D.setColor(fillColor);
        // The half-pixel inset and the size minus one keep the stroked border inside the
        // size-by-size box around center.
        circle.setFrame(center.getX() - size / 2.0 + .5, center.getY() - size / 2.0 + .5, size - 1, size - 1);
        g2D.fill(circle);
        if (colors != null) {
            // One or two colors split the circle into left and right halves. Arc2D measures angles
            // counterclockwise from three o'clock, so start 90 with extent 180 covers the left
            // side and start 270 the right side.
            if (colors.length <= 2) {
                if (colors[0] != null) {
                    g2D.setColor(colors[0]);
                    arc.setArc(circle.getBounds2D(), 90, 180, Arc2D.CHORD);
                    g2D.fill(arc);
                }
                if (colors.length > 1 && colors[1] != null) {
                    g2D.setColor(colors[1]);
                    arc.setArc(circle.getBounds2D(), 270, 180, Arc2D.CHORD);
                    g2D.fill(arc);
                }
            }
            // Three or four colors split the circle into quadrants, filled upper-left,
            // upper-right, lower-right, then lower-left. Null or absent entries leave the fill
            // color showing in that quadrant.
            if (colors.length > 2) {
                if (colors[0] != null) {
                    g2D.setColor(colors[0]);
                    arc.setArc(circle.getBounds2D(), 90, 90, Arc2D.PIE);
                    g2D.fill(arc);
                }
                if (colors[1] != null) {
                    g2D.setColor(colors[1]);
                    arc.setArc(circle.getBounds2D(), 0, 90, Arc2D.PIE);
                    g2D.fill(arc);
                }
                if (colors[2] != null) {
                    g2D.setColor(colors[2]);
                    arc.setArc(circle.getBounds2D(), 270, 90, Arc2D.PIE);
                    g2D.fill(arc);
                }
                if (colors.length > 3 && colors[3] != null) {
                    g2D.setColor(colors[3]);
                    arc.setArc(circle.getBounds2D(), 180, 90, Arc2D.PIE);
                    g2D.fill(arc);
                }
            }   
        }
        g2D.setColor(borderColor);
        g2D.draw(circle);
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
