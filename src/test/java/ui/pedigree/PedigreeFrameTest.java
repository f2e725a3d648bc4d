/*
 * Drives the 3D pedigree window over a copy of the example database. open builds and shows the
 * frame on the event thread and adds a viewer handler that tracks the node under the pointer. It
 * then waits until Java 3D has rendered, since picking needs a rendered frame. Helpers project a
 * node's position through the canvas transforms to a pixel, send mouse events there, and read back
 * highlights, combo choices, buttons and dialogs. The static finders are also used by
 * PedigreeViewerTest. Tests cover the shapes built per sex and mode, hover labels, rotation about
 * one axis, relative and path highlighting, and JPEG export.
 */
package ui.pedigree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.event.GraphLayout;
import app.event.Node;
import app.pedigree.graph.ConnectionStyle;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.SceneViewer;
import app.shape.DiamondGeometry;
import app.shape.DiscGeometry;
import app.shape.FanGeometry;
import app.shape.PlainShape;
import app.shape.SquareGeometry;
import app.shape.TaperedShape;
import ui.db.Database;
import ui.db.ExampleDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 3D pedigree window on a copy of the example database, driven by mouse events on its Java 3D
 * canvas (run under X, e.g. Xvfb). A node is found on the canvas by projecting its centre.
 */
public class PedigreeFrameTest {

	/**
	 * open takes a new subfolder each time, so two opens in one test get separate database copies.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Database db;
	PedigreeFrame frame;
	Canvas3D canvas;
	Node hovered;
	Point at;

	/**
	 * frame and db are overwritten, so a second open in the same test must come after close.
	 */
	void open(int fid, boolean status) throws Exception {
		db = ExampleDatabase.open(folder.newFolder());
		SwingUtilities.invokeAndWait(() -> {
			frame = new PedigreeFrame(db, fid, status);
			frame.setVisible(true);
		});
		canvas = (Canvas3D) frame.view.getComponent();
		// Event type 0 is taken as a hover: hovered holds its node, and any other type clears it.
		frame.view.addHandler(event -> hovered = event.getType() == 0 ? event.getNode() : null);
		// picking needs the view of a rendered frame
		for (int i = 0; i < 100 && canvas.getView().getFrameNumber() < 2; i++)
			Thread.sleep(100);
		Thread.sleep(300);
	}

	@After
	public void close() throws Exception {
		// close can run twice, since the shapes test calls it after each pass and @After runs it
		// again; the null check makes the second call do nothing.
		if (frame != null) {
			SwingUtilities.invokeAndWait(() -> frame.dispose());
			db.close();
			frame = null;
		}
	}

	Transform3D model() throws Exception {
		// Reads the viewer's private modelTransform group by reflection, to see the rotation the
		// mouse behavior has applied.
		Field field = SceneViewer.class.getDeclaredField("modelTransform");
		field.setAccessible(true);
		Transform3D t = new Transform3D();
		((TransformGroup) field.get(frame.view)).getTransform(t);
		return t;
	}

	GraphNode view(String key) {
		return frame.view.getModel().getNodeView(key);
	}

	void mouse(Component c, int id, int x, int y, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
				new MouseEvent(c, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Moves off every node, then onto the node's pixel (or one next to it); true when it is hovered. */
	boolean hover(GraphNode node) throws Exception {
		Transform3D t = new Transform3D();
		canvas.getVworldToImagePlate(t);
		// Multiplying by the model transform maps a node's model coordinates onto the image plate
		// as the canvas draws them.
		t.mul(model());
		// The y coordinate is negated to match the way node positions are placed in the scene.
		Point3d p = new Point3d(node.getPosX(), -node.getPosY(), node.getPosZ());
		t.transform(p);
		Point2d pixel = new Point2d();
		canvas.getPixelLocationFromImagePlate(p, pixel);
		// Tries a 5 by 5 grid of points 2 pixels apart around the projected pixel: d = 0 gives
		// offset (-4, -4), d = 12 the centre, and d = 24 gives (4, 4).
		for (int d = 0; d < 25; d++) {
			at = new Point((int) pixel.x + 2 * (d % 5 - 2), (int) pixel.y + 2 * (d / 5 - 2));
			// The move to (0, 0) is expected to land off every node, so the next move counts as
			// entering the node.
			mouse(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 0);
			mouse(canvas, MouseEvent.MOUSE_MOVED, at.x, at.y, 0);
			// Compares by identity with the node the handler recorded, relying on the handler
			// having run during the dispatch.
			if (hovered == node.getPedigreeNode())
				return true;
		}
		return false;
	}

	void click(GraphNode node) throws Exception {
		assertTrue(hover(node));
		// Clicks the pixel where the hover succeeded, kept in at.
		mouse(canvas, MouseEvent.MOUSE_CLICKED, at.x, at.y, 0);
	}

	TreeSet<String> highlighted() {
		TreeSet<String> keys = new TreeSet<String>();
		// A sorted set makes the comparison ignore order; keys sort as strings, so 10 comes before
		// 2.
		for (GraphNode v : frame.view.getModel().getAllViews().values())
			if (v.isHighlighted())
				keys.add(v.getPedigreeNode().getKey().toString());
		return keys;
	}

	void choose(String relation) throws Exception {
		// The first combo box chooses which relatives a hover highlights.
		SwingUtilities.invokeAndWait(() -> find(frame, JComboBox.class).get(0).setSelectedItem(relation));
	}

	/**
	 * Depth-first search of the component tree: a match that is itself a container is searched
	 * too, so nested matches follow their parent in the list.
	 */
	static <T extends Component> List<T> find(Container in, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : in.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	static JButton button(Container in, String text) {
		for (JButton button : find(in, JButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	static JDialog dialog() throws Exception {
		// Each failed scan is followed by a 100 ms sleep, for up to 100 scans; null means no
		// dialog showed in that time.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
		return null;
	}

	static String message(JDialog dialog) throws Exception {
		String message = find(dialog, JOptionPane.class).get(0).getMessage().toString();
		// Disposing the dialog here keeps a later dialog() call from finding it again.
		SwingUtilities.invokeAndWait(dialog::dispose);
		return message;
	}

	@Test
	public void buildsShapesForEveryPersonInBothSets() throws Exception {
		// Both modes run in one test, opening and closing the frame for each.
		for (boolean status : new boolean[] { false, true }) {
			open(-1, status);
			// The shape classes are indexed by the sex property, 0 to 2, with a different set for
			// each mode.
			Class<?>[] bySex = status ? new Class<?>[] { DiscGeometry.class, PlainShape.class, TaperedShape.class }
					: new Class<?>[] { DiamondGeometry.class, SquareGeometry.class, FanGeometry.class };
			GraphLayout layout = frame.view.getModel();
			int persons = 0;
			for (GraphNode v : layout.getAllViews().values()) {
				Node person = v.getPedigreeNode();
				// Expanded nodes stand for several people and are skipped, so only the 17 persons
				// are counted.
				if (person.isExpanded())
					continue;
				persons++;
				assertTrue(bySex[(Integer) person.getProperty("sex")].isInstance(v.getKinds().get(0)));
				GeometryArray shape = (GeometryArray) v.getUserData();
				if (shape == null) // drawn within the node of its siblings
					assertNotNull(person.getKey().toString(), layout.getNodeView(person.getParent()).getUserData());
				else // lit solids in status mode
					assertEquals(status, (shape.getVertexFormat() & GeometryArray.NORMALS) != 0);
			}
			assertEquals(17, persons);
			// Every edge view must carry a tag.
			for (ConnectionStyle edge : layout.getEdgeViews())
				assertNotNull(edge.getTag());
			close();
		}
	}

	@Test
	public void hoverShowsKeyOfEveryDrawnNode() throws Exception {
		open(-1, false);
		// The first text field shows the hovered node's key after "ID: ".
		JTextField id = find(frame, JTextField.class).get(0);
		boolean aggregate = false;
		for (GraphNode v : frame.view.getModel().getAllViews().values())
			if (v.getUserData() != null) {
				assertTrue(v.getPedigreeNode().getKey().toString(), hover(v));
				assertEquals("ID: " + v.getPedigreeNode().getKey(), id.getText());
				// At least one hovered node must be an expanded aggregate, so aggregates can be
				// picked too.
				aggregate |= v.getPedigreeNode().isExpanded();
			}
		assertTrue(aggregate);
	}

	@Test
	public void rotationButtonsTurnAboutTheirAxisOnly() throws Exception {
		open(1, false);
		// The test relies on a release event on each radio button to set the axis that drags
		// rotate about.
		for (JRadioButton button : find(frame, JRadioButton.class)) {
			mouse(button, MouseEvent.MOUSE_RELEASED, 1, 1, 0);
			Thread.sleep(300);
			Matrix3d before = new Matrix3d();
			model().get(before);
			// A press at (100, 100) and four drags 40 pixels apart, ending at (260, 260), form one
			// diagonal drag.
			mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.BUTTON1_DOWN_MASK);
			for (int i = 1; i <= 4; i++) {
				Thread.sleep(150);
				mouse(canvas, MouseEvent.MOUSE_DRAGGED, 100 + 40 * i, 100 + 40 * i, InputEvent.BUTTON1_DOWN_MASK);
			}
			mouse(canvas, MouseEvent.MOUSE_RELEASED, 260, 260, 0);
			// the turn of this drag alone: after times the inverse of before, once the behavior
			// has applied the drag
			before.transpose();
			boolean x = button.getText().startsWith("X");
			Matrix3d turn = new Matrix3d();
			// Matrix3d starts as all zeros, so i == 0 forces the first read; after that it polls
			// up to 50 times, 100 ms apart, until the turned component drops below 0.9.
			for (int i = 0; i == 0 || i < 50 && (x ? turn.m11 : turn.m00) >= 0.9; i++) {
				Thread.sleep(100);
				model().get(turn);
				turn.mul(before);
			}
			// An X button must keep the x axis fixed (m00 = 1) while m11 drops below 0.9; any
			// other button is checked the same way about y, with m11 and m00 swapped.
			assertEquals(button.getText(), 1, x ? turn.m00 : turn.m11, 1e-6);
			assertTrue(button.getText(), (x ? turn.m11 : turn.m00) < 0.9);
		}
	}

	@Test
	public void hoverHighlightsChosenRelatives() throws Exception {
		open(-1, false);
		choose("maternal and paternal");
		// Hovering 10 with maternal and paternal relatives lights 10 with 2, 9 and 18.
		assertTrue(hover(view("10")));
		assertEquals(new TreeSet<String>(Arrays.asList("10", "18", "2", "9")), highlighted());
		// 16 and 17 are drawn one by one, their aggregate 21 expanded: they light with it
		choose("all successors");
		assertTrue(hover(view("11")));
		assertEquals(new TreeSet<String>(Arrays.asList("11", "20", "21", "16", "17")), highlighted());
	}

	@Test
	public void twoClicksHighlightPathOrSayThereIsNone() throws Exception {
		open(-1, false);
		// a second window keeps its own viewer
		PedigreeFrame[] second = new PedigreeFrame[1];
		// The second frame shares the database, is never shown, and is disposed at the end.
		SwingUtilities.invokeAndWait(() -> second[0] = new PedigreeFrame(db, 2, false));
		choose("all successors");
		choose("path between individuals");
		click(view("10"));
		click(view("19"));
		// The path stays highlighted after the pointer has moved off the nodes.
		mouse(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 0);
		assertEquals(new TreeSet<String>(Arrays.asList("1", "10", "18", "19", "2")), highlighted());

		// A new pair of clicks starts another path query, and 10 and 20 have no path.
		click(view("10"));
		assertTrue(hover(view("20")));
		// This click goes through invokeLater, because the no-path message is a modal dialog that
		// would block invokeAndWait until closed.
		SwingUtilities.invokeLater(() -> canvas.dispatchEvent(
				new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false, MouseEvent.BUTTON1)));
		// The pair can appear in either order in the message, so both are accepted.
		assertTrue(message(dialog()).matches("No path between (10 and 20|20 and 10)\\."));
		SwingUtilities.invokeAndWait(second[0]::dispose);
	}

	@Test
	public void exportWritesJpegOfAskedSize() throws Exception {
		open(1, true);
		File file = new File(folder.getRoot(), "pedigree.jpg");
		JButton export = button(frame, "Export as JPG");
		// Also sent through invokeLater, since the click opens a modal dialog asking for file,
		// width and height.
		SwingUtilities.invokeLater(() -> export.dispatchEvent(
				new MouseEvent(export, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JDialog ask = dialog();
		List<JTextField> fields = find(ask, JTextField.class);
		// The fields are the file path, width and height, in that order.
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(file.getPath());
			fields.get(1).setText("320");
			fields.get(2).setText("200");
			button(ask, "OK").doClick();
		});
		// A second dialog reports the written file.
		assertEquals("Wrote File: " + file.getPath(), message(dialog()));
		BufferedImage image = ImageIO.read(file);
		assertEquals(320, image.getWidth());
		assertEquals(200, image.getHeight());
	}
}
