/*
 * Paints a 2D diamond marker: it fills the whole diamond, overlays halves or triangular quarters
 * in the inherited colors, then rebuilds the outline and strokes it. One GeneralPath is reset and
 * reused for every piece.
 */
package chart.symbols;

import app.pedigree.graph.GraphNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class DiamondSymbol extends SymbolBase {
   GeneralPath diamond = new GeneralPath();
   @Override
   public void paint(Graphics2D g2D, Point2D.Float center, float size, Color borderColor, Color fillColor, GraphNode node) {
      // Points run left, bottom, right, top. Screen y grows downward, so center.y+size/2 is the
      // bottom corner. Unlike the circle and square, this shape has no half-pixel inset.
      diamond.reset();
      diamond.moveTo(center.x-size/2,center.y);
      diamond.lineTo(center.x,center.y+size/2);   
      diamond.lineTo(center.x+size/2,center.y);   
      diamond.lineTo(center.x,center.y-size/2);   
      diamond.closePath();
      g2D.setColor(fillColor);
      g2D.fill(diamond);  
      
      if (colors != null) {
         // One or two colors split the diamond along its vertical axis. colors[0] fills the left
         // triangle (left, bottom and top corners) and colors[1] fills the right one.
         if (colors.length <= 2) {
            if (colors[0] != null) {
               g2D.setColor(colors[0]);
               diamond.reset();
               diamond.moveTo(center.x-size/2,center.y);
               diamond.lineTo(center.x,center.y+size/2);   
               diamond.lineTo(center.x,center.y-size/2);   
               diamond.closePath();
               g2D.fill(diamond);            
            }
            if (colors.length > 1 && colors[1] != null) {
               g2D.setColor(colors[1]);
               diamond.reset();
               diamond.moveTo(center.x+size/2,center.y);
               diamond.lineTo(center.x,center.y+size/2);   
               diamond.lineTo(center.x,center.y-size/2);   
               diamond.closePath();
               g2D.fill(diamond);            
            }
         }
         // Three or four colors split the diamond into four triangles meeting at the center. They
         // are filled upper-left, upper-right, lower-right, then lower-left, the same order the
         // circle and square use.
         if (colors.length > 2) {
            if (colors[0] != null) {
               g2D.setColor(colors[0]);
               diamond.reset();
               diamond.moveTo(center.x-size/2,center.y);
               diamond.lineTo(center.x,center.y-size/2);   
               diamond.lineTo(center.x,center.y);   
               diamond.closePath();
               g2D.fill(diamond);            
            }
            if (colors[1] != null) {
               g2D.setColor(colors[1]);
               diamond.reset();
               diamond.moveTo(center.x+size/2,center.y);
               diamond.lineTo(center.x,center.y-size/2);   
               diamond.lineTo(center.x,center.y);   
               diamond.closePath();
               g2D.fill(diamond);            
            }
            if (colors[2] != null) {
               g2D.setColor(colors[2]);
               diamond.reset();
               diamond.moveTo(center.x+size/2,center.y);
               diamond.lineTo(center.x,center.y+size/2);   
               diamond.lineTo(center.x,center.y);   
               diamond.closePath();
               g2D.fill(diamond);            
            }
            if (colors.length > 3 && colors[3] != null) {
               g2D.setColor(colors[3]);
               diamond.reset();
               diamond.moveTo(center.x-size/2,center.y);
               diamond.lineTo(center.x,center.y+size/2);   
               diamond.lineTo(center.x,center.y);   
               diamond.closePath();
               g2D.fill(diamond);            
            }
         }      
      }
      
      // The path now holds only the last overlay piece, so the full outline is traced again before
      // the border is stroked.
      diamond.reset();
      diamond.moveTo(center.x-size/2,center.y);
      diamond.lineTo(center.x,center.y+size/2);   
      diamond.lineTo(center.x+size/2,center.y);   
      diamond.lineTo(center.x,center.y-size/2);   
      diamond.closePath();
      g2D.setColor(borderColor);
      g2D.draw(diamond);
   }

   @Override
   public int getOrder() {
       return 0;
   }
}
