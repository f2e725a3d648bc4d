/*
 * Paints a 2D square marker: it fills the square, overlays halves or quadrants in the inherited
 * colors, then strokes the border. One Rectangle2D is reframed for each piece.
 */
package chart.symbols;

import app.pedigree.graph.GraphNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SquareSymbol extends SymbolBase {

    private Rectangle2D square = new Rectangle2D.Double();

    @Override
    public void paint(Graphics2D g2D, Point2D.Float center, float size, Color borderColor, Color fillColor, GraphNode node) {
        g2D.setColor(fillColor);
        // With center (10,10) and size 10, the frame spans x 5.5 to 14.5. The inset keeps the
        // stroked border inside the size box.
        square.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size - 1, size - 1);
        g2D.fill(square);
        if (colors != null) {
            // Two colors split the square at center.x, each half size/2 - 0.5 wide. In the example
            // above, the left half spans 5.5 to 10 and the right half spans 10 to 14.5.
            if (colors.length <= 2) {
                if (colors[0] != null) {
                    g2D.setColor(colors[0]);
                    square.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size /2 - .5f, size -  1);
                    g2D.fill(square);
                }
                if (colors.length > 1 && colors[1] != null) {
                    g2D.setColor(colors[1]);
                    square.setFrame(center.getX(), center.getY() - size / 2+ .5, size /2 - .5, size - 1);
                    g2D.fill(square);
                }
            }

            // Quadrants are filled upper-left, upper-right, lower-right and lower-left. Screen y
            // grows downward, so frames starting at center.getY() are the lower ones.
            if (colors.length > 2) {
                if (colors[0] != null) {
                    g2D.setColor(colors[0]);
                    square.setFrame(center.getX() - size / 2 + .5 , center.getY() - size / 2+ .5, size /2 - .5, size /2 - .5);
                    g2D.fill(square);
                }
                if (colors[1] != null) {
                    g2D.setColor(colors[1]);
                    square.setFrame(center.getX(), center.getY() - size / 2+ .5, size /2 - .5, size /2 - .5);
                    g2D.fill(square);
                }
                if (colors[2] != null) {
                    g2D.setColor(colors[2]);
                    square.setFrame(center.getX(), center.getY(), size /2 - .5, size /2 - .5);
                    g2D.fill(square);
                }
                if (colors.length > 3 && colors[3] != null) {
                    g2D.setColor(colors[3]);
                    square.setFrame(center.getX() - size / 2 + .5, center.getY(), size /2 - .5, size /2 - .5);
                    g2D.fill(square);
                }
            }
        }
        // The shared rectangle still holds the last overlay piece, so it is reset to the full
        // square before the border is drawn.
        g2D.setColor(borderColor);
        square.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size - 1, size - 1);
        g2D.draw(square);
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
