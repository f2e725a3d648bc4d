/*
 * Base for the 2D pedigree markers: each subclass draws itself in paint and reads the inherited
 * colors to split its fill.
 */
package chart.symbols;

import app.pedigree.graph.ColorSet;
import app.pedigree.graph.GraphNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public abstract class SymbolBase extends ColorSet {

    public abstract void paint(Graphics2D g2D, Point2D.Float center, float size, Color borderColor, Color fillColor, GraphNode node);
}
