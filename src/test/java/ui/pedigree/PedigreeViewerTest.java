/*
 * Drives the 2D pedigree viewer over a copy of the example database. open sweeps the pointer over
 * the whole canvas in 3-pixel steps. A viewer handler records the first pixel that hovers each
 * node, keyed by the node's name, and later steps point at or click nodes at those pixels. Tests
 * check which people are drawn, which relatives a hover lights for each relation index, path
 * highlighting by two clicks, and the exported JPEG. The dialog and component finders come from
 * PedigreeFrameTest.
 */
package ui.pedigree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.event.Node;
import app.pedigree.graph.GraphNode;
import ui.db.Database;
import ui.db.ExampleDatabase;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 2D pedigree window on a copy of the example database, driven by mouse events on its canvas
 * (run under X, e.g. Xvfb). A node is named by its person, or its members joined by "+".
 */
public class PedigreeViewerTest {

	static {
		// MouseEvent's class initialiser takes the AWT lock; run before a window gets X pointer
		// events, or it can deadlock with the toolkit thread
		new MouseEvent(new JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	/**
	 * open takes a new subfolder each time, so the two opens in one test get separate database
	 * copies.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Database db;
	PedigreeViewer window;
	Component canvas;
	// a pixel on every node the canvas draws, found by hovering over it
	Map<String, Point> places = new HashMap<String, Point>();
	/**
	 * The pixel the sweep is at, read by the handler when a hover event arrives.
	 */
	Point at;

	void open(int fid) throws Exception {
		db = ExampleDatabase.open(folder.newFolder());
		SwingUtilities.invokeAndWait(() -> {
			window = new PedigreeViewer(db, fid);
			window.setVisible(true);
		});
		canvas = window.viewer.getComponent();
		places.clear();
		// Type 0 is taken as a hover; only the first pixel found for each node is kept.
		window.viewer.addHandler(event -> {
			if (event.getType() == 0 && !places.containsKey(name(event.getNode())))
				places.put(name(event.getNode()), at);
		});
		// The whole sweep runs in one event-thread task, and at is set before each move, so the
		// handler reads the pixel of that move.
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < canvas.getWidth(); x += 3)
				for (int y = 0; y < canvas.getHeight(); y += 3)
					mouse(MouseEvent.MOUSE_MOVED, at = new Point(x, y));
		});
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
		db.close();
	}

	/**
	 * A node with children is named by its sorted member keys joined by "+", such as 3+4+5, and
	 * any other node by its own key; the sort is by string, so 10 would come before 9.
	 */
	static String name(Node node) {
		List<String> members = new ArrayList<String>();
		for (Node child : node.getChildren())
			members.add(child.getKey().toString());
		Collections.sort(members);
		return members.isEmpty() ? node.getKey().toString() : String.join("+", members);
	}

	void mouse(int id, Point at) {
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, at.x, at.y, 1, false, MouseEvent.BUTTON1));
	}

	/** Moves off every node, then onto the named one (or clicks it). */
	void point(String node, int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			mouse(MouseEvent.MOUSE_MOVED, new Point(0, 0));
			// A name the sweep never found gives null here, and the event cannot be built from it.
			mouse(id, places.get(node));
		});
	}

	TreeSet<String> highlighted() {
		TreeSet<String> names = new TreeSet<String>();
		for (GraphNode view : window.viewer.getModel().getNodeViews())
			if (view.isHighlighted())
				names.add(name(view.getPedigreeNode()));
		return names;
	}

	/**
	 * Splits a space-separated list: "7+8 10" gives the set {10, 7+8}.
	 */
	static TreeSet<String> names(String names) {
		return new TreeSet<String>(Arrays.asList(names.split(" ")));
	}

	void choose(int relation) throws Exception {
		// Relations are chosen by index in the first combo box: the hover test uses 0 to 5, and
		// the path test uses 6.
		SwingUtilities.invokeAndWait(() -> PedigreeFrameTest.find(window, JComboBox.class).get(0).setSelectedIndex(relation));
	}

	@Test
	public void drawsEveryPersonOnce() throws Exception {
		open(1);
		// Family 1 shows ten people, with 3+4+5 and 7+8 grouped; family -1 shows seventeen.
		assertEquals(names("1 2 3+4+5 6 7+8 9 10"), new TreeSet<String>(places.keySet()));
		// The first window is closed by hand, and @After closes the second.
		close();
		open(-1);
		assertEquals(names("1 2 3+4+5 6 7+8 9 10 11 12 13+14 15 16+17"), new TreeSet<String>(places.keySet()));
	}

	@Test
	public void hoverHighlightsChosenRelatives() throws Exception {
		open(1);
		// Each pair is the node pointed at and the set expected to light for that relation index,
		// in combo order.
		String[][] cases = { { "10", "1 2 3+4+5 9 10" }, { "3+4+5", "3+4+5 7+8 10" },
				{ "3+4+5", "1 2 3+4+5 7+8 10" }, { "10", "2 3+4+5 10" }, { "10", "9 10" },
				{ "10", "2 3+4+5 9 10" } };
		for (int relation = 0; relation < cases.length; relation++) {
			choose(relation);
			point(cases[relation][0], MouseEvent.MOUSE_MOVED);
			assertEquals("relation " + relation, names(cases[relation][1]), highlighted());
		}
	}

	@Test
	public void twoClicksHighlightPathOrSayThereIsNone() throws Exception {
		open(1);
		// a second window keeps its own canvas
		PedigreeViewer[] second = new PedigreeViewer[1];
		SwingUtilities.invokeAndWait(() -> second[0] = new PedigreeViewer(db, 2));
		choose(1);
		choose(6);
		point("7+8", MouseEvent.MOUSE_CLICKED);
		point("10", MouseEvent.MOUSE_CLICKED);
		// After the two clicks the path set is 1, 2, 3+4+5, 7+8 and 10, and it is still lit when
		// 7+8 is pointed at again.
		point("7+8", MouseEvent.MOUSE_MOVED);
		assertEquals(names("1 2 3+4+5 7+8 10"), highlighted());

		point("6", MouseEvent.MOUSE_CLICKED);
		// Sent through invokeLater, because the second click opens a modal message that would
		// block invokeAndWait; dialog() then polls for it.
		SwingUtilities.invokeLater(() -> mouse(MouseEvent.MOUSE_CLICKED, places.get("9")));
		JDialog none = PedigreeFrameTest.dialog();
		assertNotNull(none);
		// The first component of the dialog's content pane is the JOptionPane holding the message.
		String message = (String) ((JOptionPane) none.getContentPane().getComponent(0)).getMessage();
		assertTrue(message, message.matches("No path between (6 and 9|9 and 6)\\."));
		SwingUtilities.invokeAndWait(none::dispose);
		SwingUtilities.invokeAndWait(second[0]::dispose);
	}

	@Test
	public void exportWritesJpegOfAskedSize() throws Exception {
		open(1);
		File file = new File(folder.getRoot(), "pedigree.jpg");
		JButton exportButton = PedigreeFrameTest.button(window, "Export as JPG");
		SwingUtilities.invokeLater(() -> exportButton.dispatchEvent(
				new MouseEvent(exportButton, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JDialog export = PedigreeFrameTest.dialog();
		assertNotNull(export);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = PedigreeFrameTest.find(export, JTextField.class);
			fields.get(0).setText(file.getPath());
			fields.get(1).setText("640");
			fields.get(2).setText("480");
			PedigreeFrameTest.button(export, "OK").doClick();
		});
		JDialog wrote = PedigreeFrameTest.dialog();
		assertNotNull(wrote);
		SwingUtilities.invokeAndWait(wrote::dispose);

		BufferedImage image = ImageIO.read(file);
		assertEquals(640, image.getWidth());
		assertEquals(480, image.getHeight());
		// the nodes are black discs on the white background
		int dark = 0;
		// A pixel counts as dark when the top three bits of red, green and blue are all zero, so
		// each channel is below 32.
		for (int x = 0; x < 640; x++)
			for (int y = 0; y < 480; y++)
				if ((image.getRGB(x, y) & 0xe0e0e0) == 0)
					dark++;
		// The test requires more than 7 * 300 = 2100 dark pixels.
		assertTrue("dark pixels: " + dark, dark > 7 * 300);
	}
}
