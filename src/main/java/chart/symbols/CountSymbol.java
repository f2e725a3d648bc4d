/*
 * Paints a circular marker that can show a child count taken from the node's pedigree node. Mode 0
 * or below draws a plain filled circle. Mode 2 shows two counts of children matched on their SEX
 * property, red for valueTwo and blue for valueOne. Any other positive mode shows the total child
 * count. The font is scaled to the marker size and put back afterwards.
 */
package chart.symbols;

import app.pedigree.graph.GraphNode;
import app.event.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class CountSymbol extends SymbolBase {

    private Ellipse2D circle = new Ellipse2D.Double();
    private Object valueOne;
    private Object valueTwo;
    /**
     * Sets the text height as a fraction of size; a 20-unit marker gets a 12-point font.
     */
    private double fontScale = .6;
    int mode = 0;

    public CountSymbol(int mode, Object valueOne, Object valueTwo) {
        this.mode = mode;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    @Override
    public void paint(Graphics2D g2D, Point2D.Float center, float size, Color borderColor, Color fillColor, GraphNode node) {
        if (mode > 0) {
            int countOne = 0;
            int countTwo = 0;
            // Each child adds to countOne or countTwo when its SEX property equals the matching
            // value. Children matching neither value count toward neither, so the two counts can
            // add up to less than the child count.
            for (Node child : node.getPedigreeNode().getChildren()) {
                countTwo = countTwo + (child.getProperty("SEX").equals(valueTwo) ? 1 : 0);
                countOne = countOne + (child.getProperty("SEX").equals(valueOne) ? 1 : 0);
            }

            // Saves the caller's font here; it is restored at the end because the marker changes
            // it.
            Font font = g2D.getFont();
            g2D.setColor(borderColor);
            g2D.setFont(new Font("default", Font.PLAIN, (int) (size * fontScale)));

            if (node.getPedigreeNode().getChildCount() > 0) {
                if (mode == 2) {
                    g2D.setColor(fillColor);
                    circle.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size - 1, size - 1);
                    g2D.fill(circle);
                    g2D.setFont(new Font("default", Font.PLAIN, (int) (size * fontScale)));
                    float redWidth = g2D.getFontMetrics().stringWidth(countTwo + "");
                    float textHeight = g2D.getFontMetrics().getHeight();

                    g2D.setColor(Color.RED);
                    // Putting the baseline a quarter of the text height below center roughly
                    // centers the digits vertically. The red count sits a quarter size right of
                    // center and the blue one a quarter size left, so with size 20 they are
                    // centered at x+5 and x-5.
                    g2D.drawString(countTwo + "", (float) (center.x - redWidth / 2 + size / 4), center.y + textHeight / 4);
                    float blueWidth = g2D.getFontMetrics().stringWidth(countOne + "");
                    g2D.setColor(Color.BLUE);
                    g2D.drawString(countOne + "", (float) (center.x - blueWidth / 2 - size / 4), center.y + textHeight / 4);
                } else{
                    //draw circle
                    g2D.setColor(fillColor);
                    circle.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size - 1, size - 1);
                    g2D.fill(circle);
                    float textWidth = g2D.getFontMetrics().stringWidth("" + node.getPedigreeNode().getChildCount());
                    float textHeight = g2D.getFontMetrics().getHeight();
                    g2D.setColor(borderColor);
                    g2D.drawString(node.getPedigreeNode().getChildCount() + "", (float) (center.x - textWidth / 2), center.y + textHeight / 4);
                }
            } else {
                //draw circle
                g2D.setColor(fillColor);
                circle.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size - 1, size - 1);
                g2D.fill(circle);
                // A node without children shows "1" centered in the circle.
                int stringWidth = g2D.getFontMetrics().stringWidth("1");
                int height = g2D.getFontMetrics().getHeight();
                g2D.setColor(borderColor);
                g2D.drawString("1", (float) (center.x - stringWidth / 2.0F), center.y + height / 4.0F);
            }
            g2D.setColor(borderColor);
            g2D.draw(circle);
            g2D.setFont(font);
        } else {
            // Draws a plain circle with no text; the node is not read in this branch.
            g2D.setColor(fillColor);
            circle.setFrame(center.getX() - size / 2 + .5, center.getY() - size / 2 + .5, size - 1, size - 1);
            g2D.fill(circle);
            g2D.setColor(borderColor);
            g2D.draw(circle);
        }
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
