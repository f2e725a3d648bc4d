/*
 * Builds a 2D pedigree window for one family. It loads the family into pedigreeModel, merges
 * nodes, assigns layers, runs a Sugiyama layout with its default ordering and then a tree layout,
 * and draws the result on a PedigreeCanvas. Symbols are chosen by the lowercase "sex" property, a
 * colour modifier fills nodes from the clique, genotyped and affection values, and a label
 * modifier adds person data. A combo box switches between grouping and path-selection handlers, a
 * button exports a JPEG, and refresh lets callers request a redraw.
 */
package ui.pedigree;

import app.event.Graph;
import app.event.Node;
import app.layout.Layering;
import app.layout.NodeMerger;
import app.layout.TreeLayout;
import app.layout.sugiyama.ordering.SugiyamaLayout;
import app.pedigree.db.PedigreeLoader;
import app.pedigree.graph.GraphCanvas;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;
import app.pedigree.graph.GroupingHandler;
import app.pedigree.graph.PathSelectionHandler;
import app.pedigree.graph.PedigreeCanvas;
import app.pedigree.graph.RenderStyle;
import app.style.ConditionalModifier;
import app.style.LabelModifier;
import app.style.Modifier;
import chart.symbols.CircleSymbol;
import chart.symbols.DiamondSymbol;
import chart.symbols.SquareSymbol;
import ui.db.Database;
import ui.dialog.ExportDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The Class PedigreeViewer.
 */
public class PedigreeViewer extends JFrame {
	private JComboBox relationBox;

	JPanel viewPanel;
	
	/**
	 * Label plugin kept as a field; its mode is set after it is registered with the canvas.
	 */
	private LabelModifier personData;

	/**
	 * Filled once by the loader in the constructor; merging, layering and layout all run on this
	 * graph.
	 */
	final Graph pedigreeModel = new Graph();
	
	/**
	 * Public; each viewer window has its own canvas for its listeners and exportJpg.
	 */
	public GraphCanvas viewer;
	
	// grouping mode passed to the grouping handler (32 = all ancestors)
	int relationMode = 32;
	
	/**
	 * Base directory for the suggested export file name; it is resolved to an absolute path.
	 */
	private String exportFolder = "";
	
	/**
	 * Same dialog flow as the 3D frame, except that the canvas renders the image; nothing is
	 * written unless the dialog is accepted.
	 */
	public void exportJpg() {
		ExportDialog exportDlg = new ExportDialog(this);
		
		// Empty by default, so the suggested name is "export.jpg" in the working directory.
		String defaultName = new File(new File(exportFolder).getAbsoluteFile(), "export.jpg").getPath();
		exportDlg.setFileName(defaultName);
		boolean accepted = exportDlg.showDialog();
		
		if (accepted) {
			
			viewer.saveJpg(exportDlg.getFileName(), exportDlg.getWidth(), exportDlg.getHeight());	
			
			JOptionPane.showMessageDialog(this, "Wrote File: " + exportDlg.getFileName(), "Export JPEG", JOptionPane.INFORMATION_MESSAGE);	
		
			
		}
	}
	
	/**
	 * Instantiates a new pedigree viewer.
	 * 
	 * @param db
	 *            the db
	 * @param fid
	 *            the fid
	 */
	public PedigreeViewer(Database db, int fid) {
		
		setSize(800, 600);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		

		PedigreeLoader loader = new PedigreeLoader(db, fid);
		loader.load(pedigreeModel);
		
		
		// Line colours for the default, blocked and highlighted states, plus a bundle size of 5.
		RenderStyle lineStyle = new RenderStyle();
		
		lineStyle.setVisible(true);
		
		lineStyle.setDefaultColor(new Color(50, 50, 50));
		lineStyle.setBlockedColor(new Color(200, 200, 200));
		lineStyle.setHighlightColor(Color.BLUE);
		lineStyle.setBundleSize(5);
		
		GraphStyle style = new GraphStyle();
		style.setHighlightColor(new Color(255, 255, 255));
		style.setLabelColor(Color.BLUE);
		
		style.addLabel("id");
		style.addLabel("idmother");
		style.addLabel("idfather");
		
		new NodeMerger(pedigreeModel).run();
		
		pedigreeModel.accept(new Layering());
		
		
		SugiyamaLayout sugiyama = new SugiyamaLayout(pedigreeModel, style, lineStyle);
		sugiyama.run();
		
		// Runs after the Sugiyama pass so that it positions that pass's result before the canvas
		// is built from it.
		TreeLayout treelayout = new TreeLayout(sugiyama.getLayout());
		
		treelayout.run();
		
		
		viewer = new PedigreeCanvas(sugiyama.getLayout());
		

		viewer.setBackgroundColor(new Color(255, 255, 255));
		
		// A Swing component has one parent, so adding it to viewPanel below moves it out of the
		// content pane before the layout is reset.
		getContentPane().add(viewer.getComponent());
		

		
		 viewPanel = new JPanel();
		
		
		viewPanel.setLayout(new BorderLayout());
		viewPanel.add(viewer.getComponent(), BorderLayout.CENTER);

		
		// JPanel for Control Objects such as buttons, labels, etc.
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BorderLayout());

		this.getContentPane().setLayout(new BorderLayout());
		getContentPane().add(viewPanel, BorderLayout.CENTER);
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
		
		final GroupingHandler groupingHandler = new GroupingHandler(relationMode);

		final PathSelectionHandler pathHandler = new PathSelectionHandler();
		
		
		final String relations[] = { "all ancestors",
				"all successors", "all ancestors and successors",
				"maternal", "paternal", "maternal and paternal",
				"path between individuals" };
		relationBox = new JComboBox(relations);
		
		
		// The last entry installs only the path handler; the path handler is removed before it is
		// added again. Other entries map to grouping modes 16, 64, 2, 4 and 8, in the same way as
		// in the 3D frame.
		relationBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				JComboBox comBox = (JComboBox) event.getSource();
				if (comBox.getSelectedItem().equals(relations[6])) {
					viewer.removeHandler(groupingHandler);
					viewer.removeHandler(pathHandler);
					viewer.addHandler(pathHandler);
					viewer.clearHighlight();
					viewer.clearSelection();
					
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
					viewer.removeHandler(groupingHandler);
					viewer.addHandler(groupingHandler);
					viewer.removeHandler(pathHandler);
				}
			}
		});
		// With no constraint given, BorderLayout places the box in CENTER, and the export button
		// takes EAST.
		controlPanel.add(relationBox);

		JButton exportButton = new JButton();
		exportButton.addMouseListener(new MouseAdapter() {
			
		@Override
		public void mouseClicked(MouseEvent e) {
			exportJpg();
		}
		});
	    
		exportButton.setText( "Export as JPG");
		controlPanel.add(exportButton, BorderLayout.EAST);
		
		
		
		
		
		setTitle("Pedigree View");

		// One symbol per "sex" value 0, 1 and 2; the key is lowercase here.
		viewer.addPlugin(new ConditionalModifier("sex", Integer.valueOf(0), new DiamondSymbol()));
		viewer.addPlugin(new ConditionalModifier("sex", Integer.valueOf(1), new SquareSymbol()));
		viewer.addPlugin(new ConditionalModifier("sex", Integer.valueOf(2), new CircleSymbol()));
		
		// Adds white to every unexpanded node, then red for affection 2, grey for genotyped 2 or
		// for clique 0 with affection 2, and red for clique 1. For example, clique 1, genotyped 1
		// and affection 1 gives white then red.
		viewer.addPlugin(new Modifier() {
			@Override
			public void apply(GraphNode node) {
				Node person = node.getPedigreeNode();
				if (!person.isExpanded()) {

					Integer clique = (Integer) person.getProperty("clique");

					Integer genotyped = (Integer) person.getProperty("genotyped");
					
					Integer affection = (Integer)person.getProperty("affection");

					

					
						node.addColor(Color.WHITE);
					

					
					if (affection == 2) {
						node.addColor(Color.red);
					}

					if (genotyped == 2 || clique == 0 && affection == 2) {
						node.addColor(Color.gray);
					}

					if (clique == (1)) {
						node.addColor(Color.red);
					}
				}

			}
		});
		
		
		// Registered after the shape and colour plugins.
		personData = new LabelModifier();
		viewer.addPlugin(personData);
		personData.setMode(1);
		
		
		// Reset runs once all plugins are in place, before dragging and the initial grouping
		// handler are enabled.
		viewer.reset();
		viewer.setDragging(true);
		viewer.addHandler(groupingHandler);
	}
	
	
	/**
	 * Marks the canvas dirty so that callers can request a redraw after changes.
	 */
	public void refresh() {
		
		viewer.markDirty();

	}
	
}
