/*
 * Exercises PedigreeTree in three ways: parents placed by level and slot under a root person,
 * relations keyed on name, id and clique with a confirmed flag, and a list of ids kept once each.
 */
package app.pedigree.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PedigreeTreeTest
{
	@Test
	public void parentsAreSetAndReadByLevelAndSlot()
	{
		// The root A is at level 1, slot 1, which is how its parents are addressed below.
		PedigreeTree tree = new PedigreeTree( "A", new Integer( 1 ) );
		tree.setFatherName( "A", 1, "F", true );
		tree.setMotherName( "A", 1, "M", false );
		// M sits in slot 2 of level 2, so her father goes to slot 3 of level 3.
		tree.setFatherName( "M", 2, "MF", true );

		// Depth counts levels: A at 1, F and M at 2, MF at 3.
		assertEquals( 3, tree.getDepth() );
		assertEquals( "F", tree.getFather( "A", 1, 1 ) );
		assertEquals( "M", tree.getMother( "A", 1, 1 ) );
		assertEquals( "MF", tree.getFather( "M", 2, 2 ) );
		// A parent that was never set reads back as the string "0", not null.
		assertEquals( "0", tree.getMother( "M", 2, 2 ) );
		assertEquals( "0", tree.getFather( "F", 2, 1 ) );
		assertEquals( "0", tree.getFather( "MF", 3, 3 ) );
		assertArrayEquals( new int[] { 3, 3 }, tree.locate( "MF" ) );
		// A name that is not in the tree locates to {0, 0}.
		assertArrayEquals( new int[] { 0, 0 }, tree.locate( "X" ) );
		assertTrue( tree.containsName( "M" ) );
	}

	@Test
	public void relationsAreUniqueOnNameIdAndClique()
	{
		PedigreeTree tree = new PedigreeTree( "A", new Integer( 1 ) );
		tree.addRelation( "B", 2, 0, true );
		// This call repeats name, id and clique, so no entry is added and the first entry keeps
		// its confirmed flag; the next call differs in clique and adds a second entry.
		tree.addRelation( "B", 2, 0, false );
		tree.addRelation( "B", 2, 1, false );

		assertEquals( 2, tree.getRelations().size() );
		assertTrue( tree.hasConfirmedRelation( "B", 2, 0 ) );
		assertFalse( tree.hasUnconfirmedRelation( "B", 2, 0 ) );
		assertTrue( tree.hasUnconfirmedRelation( "B", 2, 1 ) );
		assertFalse( tree.hasConfirmedRelation( "B", 2, 1 ) );
	}

	@Test
	public void idsAreKeptOnce()
	{
		PedigreeTree tree = new PedigreeTree( "A", new Integer( 1 ) );
		tree.addId( 1 );
		tree.addId( 2 );
		// Ids 1, 2 and 5 are kept once each; the 3 and 4 passed to registerId do not become ids.
		tree.registerId( 2, 3, 4 );
		tree.registerId( 5, 1, 1 );

		assertEquals( 3, tree.getIds().size() );
		assertTrue( tree.containsId( 5 ) );
		assertFalse( tree.containsId( 3 ) );
		assertEquals( 7, tree.getMaxIndex() );
	}
}
