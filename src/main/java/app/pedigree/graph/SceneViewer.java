/*
 * Draws a graph layout as a Java 3D scene on a Canvas3D and turns mouse input into hover,
 * selection and drag feedback. setModel and reset both go through rebuildScene, which builds a
 * fresh root branch (background, lights, a scaled model TransformGroup with a MouseRotate, node
 * shapes and one LineArray for all edges) and swaps it into the Locale. Each node view keeps its
 * main geometry in its user data, and each edge keeps its first color index in its tag. Highlight,
 * selection and drag methods recolor these in place without rebuilding, so they depend on a
 * rebuild having run first. Picking returns the node key stored as user data on the geometry under
 * the cursor.
 */
package app.pedigree.graph;

import app.event.GraphLayout;
import app.event.Node;
import app.shape.DiscGeometry;
import app.shape.GeometryBase;
import app.shape.GeometryFactory;
import app.style.Modifier;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickIntersection;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Locale;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class SceneViewer extends GraphCanvas {
	/**
	 * Holds the single edge Shape3D built by createEdgeSwitch; replaced on every rebuild.
	 */
	private Switch wireSwitch;
	/**
	 * createNodeShapes attaches node shapes directly to modelTransform, so this switch gets no
	 * children of its own.
	 */
	private Switch nodeSwitch;

	private SimpleUniverse universe;
	private Locale locale;
	private OrbitBehavior orbit;
	/**
	 * One box shared by the orbit behavior, the MouseRotate, the background and both lights; each
	 * acts only inside it.
	 */
	private BoundingBox schedulingBounds;
	private PickCanvas pickCanvas;
	private Canvas3D canvas;


	/**
	 * Set on press and cleared by the first left-button drag event, so only that first event of a
	 * gesture sets the resize cursor and is swallowed.
	 */
	private boolean mousePressed = false;
	/**
	 * Node under the cursor, marked focused; mouseMoved compares it by reference so enter and
	 * leave events fire once per change.
	 */
	private GraphNode hoveredNode = null;

	/**
	 * Two vertices per edge view; an edge's colors sit at its tag index and the index after it.
	 */
	private LineArray edgeLines;

	/**
	 * Null until the first rebuild, so before that the rotate-axis setters only store their flags.
	 */
	private MouseRotate mouseRotate;
	/**
	 * The rendering flags below are read only while the scene is built, so a change shows after
	 * the next rebuildScene.
	 */
	private boolean transparencyEnabled;
	private boolean lineAntialiasing;
	private boolean backFaceCulling;
	private boolean lightingEnabled;
	/**
	 * Kept so the next rebuild can swap it out of the Locale with replaceBranchGraph.
	 */
	private BranchGroup root;
	/**
	 * Parent of all model geometry; the fit-to-bounds scale and the MouseRotate both act on its
	 * transform.
	 */
	private TransformGroup modelTransform;
	private boolean showGrid;
	private boolean yRotateEnabled;
	private boolean xRotateEnabled;

	/**
	 * Sets up the canvas, view, locale, orbit and picking; no scene exists until setModel or reset
	 * calls rebuildScene.
	 */
	public SceneViewer(GraphicsConfiguration gc) {
		this.transparencyEnabled = false;
		this.lineAntialiasing = false;
		this.backFaceCulling = true;
		this.lightingEnabled = true;
		this.showGrid = false;
		this.yRotateEnabled = false;
		this.xRotateEnabled = true;
		// Create 3D canvas
		this.canvas = new Canvas3D(gc);
		// Create 3D universe
		this.universe = new SimpleUniverse(canvas);

		// Set the viewing transforms.
		ViewingPlatform viewingPlatform = this.universe.getViewingPlatform();
		viewingPlatform.setNominalViewingTransform();

		this.universe.getViewer().setDvrFactor(0.1f);
		// Clip everything farther than 200 units.
		this.universe.getViewer().getView().setBackClipDistance(200.0);
		// A very small front clip distance keeps geometry drawn even when the camera is zoomed in
		// close to it.
		this.universe.getViewer().getView().setFrontClipDistance(1E-4);

		// Create a Locale.
		this.locale = new Locale(universe);
		// Create bounds for scene scheduling and behaviors.
		this.schedulingBounds = new BoundingBox(
				new Point3d(-2E4, -2E5, -2E5), new Point3d(2E5, 2E5, 2E5));

		// Mouse controls for ViewPlatform.
		this.orbit = new OrbitBehavior(canvas, OrbitBehavior.REVERSE_ALL);
		// Rotation and translation start off, leaving zoom as the orbit's only active control;
		// setMouseRotate and setSnapToGrid turn them on.
		this.orbit.setRotateEnable(false);
		this.orbit.setTranslateEnable(false);
		// A vertical rotation factor of 0 means vertical mouse motion never tilts the view through
		// the orbit.
		this.orbit.setRotFactors(0.3, 0.0);
		this.orbit.setTransFactors(0.2, 0.2);
		this.orbit.setZoomFactor(0.1);
		this.orbit.setSchedulingBounds(schedulingBounds);
		viewingPlatform.setViewPlatformBehavior(orbit);

		// Set up pick canvas.
		this.pickCanvas = new PickCanvas(canvas, locale);
		// Intersection info is needed so pickObject can read the GeometryArray that was hit; a
		// tolerance of 0 requires the ray to touch the geometry itself.
		this.pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
		this.pickCanvas.setTolerance(0.0f);

		// Mouse controls for picking.
		MouseHandler mouseHandler = new MouseHandler();
		// One handler serves both listener kinds so the press flag set in mousePressed is seen by
		// mouseDragged.
		canvas.addMouseListener(mouseHandler);
		canvas.addMouseMotionListener(mouseHandler);
	}

	@Override
	public void setModel(GraphLayout model) {
		// The superclass stores the model first, because rebuildScene reads it.
		super.setModel(model);
		rebuildScene();
	}

	@Override
	public Component getComponent() {
		return this.canvas;
	}

	@Override
	public void markDirty() {
		// Each rot call replaces the whole matrix with a zero-angle rotation, so any rotation
		// applied by the MouseRotate is discarded and only the scale remains.
		Transform3D totalModelTran = new Transform3D();
		totalModelTran.rotX(0.0);
		totalModelTran.rotY(0.0);
		totalModelTran.rotZ(0);
		Transform3D scaleTran = new Transform3D();
		// The layout is fitted to 1 unit wide or 0.5 unit high, whichever is tighter: bounds
		// 400x100 give min(0.0025, 0.005) = 0.0025.
		scaleTran
				.setScale(Math.min((float) 1 / model.getBounds().width,
						(float) 0.5 / model.getBounds().height));

		totalModelTran.mul(scaleTran);
		this.modelTransform.setTransform(totalModelTran);

		// The camera is reset as well, undoing earlier zoom and offset changes.
		this.universe.getViewingPlatform().setNominalViewingTransform();
	}

	@Override
	public void setZoom(double factor) {
		// Called first so getZoom returns the new factor.
		super.setZoom(factor);
		// Guards calls that arrive before the constructor has assigned universe.
		if (this.universe != null) {
			// Modify the viewing transform.
			TransformGroup vpTransformGroup = this.universe
					.getViewingPlatform().getViewPlatformTransform();
			Transform3D currentVTrans = new Transform3D();
			Transform3D scaleTrans = new Transform3D();
			vpTransformGroup.getTransform(currentVTrans);
			scaleTrans.setScale(getZoom());
			// The scale is multiplied onto the current view transform rather than replacing it, so
			// successive calls compound.
			currentVTrans.mul(scaleTrans);
			vpTransformGroup.setTransform(currentVTrans);
		}
	}

	@Override
	public void setOffsetX(double x) {
		if (this.universe != null) {
			// Modify the viewing transform.
			TransformGroup vpTransformGroup = this.universe
					.getViewingPlatform().getViewPlatformTransform();
			Transform3D currentVTrans = new Transform3D();
			Transform3D scaleTrans = new Transform3D();
			vpTransformGroup.getTransform(currentVTrans);
			// Only the change from the stored offset is applied, read before super stores the new
			// value: going from 3 to 5 moves the view by -2 on x.
			scaleTrans.setTranslation(new Vector3d(-(x - getOffsetX()), 0.0, 0));
			currentVTrans.mul(scaleTrans);
			vpTransformGroup.setTransform(currentVTrans);
		}
		// Must stay after the transform update, since the delta above uses the old offset.
		super.setOffsetX(x);
	}

	@Override
	public void setOffsetY(double y) {
		if (this.universe != null) {
			// Modify the viewing transform.
			TransformGroup vpTransformGroup = this.universe
					.getViewingPlatform().getViewPlatformTransform();
			Transform3D currentVTrans = new Transform3D();
			Transform3D scaleTrans = new Transform3D();
			vpTransformGroup.getTransform(currentVTrans);
			// Unlike x, the y delta is not negated.
			scaleTrans.setTranslation(new Vector3d(0, y - getOffsetY(), 0));
			currentVTrans.mul(scaleTrans);
			vpTransformGroup.setTransform(currentVTrans);
		}
		super.setOffsetY(y);
	}

	@Override
	public void clearHighlight() {
		// Every node is unhighlighted in a first pass before any edges are reset.
		for (GraphNode nv : this.highlightedNodes.values()) {
			nv.setHighlighted(false);
			refreshNode(nv);
		}
		// Edges go back to their default colors only after every node has been unflagged.
		for (GraphNode nv : this.highlightedNodes.values()) {
			for (ConnectionStyle ev : nv.getInEdges()) {
				updateEdgeColor(ev, ev.getDefaultColor());
			}
			for (ConnectionStyle ev : nv.getOutEdges()) {
				updateEdgeColor(ev, ev.getDefaultColor());
			}
		}

		// Runs last because both loops above iterate highlightedNodes.
		super.clearHighlight();
	}

	@Override
	public void highlightNode(Node node) {
		// The view is looked up by the node's key, so the node must have a view in the current
		// model.
		GraphNode nodeView = this.model.getNodeView(node.getKey());

		// The node is marked highlighted before its edges are checked, so edges that connect two
		// highlighted nodes light up from either side.
		nodeView.setHighlighted(true);
		updateNodeColor(nodeView, nodeView.getHighlightColor());

		for (ConnectionStyle ev : nodeView.getInEdges()) {
			// An incoming edge is highlighted only when its source node is also highlighted.
			if ((ev.getFrom().isHighlighted())) {
				updateEdgeColor(ev, ev.getHighlightColor());
			}
		}
		// An outgoing edge is highlighted when any of its target nodes is highlighted or focused.
		for (ConnectionStyle ev : nodeView.getOutEdges()) {
			boolean lit = false;
			for (GraphNode target : ev.getToNodes()) {
				lit = lit
						|| target.isHighlighted() || target.isFocused();
			}
			if (lit)
				updateEdgeColor(ev, ev.getHighlightColor());
		}

		super.highlightNode(node);
	}

	@Override
	public void highlight(Collection<Node> nodes) {
		// Each node is lit before the next, so edges between nodes in the same collection light
		// once both ends are flagged.
		for (Node node : nodes) {
			highlightNode(node);
			// the members of an aggregate drawn one by one (its view enabled) light with it
			if (model.getNodeView(node.getKey()).isEnabled())
				for (Node member : node.getChildren())
					highlightNode(member);
		}
		super.highlight(nodes);
	}

	@Override
	public void clearSelection() {
		// Runs before super empties selectedNodes; with the selected flag cleared, refreshNode
		// falls back to the highlight or default color.
		for (Object key : this.selectedNodes.keySet()) {
			GraphNode nodeView = this.model.getNodeView(key);
			nodeView.setSelected(false);
			refreshNode(nodeView);
		}
		super.clearSelection();
	}

	@Override
	public void deselect(Node node) {
		// The superclass runs first so refreshNode sees the state after deselection.
		super.deselect(node);
		GraphNode nv = model.getNodeView(node.getKey());
		refreshNode(nv);
	}

	@Override
	public void clearDragged() {
		// Nodes go back to full opacity; for edges, the line width is passed as the alpha value.
		for (GraphNode nv : this.draggedNodes.values()) {
			updateNodeAlpha(nv, 1.0f);
			for (ConnectionStyle ev : nv.getInEdges()) {
				updateEdgeAlpha(ev, ev.getLineWidth());
			}
			for (ConnectionStyle ev : nv.getOutEdges()) {
				updateEdgeAlpha(ev, ev.getLineWidth());
			}
		}
		// Runs after the loop, which iterates draggedNodes.
		super.clearDragged();
	}

	@Override
	public void select(Node node) {
		// Unless the view is locked, earlier selection colors are reset before the new node is
		// selected, so it stays in the selection. Its color is applied afterwards so it is not
		// overwritten.
		if (!isLocked())
			clearSelection();
		// Also cleared when locked: nothing is cleared, so the new node joins the existing
		// selection.
		super.select(node);
		GraphNode nv = model.getNodeView(node.getKey());
		updateNodeColor(nv, nv.getSelectionColor());

	}

	@Override
	public void saveScaledJpg(String fileName, float scale, boolean grey) {
		// The offscreen canvas's screen copies the on-screen size and physical dimensions, so the
		// view projects it the same way.
		SnapshotCanvas sc = new SnapshotCanvas(SimpleUniverse
				.getPreferredConfiguration());
		Screen3D on = canvas.getScreen3D();
		Screen3D nn = sc.getScreen3D();
		nn.setSize(on.getSize());
		nn.setPhysicalScreenWidth(on.getPhysicalScreenWidth());
		nn.setPhysicalScreenHeight(on.getPhysicalScreenHeight());

		// getSize returns a new Dimension, so scaling it leaves the on-screen canvas untouched.
		Dimension dim = canvas.getSize();
		// Output size is the canvas size times scale, so 800x600 at 2.0 gives 1600x1200.
		dim.width *= scale;
		// The int fields truncate the product: 801 at 1.5 gives 1201.
		dim.height *= scale;
		snapshot(sc, fileName, dim, grey);
	}

	@Override
	public void saveJpg(String fileName, int width, int height) {
		// Writes at exactly the requested size, without copying the on-screen screen settings.
		snapshot(new SnapshotCanvas(SimpleUniverse.getPreferredConfiguration()),
				fileName, new Dimension(width, height), false);
	}

	private void snapshot(SnapshotCanvas sc, String fileName, Dimension dim, boolean grey) {
		View view = universe.getViewer().getView();
		// The extra canvas joins the live view for a single frame and is detached after the file
		// is written, so later frames draw only to the on-screen canvas.
		view.addCanvas3D(sc);
		view.stopView();
		view.renderOnce();
		view.startView();
		sc.renderToFile(fileName, dim, true, grey);
		view.removeCanvas3D(sc);
	}

	@Override
	public void setBackgroundColor(Color backgroundColor) {
		super.setBackgroundColor(backgroundColor);
	}

	@Override
	public void setSnapToGrid(boolean enableTranslate) {
		// Translation by mouse is tied to the snap flag.
		this.orbit.setTranslateEnable(enableTranslate);
		super.setSnapToGrid(enableTranslate);
	}

	/**
	 * Switches the orbit's rotation; without it a drag turns the model only by the mouse rotate
	 * behavior, about the axes enabled there.
	 */
	public void setMouseRotate(boolean enable) {
		this.orbit.setRotateEnable(enable);
	}

	public void setXRotateEnabled(boolean xRotateEnabled) {
		if (mouseRotate != null) {
			// MouseRotate's first factor applies to horizontal motion and its second to vertical
			// motion; 0.005 turns a 100-pixel drag into 0.5 radian.
			if (xRotateEnabled)
				mouseRotate.setFactor(yRotateEnabled ? 0.005 : 0, 0.005);
			else
				mouseRotate.setFactor(yRotateEnabled ? 0.005 : 0, 0);
		}
		// Stored even without a MouseRotate so rebuildScene applies it later.
		this.xRotateEnabled = xRotateEnabled;
	}

	public void setYRotateEnabled(boolean yRotateEnabled) {
		if (mouseRotate != null) {
			if (yRotateEnabled)
				mouseRotate.setFactor(0.005, xRotateEnabled ? 0.005 : 0);
			else
				mouseRotate.setFactor(0, xRotateEnabled ? 0.005 : 0);
		}
		this.yRotateEnabled = yRotateEnabled;

	}

	public boolean isLineAntialiasing() {
		return this.lineAntialiasing;
	}

	public void setLineAntialiasing(boolean antialiasing) {
		// Read by createAppearance and createEdgeSwitch, so it takes effect at the next rebuild.
		this.lineAntialiasing = antialiasing;
	}

	public void setBackFaceCulling(boolean cullBackFace) {
		this.backFaceCulling = cullBackFace;
	}

	private Appearance createAppearance(boolean wireframe) {
		// Builds a fresh Appearance from the current flags; createNodeShapes shares one of these
		// among all its node shapes.
		Appearance app = new Appearance();
		// Enable writable coloring attributes.
		int caCAPS = ColoringAttributes.ALLOW_COLOR_WRITE;
		ColoringAttributes ca = new ColoringAttributes(new Color3f(1.0f, 1.0f,
				1.0f), ColoringAttributes.FASTEST);
		ca.setShadeModel(ColoringAttributes.SHADE_GOURAUD);
		// Color write capability lets the coloring attributes change after the scene is live.
		ca.setCapability(caCAPS);
		app.setColoringAttributes(ca);

		Color3f ambCol = new Color3f(0.5f, 0.5f, 0.0f);
		Color3f emsCol = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f difCol = new Color3f(1.0f, 1.0f, 0.0f);
		Color3f spcCol = new Color3f(1.0f, 1.0f, 1.0f);
		float shininess = 64.0f;
		app.setMaterial(new Material(ambCol, emsCol, difCol, spcCol, shininess));
		PolygonAttributes shapePolyAttrib = new PolygonAttributes();
		// Both callers here pass false, so shapes are filled.
		if (!wireframe)
			shapePolyAttrib
					.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		else
			shapePolyAttrib.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		// Java 3D culls back faces by default, so culling only needs to be switched off here.
		if (!this.backFaceCulling)
			shapePolyAttrib.setCullFace(PolygonAttributes.CULL_NONE);
		app.setPolygonAttributes(shapePolyAttrib);
		if (this.lineAntialiasing) {
			LineAttributes la = new LineAttributes();
			// Width is fixed at 1 for node and grid shapes; edges get their own width in
			// createEdgeSwitch.
			la.setLineWidth(1f);
			la.setLineAntialiasingEnable(true);
			app.setLineAttributes(la);
		}
		// FASTEST lets the renderer pick its cheapest transparency method.
		if (this.transparencyEnabled) {
			TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(TransparencyAttributes.FASTEST);
			app.setTransparencyAttributes(ta);
		}
		return app;
	}

	private Switch createNodeShapes() {
		// All node views share the single appearance created here.
		Switch nodeSwitch = new Switch(Switch.CHILD_ALL);
		Appearance app = createAppearance(false);
		for (GraphNode vNode : this.model.getAllViews().values()) {
			// An expanded node gets a shape only if its view is disabled and it has children; any
			// other node gets one if it has no parent or its parent's view is enabled.
			if (vNode.getPedigreeNode().isExpanded()) {
				// An expanded node gets a shape only when its view is disabled and it has children.
				if (!vNode.isEnabled() && vNode.getPedigreeNode().getChildCount() > 0) {
					// create the node
					boolean first = true;
					if (vNode.getKinds().size() > 0) {
						for (ColorSet ast : vNode.getKinds()) {
							// Kinds that are not GeometryBase instances add nothing.
							if (ast instanceof GeometryBase) {
								GeometryBase shape = (GeometryBase) ast;
								shape.setColors(vNode.getColors());
								// Layout y is negated, so larger layout y values appear lower in
								// the scene.
								GeometryArray[] nodeGeo = shape
										.createGeometry(
												new Point3f(vNode.getPosX(),
														-vNode.getPosY(),
														vNode.getPosZ()),
												vNode.getNodeSize(), vNode
														.getEdgeColor());
								// The node key set as user data is what pickObject returns when
								// this geometry is hit.
								nodeGeo[0].setUserData(vNode.getPedigreeNode()
										.getKey());
								Shape3D nodeShape = new Shape3D();
								nodeShape.setAppearance(app);
								nodeShape.addGeometry(nodeGeo[0]);
								this.modelTransform.addChild(nodeShape);
								// Only the first kind's main geometry is stored on the view, so
								// updateNodeColor and updateNodeAlpha recolor only that one.
								if (first) {
									vNode.setUserData(nodeGeo[0]);
									first = false;
								}
								// Extra arrays from index 1 get their own shapes, null entries are
								// skipped, and each carries the key so a hit on any part finds the
								// node.
								for (int j = 1; j < nodeGeo.length; j++)
									if (nodeGeo[j] != null) {
										Shape3D shapeShape = new Shape3D();
										shapeShape.setAppearance(app);
										shapeShape
												.addGeometry(nodeGeo[j]);
										this.modelTransform
												.addChild(shapeShape);
										nodeGeo[j]
												.setUserData(vNode
														.getPedigreeNode()
														.getKey());
									}
							}
						}
					} else {
						// A node with no kinds is drawn as a disc.
						GeometryBase shape = new DiscGeometry();
						shape.setColors(vNode.getColors());
						GeometryArray[] nodeGeo = shape.createGeometry(
								new Point3f(vNode.getPosX(), -vNode.getPosY(),
										vNode.getPosZ()), vNode.getNodeSize(),
								vNode.getEdgeColor());
						nodeGeo[0].setUserData(vNode.getPedigreeNode().getKey());
						Shape3D shapeShape = new Shape3D();
						shapeShape.setAppearance(app);
						shapeShape.addGeometry(nodeGeo[0]);
						this.modelTransform.addChild(shapeShape);
						vNode.setUserData(nodeGeo[0]);
					}
				}

			} else if ((vNode.getPedigreeNode().getParent() == null)
					|| (vNode.getPedigreeNode().getParent() != null)
					&& this.model.getNodeView(vNode.getPedigreeNode().getParent().getKey())
							.isEnabled()) {
				// create a shape for the node
				boolean first = true;
				if (vNode.getKinds().size() > 0) {
					for (ColorSet ast : vNode.getKinds()) {
						if (ast instanceof GeometryBase) {
							GeometryBase shape = (GeometryBase) ast;
							shape.setColors(vNode.getColors());
							GeometryArray[] nodeGeo = shape
									.createGeometry(
											new Point3f(vNode.getPosX(),
													-vNode.getPosY(),
													vNode.getPosZ()),
											vNode.getNodeSize(), vNode
													.getEdgeColor());
							nodeGeo[0].setUserData(vNode.getPedigreeNode()
									.getKey());
							Shape3D nodeShape = new Shape3D();
							nodeShape.setAppearance(app);
							nodeShape.addGeometry(nodeGeo[0]);
							this.modelTransform.addChild(nodeShape);
							if (first) {
								vNode.setUserData(nodeGeo[0]);
								first = false;
							}
							for (int j = 1; j < nodeGeo.length; j++)
								if (nodeGeo[j] != null) {
									Shape3D shapeShape = new Shape3D();
									shapeShape.setAppearance(app);
									shapeShape.addGeometry(nodeGeo[j]);
									this.modelTransform.addChild(shapeShape);
									nodeGeo[j].setUserData(vNode
											.getPedigreeNode().getKey());
								}
						}
					}
				} else {
					GeometryBase shape = new DiscGeometry();
					shape.setColors(vNode.getColors());
					GeometryArray[] nodeGeo = shape.createGeometry(new Point3f(
							vNode.getPosX(), -vNode.getPosY(), vNode.getPosZ()),
							vNode.getNodeSize(), vNode.getEdgeColor());
					nodeGeo[0].setUserData(vNode.getPedigreeNode().getKey());
					Shape3D shapeShape = new Shape3D();
					shapeShape.setAppearance(app);
					shapeShape.addGeometry(nodeGeo[0]);
					this.modelTransform.addChild(shapeShape);
					vNode.setUserData(nodeGeo[0]);
				}
			}
		}

		// The shapes were already attached to modelTransform, so the returned switch is empty.
		return nodeSwitch;
	}

	private Switch createEdgeSwitch() {
		float[] ex;
		// True whenever there is at least one edge view; with none, edgeLines is not reassigned
		// and the shape below gets whatever array the field already holds.
		if (this.model.getEdgeViews().size() * 2 > 0) {
			// COLOR_4 adds a per-vertex alpha for transparent mode.
			int elines = LineArray.COORDINATES | LineArray.COLOR_3;
			if (this.transparencyEnabled) {
				elines = LineArray.COORDINATES | LineArray.COLOR_4;
			}
			// Slots are sized for every edge view, but hidden edges write nothing, so trailing
			// vertex pairs stay unwritten.
			this.edgeLines = new LineArray(this.model.getEdgeViews().size() * 2, elines);
			// Needed so updateEdgeColor and updateEdgeAlpha can recolor lines on the live scene.
			this.edgeLines.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
			int crd = 0;
			int clr = 0;
			for (ConnectionStyle ev : this.model.getEdgeViews()) {
				if (!ev.getEdge().isHidden()) {
					// Remember the first color index of this edge for later recoloring.
					ev.setTag(Integer.valueOf(clr));
					if (this.transparencyEnabled) {
						Color4f temp = new Color4f(ev.getDefaultColor());
						// The edge's line width is stored as the vertex alpha.
						temp.w = ev.getLineWidth();
						this.edgeLines.setColor(clr++, temp);
						this.edgeLines.setColor(clr++, temp);

					} else {
						Color3f temp = new Color3f(ev.getDefaultColor());
						this.edgeLines.setColor(clr++, temp);
						this.edgeLines.setColor(clr++, temp);
					}

					GraphNode t1 = null;
					GraphNode t2 = null;
					t1 = ev.getFrom();
					t2 = ev.getTo();
					// Negated like the node positions, so edges line up with the node shapes.
					float ft1 = -t1.getPosY();
					float ft2 = -t2.getPosY();
					// Collapsed nodes, and expanded ones that have children, are drawn as shapes, so
					// the edge end is moved by half a node size to meet the shape's edge rather than
					// its center.
					if ((!t1.getPedigreeNode().isExpanded())
							|| (t1.getPedigreeNode().isExpanded() && (t1
									.getPedigreeNode().getChildCount() != 0)))
						ft1 -= (t1.getNodeSize() / 2);
					if ((!t2.getPedigreeNode().isExpanded())
							|| (t2.getPedigreeNode().isExpanded() && (t2
									.getPedigreeNode().getChildCount() != 0)))
						ft2 += (t2.getNodeSize() / 2);

					// When the graph edge's source view is enabled, x and z come from the edge's
					// own from view; otherwise they come from the looked-up view. Either way, y
					// comes from ft1 and ft2.
					GraphNode sourceView = this.model.getNodeView(ev.getEdge().getFrom().getKey());
					GraphNode targetView = this.model.getNodeView(ev.getEdge().getTo().getKey());
					if (sourceView.isEnabled()) {
						ex = new float[] { ev.getFrom().getPosX(), ft1,
								ev.getFrom().getPosZ() };
					} else {
						ex = new float[] { sourceView.getPosX(), ft1,
								sourceView.getPosZ() };
					}
					this.edgeLines.setCoordinate(crd++, ex);
					if (targetView.isEnabled()) {
						ex = new float[] { ev.getTo().getPosX(),
								ft2,
								ev.getTo().getPosZ() };
					} else {
						ex = new float[] { targetView.getPosX(),
								ft2, targetView.getPosZ() };
					}
					this.edgeLines.setCoordinate(crd++, ex);
				}
			}
		}
		LineAttributes wireAtts = new LineAttributes();
		// One width from the style covers all edges, since they share a single shape.
		wireAtts.setLineWidth(this.model.getStyle().getEdgeRatio());
		wireAtts.setLineAntialiasingEnable(this.lineAntialiasing);

		Appearance wireApp = new Appearance();
		wireApp.setLineAttributes(wireAtts);
		if (this.transparencyEnabled) {
			TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(TransparencyAttributes.FASTEST);
			wireApp.setTransparencyAttributes(ta);
		}
		Shape3D wireShape = new Shape3D();
		wireShape.setAppearance(wireApp);
		wireShape.addGeometry(edgeLines);
		Switch wireSwitch = new Switch(Switch.CHILD_ALL);
		// Lets whichChild be changed while the scene is live.
		wireSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
		wireSwitch.addChild(wireShape);
		return wireSwitch;
	}

	private void rebuildScene() {
		if (this.model != null) {
			// Rendering is paused while the scene graph is swapped and restarted at the end.
			this.canvas.stopRenderer();
			if (this.transparencyEnabled) {
				this.universe
						.getViewer()
						.getView()
						.setTransparencySortingPolicy(
								View.TRANSPARENCY_SORT_GEOMETRY);
			}
			// The old geometry is discarded, so the selection map is emptied with it.
			this.selectedNodes.clear();
			// Kept so the new root can replace it in the Locale below.
			BranchGroup oldSceneRoot = this.root;
			this.root = new BranchGroup();
			// Capabilities are needed for picking to work.
			this.root.setPickable(true);
			this.root.setCapability(BranchGroup.ALLOW_PICKABLE_READ);
			this.root.setCapability(BranchGroup.ALLOW_PICKABLE_WRITE);
			// replaceBranchGraph needs the live root to be detachable.
			this.root.setCapability(BranchGroup.ALLOW_DETACH);

			Background bg = new Background(new Color3f(this
					.getBackgroundColor()));
			bg.setApplicationBounds(schedulingBounds);
			bg.setColor(new Color3f(getBackgroundColor()));
			this.root.addChild(bg);

			this.modelTransform = new TransformGroup();
			// Read and write capabilities let markDirty and the MouseRotate change the transform
			// after it is live.
			this.modelTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			this.modelTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

			Transform3D totalModelTran = new Transform3D();

			Transform3D scaleTran = new Transform3D();

			// Same fit-to-bounds scale as markDirty: bounds 200x100 give min(0.005, 0.005) =
			// 0.005.
			scaleTran
					.setScale(Math.min((float) 1 / model.getBounds().width,
							(float) 0.5 / model.getBounds().height));

			totalModelTran.mul(scaleTran);
			this.modelTransform.setTransform(totalModelTran);

			this.mouseRotate = new MouseRotate(this.modelTransform);
			this.mouseRotate.setSchedulingBounds(schedulingBounds);
			// The rotate flags decide which mouse axes turn the model, at 0.005 radian per pixel.
			this.mouseRotate.setFactor(yRotateEnabled ? 0.005 : 0, xRotateEnabled ? 0.005
					: 0);
			this.modelTransform.addChild(this.mouseRotate);

			// Lighting
			if (lightingEnabled) {
				AmbientLight ambLight = new AmbientLight(new Color3f(0.2f,
						0.2f, 0.2f));
				ambLight.setInfluencingBounds(schedulingBounds);
				Vector3f dir1 = new Vector3f(-1f, -1f, -1f);
				DirectionalLight dirLight = new DirectionalLight(new Color3f(
						1f, 1f, 1f), dir1);
				dirLight.setInfluencingBounds(schedulingBounds);
				root.addChild(ambLight);
				root.addChild(dirLight);
			}
			this.root.addChild(this.modelTransform);
			if (this.showGrid) { // Build grid.
				GeometryArray grid = GeometryFactory.createShape(0, -50, 0,
						100.0f, true, 0.0, 20);
				grid.setColors(0, GeometryFactory.colorArray(new Color4f(0.6f,
						0.6f, 0.92f, 0.8f), grid.getVertexCount()));
				Shape3D gridShape = new Shape3D();
				Appearance app = createAppearance(false);
				gridShape.setAppearance(app);
				gridShape.addGeometry(grid);
				this.modelTransform.addChild(gridShape);
			}
			// The node switch is added before the edge switch, so both hang under the rotating,
			// scaled transform.
			this.nodeSwitch = createNodeShapes();
			this.modelTransform.addChild(this.nodeSwitch);
			this.wireSwitch = createEdgeSwitch();
			this.modelTransform.addChild(this.wireSwitch);

			// The first build adds a branch; later builds swap out the previous root.
			if (oldSceneRoot == null) {
				this.locale.addBranchGraph(this.root);
			} else {
				this.locale.replaceBranchGraph(oldSceneRoot, this.root);
			}
			// The camera is reset to the nominal view, undoing earlier zoom and offsets.
			this.universe.getViewingPlatform().setNominalViewingTransform();
			canvas.startRenderer();
		}
	}

	private void updateEdgeColor(ConnectionStyle ev, Color c) {
		// No tag means the edge was hidden, or has not been built, and has no slot in edgeLines.
		if (ev.getTag() != null) {

			int index = ((Integer) ev.getTag()).intValue();
			if (this.transparencyEnabled) {
				Color4f temp = new Color4f(c);
				// In transparent mode, a visible, unblocked edge takes the grid spacing as alpha;
				// any other edge takes its line width.
				if (ev.isVisible() && !ev.isBlocked()) {
					temp.w = this.getGridSpacing();
				} else {
					temp.w = ev.getLineWidth();
				}
				edgeLines.setColor(index, temp);
				// Both vertices of the line get the same color so it stays uniform.
				edgeLines.setColor(index + 1, temp);
			} else {
				Color3f temp = new Color3f(c);
				edgeLines.setColor(index, temp);
				edgeLines.setColor(index + 1, temp);
			}
		}
	}

	private Object pickObject(MouseEvent evt) {
		// Casts a ray from the eye through the mouse point and keeps the hit nearest the eye.
		this.pickCanvas.setShapeLocation(evt);
		Point3d eyePos = this.pickCanvas.getStartPosition();
		PickResult result = this.pickCanvas.pickClosest();
		if (result != null) {
			PickIntersection pi = result.getClosestIntersection(eyePos);
			if (pi != null) {
				GeometryArray gar = pi.getGeometryArray();
				if (gar != null) {
					// Node geometry carries its key; edge and grid geometry have no user data, so
					// hitting them also yields null.
					return gar.getUserData();
				}
			}
		}
		return null;
	}

	private void updateEdgeAlpha(ConnectionStyle ev, float alpha) {
		// A hidden edge has no line slot, so no tag.
		if (ev.getTag() == null)
			return;
		int index = ((Integer) ev.getTag()).intValue();
		// Transparent mode keeps the current color and swaps only the alpha, and only for visible
		// edges; in opaque mode, alpha 1.0 selects the highlight color and any other value the
		// default.
		if (this.transparencyEnabled) {
			Color4f temp = new Color4f();
			this.edgeLines.getColor(index, temp);
			if (ev.isVisible()) {
				temp.w = alpha;
			}
			this.edgeLines.setColor(index, temp);
			this.edgeLines.setColor(index + 1, temp);
		} else if (alpha == 1.0f) {
			Color3f temp = new Color3f(ev.getHighlightColor());
			this.edgeLines.setColor(index, temp);
			this.edgeLines.setColor(index + 1, temp);
		} else {
			Color3f temp = new Color3f(ev.getDefaultColor());
			this.edgeLines.setColor(index, temp);
			this.edgeLines.setColor(index + 1, temp);
		}

	}

	private void updateNodeColor(GraphNode nv, Color c) {
		// The geometry stored in createNodeShapes; nodes without a shape have none, and the call
		// does nothing.
		GeometryArray geom = (GeometryArray) nv.getUserData();
		if (geom != null) {
			Color4f temp = new Color4f(c);
			// A dragged node that is not highlighted takes the grid spacing as its alpha.
			if (nv.isDragged()) {
				if (!nv.isHighlighted())
					temp.w = this.getGridSpacing();
			}
			// One color over every vertex replaces any per-vertex coloring the shape had.
			geom.setColors(0, GeometryFactory.colorArray(temp, geom
					.getVertexCount()));
		}
	}

	/**
	 * Priority for the node color: selected first, then highlighted, then default.
	 */
	private void refreshNode(GraphNode nv) {
		if (nv.isSelected()) {
			updateNodeColor(nv, nv.getSelectionColor());
		} else if (nv.isHighlighted()) {
			updateNodeColor(nv, nv.getHighlightColor());
		} else {
			// The view's edge color is the default node color here.
			updateNodeColor(nv, nv.getEdgeColor());
		}
	}

	private void updateNodeAlpha(GraphNode nv, float alpha) {
		// Like updateEdgeAlpha: transparent mode swaps only the alpha of dragged nodes; opaque
		// mode maps 1.0 to the highlight color and anything else to the edge color.
		GeometryArray geom = (GeometryArray) nv.getUserData();
		if (geom != null) {

			Color4f temp = new Color4f();

			if (this.transparencyEnabled) {
				geom.getColor(0, temp);
				if (nv.isDragged()) {
					temp.w = alpha;
				}
				geom.setColors(0, GeometryFactory.colorArray(temp, geom
						.getVertexCount()));
			} else if (alpha == 1.0f) {
				geom.setColors(0, GeometryFactory.colorArray(new Color4f(nv
						.getHighlightColor()), geom.getVertexCount()));
			} else {
				geom.setColors(0, GeometryFactory.colorArray(new Color4f(nv
						.getEdgeColor()), geom.getVertexCount()));

			}
		}
	}

	@Override
	public void reset() {
		// User data is cleared so no old geometry is recolored; then active plugins with order 0
		// or 2 are applied to each view before the refresh and rebuild.
		if (this.getModel() != null) {
			for (GraphNode nodeView : this.getModel().getAllViews().values()) {
				nodeView.setUserData(null);
				for (Modifier plugin : this.getPlugins())
					if ((plugin.isActive())
							&& ((plugin.getOrder() == 2) || (plugin.getOrder() == 0)))
						plugin.apply(nodeView);
			}
			this.refresh();
		}
		// Also called without a model, in which case rebuildScene does nothing.
		rebuildScene();
	}

	/**
	 * Handles only picking and cursor work; each picking branch runs only while isDragging() is
	 * true.
	 */
	class MouseHandler implements MouseListener, MouseMotionListener {

		public void mousePressed(MouseEvent evt) {
			mousePressed = true;
		}

		public void mouseReleased(MouseEvent evt) {
			// Clears any hand or resize cursor set during the gesture.
			canvas.setCursor(null);
		}

		public void mouseExited(MouseEvent evt) {
		}

		public void mouseEntered(MouseEvent evt) {
		}

		/**
		 * A node that is not yet selected is selected (event code 2), a selected one is deselected
		 * (3), and a click on empty space clears the selection (4).
		 */
		public void mouseClicked(MouseEvent evt) {
			if (isDragging()) {
				Object pickObject = pickObject(evt);

				if (pickObject != null) {
					if (!selectedNodes.containsKey(pickObject)) {
						select(model.getGraph().findNode(pickObject));
						dispatch(new SelectionEvent(SceneViewer.this, model.getGraph().findNode(pickObject), 2));
					} else {
						deselect(model.getGraph().findNode(pickObject));
						dispatch(new SelectionEvent(SceneViewer.this, model.getGraph().findNode(pickObject), 3));
					}
				} else {
					clearSelection();
					dispatch(new SelectionEvent(SceneViewer.this, null, 4));
				}
			}
		}

		/**
		 * Tracks the node under the cursor: leaving one sends code 1 and clears its focus,
		 * entering another sends code 0 and sets it, then the view is refreshed.
		 */
		public void mouseMoved(MouseEvent evt) {
			if (isDragging()) {
				Object pickObject = pickObject(evt);
				if (pickObject != null) {
					setCursor(Cursor.HAND_CURSOR);
					GraphNode hoverNode = model.getNodeView(pickObject);
					if (hoveredNode != hoverNode) {
						if (hoveredNode != null) {
							dispatch(new SelectionEvent(SceneViewer.this, hoveredNode.getPedigreeNode(), 1));
							hoveredNode.setFocused(false);
						}
						hoveredNode = hoverNode;
						dispatch(new SelectionEvent(SceneViewer.this, hoveredNode.getPedigreeNode(), 0));
						hoverNode.setFocused(true);
						refresh();
					}
				} else {
					// Only acts when a node was hovered, so moving over empty space fires nothing
					// repeatedly.
					if (hoveredNode != null) {
						dispatch(new SelectionEvent(SceneViewer.this, hoveredNode.getPedigreeNode(), 1));
						hoveredNode.setFocused(false);
						canvas.setCursor(null);
						hoveredNode = null;
						refresh();
					}
				}
			}
		}

		public void mouseDragged(MouseEvent evt) {
			// The first left-button drag after a press only sets the resize cursor and ends, so
			// that event never reaches the right-button branch.
			if (((evt.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
					&& mousePressed) {
				mousePressed = false;
				setCursor(Cursor.E_RESIZE_CURSOR);
				return;
			}

			// Dragging with the right button selects each unselected node swept under the cursor;
			// it never deselects.
			if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
				if (isDragging()) {
					Object pickObject = pickObject(evt);
					if (pickObject != null && !selectedNodes.containsKey(pickObject)) {
						select(model.getGraph().findNode(pickObject));
						dispatch(new SelectionEvent(SceneViewer.this, model.getGraph().findNode(pickObject), 2));
					}
				} else {
					canvas.setCursor(null);
				}
			}
		}

	}
}
