/*
 * Checks that UniqueIntList keeps values in first-seen order, drops repeats, answers membership
 * and empties on clear.
 */
package app.pedigree.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UniqueIntListTest {

	@Test
	public void keepsInsertionOrderWithoutDuplicates() {
		// Each new Integer is a separate object, so the repeats below are only caught by value
		// equality; the constructor value 5 is the first entry.
		UniqueIntList list = new UniqueIntList(new Integer(5));
		list.addUnique(new Integer(3));
		list.addUnique(new Integer(5));
		list.addUnique(new Integer(3));
		list.addUnique(new Integer(1000));
		list.addUnique(new Integer(1000));

		// Six values go in, but only 5, 3 and 1000 are distinct, so three remain in that order.
		assertEquals(3, list.size());
		assertEquals(new Integer(5), list.get(0));
		assertEquals(new Integer(3), list.get(1));
		assertEquals(new Integer(1000), list.get(2));
		assertTrue(list.contains(new Integer(1000)));
		assertFalse(list.contains(new Integer(4)));
		list.clear();
		assertEquals(0, list.size());
	}
}
