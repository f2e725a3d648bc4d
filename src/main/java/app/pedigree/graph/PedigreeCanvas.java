package app.pedigree.graph;

import app.event.GraphLayout;
import chart.symbols.SymbolBase;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Draws the pedigree layout in 2D with Java2D, scaled to fit its component. The layout becomes
 * the model only on reset, so the plugins added before it are applied once per node.
 */
public class PedigreeCanvas extends GraphCanvas {

	// free space in pixels around the layout, for the symbols and labels of the outer nodes
	private static final int MARGIN = 100;

	/**
	 * Painting and picking read model, which reset sets from this field.
	 */
	private GraphLayout layout;
	private CanvasPanel panel;
	private GraphNode hoveredNode = null;

	public PedigreeCanvas(GraphLayout layout) {
		this.layout = layout;
		this.panel = new CanvasPanel();

		MouseHandler mouseHandler = new MouseHandler();
		panel.addMouseListener(mouseHandler);
		panel.addMouseMotionListener(mouseHandler);
	}

	@Override
	public Component getComponent() {
		return this.panel;
	}

	/**
	 * Sets the layout as the model, which applies every plugin to every view.
	 */
	@Override
	public void reset() {
		setModel(layout);
	}

	@Override
	public void refresh() {
		panel.repaint();
	}

	@Override
	public void markDirty() {
		super.markDirty();
		// Repaints at once, as refresh goes straight to the panel.
		refresh();
	}

	@Override
	public void saveJpg(String fileName, int width, int height) {
		// TYPE_INT_RGB has no alpha channel, which JPEG cannot store; paintGraph fills every pixel
		// with the background first.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = image.createGraphics();
		paintGraph(g2D, width, height);
		g2D.dispose();
		try {
			ImageIO.write(image, "jpg", new File(fileName));
		} catch (IOException ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Dummy nodes, expanded nodes without children, are drawn only as bends of their edges.
	 */
	private boolean isDummy(GraphNode node) {
		return node.getPedigreeNode().isExpanded() && node.getPedigreeNode().getChildCount() == 0;
	}

	/**
	 * Pixels per layout unit, the same on both axes, so the layout fits width by height pixels.
	 */
	private float getScale(int width, int height) {
		Rectangle2D.Float bounds = model.getBounds();
		// For 1000 by 700 pixels over bounds 40 by 10: min(800 / 40, 500 / 10) = 20 pixels per
		// unit. The smaller ratio wins, so the whole layout fits with equal scale on both axes.
		return Math.min((width - 2 * MARGIN) / bounds.width, (height - 2 * MARGIN) / bounds.height);
	}

	/**
	 * The pixel position of a node, with the centre of the layout in the centre of the picture.
	 */
	private Point2D.Float toScreen(GraphNode node, int width, int height) {
		Rectangle2D.Float bounds = model.getBounds();
		float scale = getScale(width, height);
		// With scale 20 and bounds centre (20, 5), a node at (30, 5) lands 200 pixels right of the
		// picture centre.
		return new Point2D.Float(width / 2f + (node.getPosX() - (float) bounds.getCenterX()) * scale,
				height / 2f + (node.getPosY() - (float) bounds.getCenterY()) * scale);
	}

	/**
	 * Paints the edges, then the nodes of the graph with their labels; an edge takes its highlight
	 * colour when both its ends are highlighted.
	 */
	private void paintGraph(Graphics2D g2D, int width, int height) {
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(getBackgroundColor());
		g2D.fillRect(0, 0, width, height);

		// Edges are drawn first so node symbols cover their ends.
		for (ConnectionStyle ev : model.getEdgeViews()) {
			if (ev.getFrom().isHighlighted() && ev.getTo().isHighlighted())
				g2D.setColor(ev.getHighlightColor());
			else
				g2D.setColor(ev.getDefaultColor());
			// A new stroke per edge, since each edge view has its own line width.
			g2D.setStroke(new BasicStroke(ev.getLineWidth()));
			g2D.draw(new Line2D.Float(toScreen(ev.getFrom(), width, height), toScreen(ev.getTo(), width, height)));
		}
		// Back to width 1 so symbols and labels are not drawn with the last edge's width.
		g2D.setStroke(new BasicStroke(1));

		// One scale for the whole pass; the bounds do not change while painting.
		float scale = getScale(width, height);
		// nodeViews leaves out aggregate members; dummies are skipped just below.
		for (GraphNode node : model.getNodeViews()) {
			if (!isDummy(node)) {
				Point2D.Float center = toScreen(node, width, height);
				float size = node.getNodeSize() * scale;

				// selected first, then highlighted, then the default colour
				Color fill = node.getEdgeColor();
				if (node.isSelected())
					fill = node.getSelectionColor();
				else if (node.isHighlighted())
					fill = node.getHighlightColor();

				// Only kinds that are SymbolBase paint anything; other kinds are passed over.
				for (ColorSet kind : node.getKinds()) {
					if (kind instanceof SymbolBase) {
						SymbolBase symbol = (SymbolBase) kind;
						symbol.setColors(node.getColors());
						symbol.paint(g2D, center, size, node.getBorderColor(), fill, node);
					}
				}
				paintLabel(g2D, node, center, size);
			}
		}
	}

	/**
	 * Writes the label lines right of the node, centred on it; a "{line}" line, which parts the
	 * labels of an aggregate's members, is drawn as a short rule.
	 */
	private void paintLabel(Graphics2D g2D, GraphNode node, Point2D.Float center, float size) {
		String label = node.getLabel();
		if (label != null) {
			String[] lines = label.split("\n");
			float lineHeight = g2D.getFontMetrics().getHeight();
			// Text starts 4 pixels right of the symbol's edge.
			float x = center.x + size / 2 + 4;
			// The block of lines is centred on the node: 3 lines of 15 pixels start 22.5 pixels
			// above centre.
			float y = center.y - lines.length * lineHeight / 2;
			g2D.setColor(node.getLabelColor());
			// drawString takes the baseline, so adding the ascent puts each line's top at y; a
			// {line} line takes a full line height with a 40-pixel rule through its middle.
			for (String line : lines) {
				if (line.equals("{line}"))
					g2D.draw(new Line2D.Float(x, y + lineHeight / 2, x + 40, y + lineHeight / 2));
				else
					g2D.drawString(line, x, y + g2D.getFontMetrics().getAscent());
				y += lineHeight;
			}
		}
	}

	/**
	 * The drawn node under the pixel, or null.
	 */
	private GraphNode pickNode(MouseEvent evt) {
		// The same scale and positions as painting, so the hit box is the drawn square of side
		// getNodeSize times scale.
		float scale = getScale(panel.getWidth(), panel.getHeight());
		for (GraphNode node : model.getNodeViews()) {
			if (!isDummy(node)) {
				Point2D.Float center = toScreen(node, panel.getWidth(), panel.getHeight());
				float half = node.getNodeSize() * scale / 2;
				// Where boxes overlap, the first node in list order wins.
				if (Math.abs(evt.getX() - center.x) <= half && Math.abs(evt.getY() - center.y) <= half)
					return node;
			}
		}
		return null;
	}

	class CanvasPanel extends JPanel {

		@Override
		protected void paintComponent(Graphics g) {
			// paintGraph fills the whole panel with the background first.
			paintGraph((Graphics2D) g, getWidth(), getHeight());
		}
	}

	class MouseHandler extends MouseAdapter {

		/**
		 * Event code 2 accompanies a new selection, 3 a deselection, and 4 a click on empty space
		 * that clears the selection.
		 */
		@Override
		public void mouseClicked(MouseEvent evt) {
			if (isDragging()) {
				GraphNode pickNode = pickNode(evt);

				if (pickNode != null) {
					// Selection is keyed by the node's key, so a click on a selected node
					// deselects it.
					if (!selectedNodes.containsKey(pickNode.getPedigreeNode().getKey())) {
						select(pickNode.getPedigreeNode());
						dispatch(new SelectionEvent(PedigreeCanvas.this, pickNode.getPedigreeNode(), 2));
					} else {
						deselect(pickNode.getPedigreeNode());
						dispatch(new SelectionEvent(PedigreeCanvas.this, pickNode.getPedigreeNode(), 3));
					}
				} else {
					clearSelection();
					// Code 4 carries no node.
					dispatch(new SelectionEvent(PedigreeCanvas.this, null, 4));
				}
				// select and deselect do not repaint
				refresh();
			}
		}

		@Override
		public void mouseMoved(MouseEvent evt) {
			if (isDragging()) {
				GraphNode hoverNode = pickNode(evt);
				if (hoverNode != null) {
					setCursor(Cursor.HAND_CURSOR);
					// When the hover changes, the old node is sent code 1 and unfocused before the
					// new node is sent code 0 and focused.
					if (hoveredNode != hoverNode) {
						if (hoveredNode != null) {
							dispatch(new SelectionEvent(PedigreeCanvas.this, hoveredNode.getPedigreeNode(), 1));
							hoveredNode.setFocused(false);
						}
						hoveredNode = hoverNode;
						dispatch(new SelectionEvent(PedigreeCanvas.this, hoveredNode.getPedigreeNode(), 0));
						hoverNode.setFocused(true);
						// Repaints only when the hover changes, not on every move over the same
						// node.
						refresh();
					}
				} else {
					// Leaving all nodes sends code 1 once; further moves over empty space send
					// nothing.
					if (hoveredNode != null) {
						dispatch(new SelectionEvent(PedigreeCanvas.this, hoveredNode.getPedigreeNode(), 1));
						hoveredNode.setFocused(false);
						panel.setCursor(null);
						hoveredNode = null;
						refresh();
					}
				}
			}
		}
	}
}
