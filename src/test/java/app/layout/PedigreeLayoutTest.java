/*
 * Runs the pedigree layout chain on family 1 and checks sibling merging, one-level edges, bounded
 * positions, neighbour and path queries, property lookup, and dummy nodes on long edges.
 * loadFamily fills a Graph from a fresh copy of the database. layOut changes that graph in place
 * through NodeMerger, Layering, SugiyamaLayout and TreeLayout before returning the layout.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.event.Edge;
import app.event.Graph;
import app.event.GraphLayout;
import app.event.Node;
import app.layout.sugiyama.ordering.AlternatingInitialOrder;
import app.layout.sugiyama.ordering.SugiyamaLayout;
import app.layout.sugiyama.splitting.EdgeSplittingLayering;
import app.pedigree.db.PedigreeLoader;
import app.pedigree.graph.GraphNode;
import app.pedigree.graph.GraphStyle;
import app.pedigree.graph.RenderStyle;
import java.awt.geom.Rectangle2D;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import ui.db.Database;
import ui.db.ExampleDatabase;

/**
 * The layout chain both pedigree windows run, on family 1 of the example database: 1 x 2 have
 * the full siblings 3, 4, 5; 3 x 6 have 7 and 8; 4 x 9 have 10.
 */
public class PedigreeLayoutTest
{
  static Graph loadFamily(int fid) throws Exception
  {
    // A new temporary directory per call keeps each test's database apart; the database is closed
    // once the graph is loaded.
    Database db = ExampleDatabase.open(Files.createTempDirectory("pedigree").toFile());
    Graph g = new Graph();
    new PedigreeLoader(db, fid).load(g);
    db.close();
    return g;
  }
  
  static GraphLayout layOut(Graph g, boolean alternating)
  {
    // Merging runs before layering, so levels are given to the merged nodes.
    new NodeMerger(g).run();
    g.accept(new Layering());
    SugiyamaLayout sugiyama = new SugiyamaLayout(g, new GraphStyle(), new RenderStyle());
    if (alternating)
      sugiyama.setOrderingStrategy(new AlternatingInitialOrder());
    sugiyama.run();
    // TreeLayout gets the Sugiyama result, and getLayout is read again afterwards for the return
    // value.
    new TreeLayout(sugiyama.getLayout()).run();
    return sugiyama.getLayout();
  }
  
  /**
   * Comparing key sets makes the checks ignore order and which object stands for a merged node.
   */
  static Set<Object> keys(java.util.Collection<Node> nodes)
  {
    Set<Object> keys = new HashSet<Object>();
    for (Node n : nodes)
      keys.add(n.getKey());
    return keys;
  }
  
  @Test
  public void chainMergesSiblingsLayersAndPlacesEveryView() throws Exception
  {
    for (boolean alternating : new boolean[] { false, true })
    {
      Graph g = loadFamily(1);
      GraphLayout layout = layOut(g, alternating);
      
      // Lookups by int and by String key, for any of 3, 4 and 5, return the one merged node
      // holding the three siblings.
      Node siblings = g.getNode(4);
      assertTrue(siblings.isExpanded());
      assertEquals(3, siblings.getChildCount());
      assertSame(siblings, g.getNode("3"));
      assertSame(siblings, g.getNode(5));
      assertSame(g.getNode(7), g.getNode(8));
      
      for (Node n : g.getNodes())
        for (Edge e : n.getOutEdges())
          assertEquals(1, e.getTo().getLevel() - n.getLevel());
      
      // 10 persons and 2 aggregates
      assertEquals(12, layout.getAllViews().size());
      Rectangle2D.Float b = layout.getBounds();
      // Each view, including the persons inside aggregates, must have a finite position inside the
      // layout bounds.
      for (GraphNode v : layout.getAllViews().values())
      {
        assertTrue(Float.isFinite(v.getPosX()) && Float.isFinite(v.getPosY()));
        assertTrue(v.getPosX() >= b.x && v.getPosX() <= b.x + b.width);
        assertTrue(v.getPosY() >= b.y && v.getPosY() <= b.y + b.height);
      }
      assertTrue(b.width > 0 && b.height > 0);
    }
  }
  
  @Test
  public void neighborsFollowTheWindowsRelativeChoices() throws Exception
  {
    Graph g = loadFamily(1);
    layOut(g, true);
    Node ten = g.getNode(10);
    Node siblings = g.getNode(4);
    Node grandchildren = g.getNode(7);
    // all ancestors, all successors, both
    assertEquals(keys(Arrays.asList(ten, g.getNode(9), siblings, g.getNode(1), g.getNode(2))),
        keys(PathFinder.collectNeighbors(g, ten, 32)));
    // From 16 on the siblings: 7 and 8 are children of 3 and 10 is a child of 4, all reached as
    // successors; 64 adds the parents 1 and 2.
    assertEquals(keys(Arrays.asList(siblings, grandchildren, ten)), keys(PathFinder.collectNeighbors(g, siblings, 16)));
    assertEquals(keys(Arrays.asList(siblings, grandchildren, ten, g.getNode(1), g.getNode(2))),
        keys(PathFinder.collectNeighbors(g, siblings, 64)));
    // maternal, paternal and both lines of 10, whose mother 4 stands in the aggregate
    assertEquals(keys(Arrays.asList(ten, siblings, g.getNode(2))), keys(PathFinder.collectNeighbors(g, ten, 2)));
    // With 2 the line runs from 10 through mother 4, inside the aggregate, to 2; with 4 it stops
    // at father 9, a founder; 8 joins the two.
    assertEquals(keys(Arrays.asList(ten, g.getNode(9))), keys(PathFinder.collectNeighbors(g, ten, 4)));
    assertEquals(keys(Arrays.asList(ten, siblings, g.getNode(2), g.getNode(9))), keys(PathFinder.collectNeighbors(g, ten, 8)));
  }
  
  @Test
  public void pathJoinsCousinsThroughTheirGrandparentsOrIsNull() throws Exception
  {
    Graph g = loadFamily(1);
    layOut(g, false);
    Node ten = g.getNode(10);
    Node siblings = g.getNode(4);
    Node grandchildren = g.getNode(7);
    // 10 and 7 or 8 are cousins, so the path climbs from 10 through the sibling aggregate to
    // grandparents 1 and 2.
    assertEquals(keys(Arrays.asList(ten, grandchildren, siblings, g.getNode(1), g.getNode(2))),
        keys(PathFinder.findPath(ten, grandchildren)));
    // an ancestor: the path runs up to it
    assertEquals(keys(Arrays.asList(ten, siblings, g.getNode(1))), keys(PathFinder.findPath(ten, g.getNode(1))));
    // founders share no ancestor
    assertNull(PathFinder.findPath(g.getNode(9), g.getNode(6)));
  }
  
  @Test
  public void propertiesAndKeysAreFoundInEitherForm() throws Exception
  {
    Graph g = loadFamily(1);
    Node four = g.getNode("4");
    // Lowercase "sex" gives 2, and the uppercase and mixed-case names must give equal values.
    assertEquals(Integer.valueOf(2), four.getProperty("sex"));
    assertEquals(four.getProperty("SEX"), four.getProperty("Sex"));
    // The primary and secondary ids of 4 are 2 and 1, its parents, and looking up the primary id
    // returns node 2.
    assertEquals("2", four.getPrimaryId());
    assertEquals("1", four.getSecondaryId());
    assertSame(g.getNode(four.getPrimaryId()), g.getNode(2));
    assertEquals(Integer.valueOf(1), four.getProperty("clique"));
  }
  
  @Test
  public void longEdgesGetDummyNodesAndRelativesPassThem()
  {
    longEdgesGetDummyNodes(new Layering());
    longEdgesGetDummyNodes(new EdgeSplittingLayering());
  }
  
  void longEdgesGetDummyNodes(Layering layering)
  {
    // r is the parent of a; a is the parent of b and of c, and b of c, so a -> c spans two levels
    Graph g = new Graph();
    Node r = new Node(1), a = new Node(2), b = new Node(3), c = new Node(4);
    for (Node n : new Node[] { r, a, b, c })
      g.addNode(n);
    g.accept(new Edge(r, a));
    g.accept(new Edge(a, b));
    g.accept(new Edge(b, c));
    g.accept(new Edge(a, c));
    // Edge a -> c skips b's level, so layering must add one dummy node between a and c.
    g.accept(layering);
    
    assertEquals(5, g.getNodes().size());
    // The dummy is appended after the four real nodes and sits at level 2, the same as b.
    Node dummy = g.getNodes().get(4);
    assertTrue(dummy.isExpanded() && dummy.getChildCount() == 0 && !dummy.getKey().equals(4));
    assertEquals(2, dummy.getLevel());
    for (Node n : g.getNodes())
      for (Edge e : n.getOutEdges())
        assertEquals(1, e.getTo().getLevel() - n.getLevel());
    // Ancestor and successor sets include the dummy; with limit 1, c's ancestors are only its
    // direct parents b and the dummy.
    assertEquals(new HashSet<Node>(Arrays.asList(r, a, b, dummy)), c.getAncestors());
    assertEquals(new HashSet<Node>(Arrays.asList(b, c, dummy)), a.getSuccessors());
    assertEquals(new HashSet<Node>(Arrays.asList(b, dummy)), c.getAncestorsUpTo(1));
  }
}
