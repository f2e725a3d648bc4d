/*
 * Builds a window that loads one family's pedigree from the database into a graph, merges nodes,
 * assigns layers, orders them with a Sugiyama pass seeded by an alternating initial order, and
 * then places them with a tree layout. The placed layout is handed to a 3D scene viewer. Node
 * shapes are chosen by the SEX property, and a colour modifier adds fills from the clique,
 * genotyped and affection values. A combo box swaps between a grouping handler, whose mode follows
 * the selection, and a path-selection handler. A selection handler writes the clicked node's key
 * into a read-only ID field, radio buttons pick the rotation axis, and a button exports the scene
 * as a JPEG.
 */
package ui.pedigree;

import app.event.Graph;
import app.event.GraphLayout;
import app.event.Node;
import app.layout.Layering;
import app.layout.NodeMerger;
import app.layout.TreeLayout;
import app.layout.sugiyama.ordering.AlternatingInitialOrder;
import app.layout.sugiyama.ordering.SugiyamaLayout;
import app.pedigree.db.PedigreeLoader;
import app.pedigree.graph.EventHandler;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;
import app.pedigree.graph.GroupingHandler;
import app.pedigree.graph.PathSelectionHandler;
import app.pedigree.graph.RenderStyle;
import app.pedigree.graph.SceneViewer;
import app.pedigree.graph.SelectionEvent;
import app.shape.DiamondGeometry;
import app.shape.DiscGeometry;
import app.shape.FanGeometry;
import app.shape.PlainShape;
import app.shape.SquareGeometry;
import app.shape.TaperedShape;
import app.style.ConditionalModifier;
import app.style.Modifier;
import ui.db.Database;
import ui.dialog.ExportDialog;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The Class PedigreeFrame.
 */
public class PedigreeFrame extends JFrame {
	/**
	 * Holds the X and Y rotation radio buttons so that only one of them can be selected at a time.
	 */
	private ButtonGroup rotationGroup = new ButtonGroup();
	private JTextField idField;
	private JComboBox relationBox;
	// grouping mode passed to the grouping handler (32 = all ancestors)
	int relationMode = 32;
	

	/**
	 * Copied from the constructor argument and used to choose the shape set. When it is false,
	 * line antialiasing is switched off, which makes the colour modifier use a light grey base
	 * colour instead of white.
	 */
	boolean colorByStatus;
	/**
	 * Each frame has its own viewer for its listeners and exportJpg.
	 */
	SceneViewer view;
	/**
	 * Base directory for the suggested export file name; it is resolved to an absolute path before
	 * use.
	 */
	private String exportFolder = "";
	
	/**
	 * Export jpg.
	 */
	public void exportJpg() {
		// The dialog opens prefilled with a path. Only if it is accepted is the scene rendered to
		// the chosen file at the dialog's width and height, followed by a confirmation message;
		// cancelling writes nothing.
		ExportDialog exportDlg = new ExportDialog(this);
		
		// Empty by default, so the suggested name is "export.jpg" in the working directory.
		String defaultName = new File(new File(exportFolder).getAbsoluteFile(), "export.jpg").getPath();
		exportDlg.setFileName(defaultName);
		boolean accepted = exportDlg.showDialog();
		
		if (accepted) {
			
			view.saveJpg(exportDlg.getFileName(), exportDlg.getWidth(), exportDlg.getHeight());	
			
			JOptionPane.showMessageDialog(this, "Wrote File: " + exportDlg.getFileName(), "Export JPEG", JOptionPane.INFORMATION_MESSAGE);	
		
			
			
		}
	}
	
	/**
	 * Instantiates a new pedigree frame.
	 * 
	 * @param db
	 *            the db
	 * @param fid
	 *            the fid
	 * @param affectionStatus
	 *            whether the nodes are drawn with the status shapes
	 */
	public PedigreeFrame(Database db, int fid, boolean affectionStatus) {
		
		// The model is loaded, merged and layered before the Sugiyama pass, and the tree layout
		// then works on the Sugiyama result, so each step reads what the previous step produced.
		setSize(800, 600);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		colorByStatus = affectionStatus;
		
		Graph model = new Graph();
		PedigreeLoader loader = new PedigreeLoader(db, fid);
		loader.load(model);
		
		
		RenderStyle lineStyle = new RenderStyle();
		lineStyle.setEdgeRatio(0.05f);
		lineStyle.setHighlightColor(Color.BLUE);
		
		GraphStyle style = new GraphStyle();
		style.setLabelColor(Color.BLUE);
		
		
		
		
		style.addLabel("id");
		style.addLabel("idmother");
		style.addLabel("idfather");
		
		
		// Merging runs before layering, so layers are assigned to the merged graph rather than the
		// raw loaded one.
		new NodeMerger(model).run();
		
		model.accept(new Layering());
		
		SugiyamaLayout sugiyama = new SugiyamaLayout(model, style, lineStyle);
		
		
		// The strategy is set before run() so that the ordering pass uses it.
		sugiyama.setOrderingStrategy(new AlternatingInitialOrder());
		sugiyama.run();
		
		GraphLayout layout = sugiyama.getLayout();
		
		// Works on the layout object that is later given to view.setModel, so the node and level
		// gaps set here determine the final positions.
		TreeLayout treelayout = new TreeLayout(layout);
		
		treelayout.setNodeGap(100);
		treelayout.setLevelGap(400);
		
		
		treelayout.run();
		
		
		view = new SceneViewer(SimpleUniverse.getPreferredConfiguration());
		
		
		
		view.setBackgroundColor(new Color(255, 255, 255));
		
		// Each branch registers one shape per SEX value 2, 1 and 0. For example, a node with SEX 1
		// gets a SquareGeometry when colorByStatus is false and a PlainShape with mode 2 when it
		// is true.
		if (!colorByStatus) {
		view.setLineAntialiasing(false);
		view.setBackFaceCulling(false);
		
		
		FanGeometry fanGeometry = new FanGeometry();
		view.addPlugin(new ConditionalModifier("SEX", Integer.valueOf(2), fanGeometry));
		
		SquareGeometry squareGeometry = new SquareGeometry();
		view.addPlugin(new ConditionalModifier("SEX", Integer.valueOf(1), squareGeometry));
		
		DiamondGeometry diamondGeometry = new DiamondGeometry();
		view.addPlugin(new ConditionalModifier("SEX", Integer.valueOf(0), diamondGeometry));
		}
		else {
			TaperedShape taperedShape = new TaperedShape();
		taperedShape.setMode(2);
		view.addPlugin(new ConditionalModifier("SEX", Integer.valueOf(2), taperedShape));
		
		PlainShape plainShape = new PlainShape();
		plainShape.setMode(2);
		view.addPlugin(new ConditionalModifier("SEX", Integer.valueOf(1), plainShape));
		
		DiscGeometry discGeometry = new DiscGeometry();
		discGeometry.setMode(2);
		view.addPlugin(new ConditionalModifier("SEX", Integer.valueOf(0), discGeometry));
		}
		
		// Applies only to nodes that are not expanded, and adds colours in a fixed order: a base
		// colour, then the extra colours below. The three properties are cast to Integer and
		// unboxed for the comparisons.
		view.addPlugin(new Modifier() {
			@Override
			public void apply(GraphNode node) {
				Node person = node.getPedigreeNode();
				if (!person.isExpanded()) {

					Integer clique = (Integer) person.getProperty("clique");

					Integer genotyped = (Integer) person.getProperty("genotyped");
					
					Integer affection = (Integer)person.getProperty("affection");

					

					if (view.isLineAntialiasing()) {
						node.addColor(Color.WHITE);
					} else {
						node.addColor(new Color(200, 200, 200));
					}
					
					if (affection == 2) {
						node.addColor(Color.red);
					}

					// && binds tighter than ||. For example, genotyped 1, clique 0 and affection 2
					// gives white or grey, then red, then dark grey.
					if (genotyped == 2 || clique == 0 && affection == 2) {
						node.addColor(Color.DARK_GRAY);
					}

					if (clique == (1)) {
						node.addColor(Color.red);
					}
				}

			}
		});
		view.setDragging(true);
		view.setLocked(true);
		
		JPanel pedigreePanel = new JPanel();
			
		
		pedigreePanel.setLayout(new BorderLayout());
		pedigreePanel.add(view.getComponent(), BorderLayout.CENTER);

		// JPanel for Control Objects such as buttons, labels, etc.
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BorderLayout());

		this.getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pedigreePanel, BorderLayout.CENTER);
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
		
		// Starts at 32, the mode for "all ancestors", which is the combo box's initially selected
		// entry.
		final GroupingHandler groupingHandler = new GroupingHandler(relationMode);

		final PathSelectionHandler pathHandler = new PathSelectionHandler();
		
		
		final String relations[] = { "all ancestors",
				"all successors", "all ancestors and successors",
				"maternal", "paternal", "maternal and paternal",
				"path between individuals" };
		relationBox = new JComboBox(relations);
		
		
		// Swing fires this for both the deselected and the selected item. getSelectedItem returns
		// the new entry both times, so the result is the same. The last entry switches to path
		// selection; any other entry maps to a grouping mode: 16 for successors, 64 for both, 2
		// for maternal, 4 for paternal, 8 for maternal and paternal.
		relationBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				JComboBox comBox = (JComboBox) event.getSource();
				if (comBox.getSelectedItem().equals(relations[6])) {
					view.removeHandler(groupingHandler);
					view.addHandler(pathHandler);
					// Clears highlight and selection so that nothing left over from grouping mode
					// carries into path selection.
					view.clearHighlight();
					view.clearSelection();
					
				} else {
					if (comBox.getSelectedItem().equals(relations[0]))
						relationMode = 32;
					if (comBox.getSelectedItem().equals(relations[1]))
						relationMode = 16;
					if (comBox.getSelectedItem().equals(relations[2]))
						relationMode = 64;
					if (comBox.getSelectedItem().equals(relations[3]))
						relationMode = 2;
					if (comBox.getSelectedItem().equals(relations[4]))
						relationMode = 4;
					if (comBox.getSelectedItem().equals(relations[5]))
						relationMode = 8;
					groupingHandler.setMode(relationMode);
					// Removing and then re-adding leaves the grouping handler registered after a
					// switch back from path mode.
					view.removeHandler(groupingHandler);
					view.addHandler(groupingHandler);
					view.removeHandler(pathHandler);
				}
			}
		});
		controlPanel.add(relationBox, BorderLayout.CENTER);

		idField = new JTextField();
		idField.setBackground(Color.WHITE);
		idField.setEditable(false);
		idField.setMinimumSize(new Dimension(200, 0));
		// With no column count set, the padding spaces give the field its preferred width before
		// any ID is shown.
		idField.setText("ID:                 ");
		controlPanel.add(idField, BorderLayout.WEST);
		
		setTitle("Pedigree View");

		
		

		// The model is the layout the tree layout has just positioned.
		view.setModel(layout);
		view.setDragging(true);
		view.addHandler(groupingHandler);
		view.addHandler(groupingHandler);
		view.addHandler(new EventHandler() {
			public void handle(SelectionEvent selectionEvent) {
				// Type 0 shows the key of the selected node. Type 1 resets the text. Other types
				// are ignored.
				switch (selectionEvent.getType()) {
					case 0:
						// The key is shown through its toString form.
						Object id = selectionEvent.getNode().getKey();
						String s = id.toString();
						
						// Set text of the ID field with the key of the node which was clicked on
						idField.setText("ID: " +s);
						break;

					case 1:
						idField.setText("ID: ");
						break;
				}
			}
		});
		
		
		
		JPanel checkPanel = new JPanel();
		
		
		
		checkPanel.setLayout(new BorderLayout());
		
		final JRadioButton xRotate = new JRadioButton();
		// The axis switches on mouse release; this handler enables X rotation only and turns mouse
		// rotation off.
		xRotate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent event) {
				view.setYRotateEnabled(false);
				view.setXRotateEnabled(true);
				view.setMouseRotate(false);
			}
		});
		this.rotationGroup.add(xRotate);
		xRotate.setText("X Rotation");
		// Preselected to match the X-only rotation set at the end of the constructor.
		xRotate.setSelected(true);
		checkPanel.add(xRotate, BorderLayout.WEST);

		final JRadioButton yRotate = new JRadioButton();
		this.rotationGroup.add(yRotate);
		yRotate.setText("Y Rotation");
		yRotate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent event) {
				view.setYRotateEnabled(true);
				view.setXRotateEnabled(false);
				view.setMouseRotate(false);
			}
		});
		checkPanel.add(yRotate, BorderLayout.CENTER);
		controlPanel.add(checkPanel, BorderLayout.EAST);

		JButton exportButton = new JButton();
		// Exports through the same exportJpg path that opens the dialog.
		exportButton.addMouseListener(new MouseAdapter() {
			
		@Override
		public void mouseClicked(MouseEvent e) {
			exportJpg();
		}
		});
	    
		exportButton.setText( "Export as JPG");
		checkPanel.add(exportButton, BorderLayout.EAST);
		
		// The initial rotation state matches the preselected X button. markDirty comes last, once
		// the model, plugins and handlers are in place.
		view.setYRotateEnabled(false);
		view.setXRotateEnabled(true);
		view.markDirty();
	}
}
