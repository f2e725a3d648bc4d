/*
 * Keeps the ancestors of one root person as numbered levels of slots, together with a list of
 * relations and a list of numeric ids. Level 1 holds the root at slot 1, and slot 0 of every level
 * stays null. The parents of the person in slot n go into slots 2n-1 (father) and 2n (mother) on
 * the next level up. setPerson adds that level when it is needed. Name lookups scan the levels
 * from 1 upward and report 0 when the name is not found.
 */
package app.pedigree.tree;

import app.pedigree.model.NamedFlag;
import app.pedigree.model.Person;

import java.util.Vector;

public class PedigreeTree
{
	int cursor;
	private Vector levels = new Vector();
	private Vector relations;
	private String rootName;
	private Vector  ids;
	private boolean	open;
	boolean modified;
	int maxIndex;

	/**
	 * Index 0 of levels is a null placeholder, so level numbers start at 1. The id list starts
	 * with the root's id.
	 */
	public PedigreeTree( String name, Integer id )
	{
		levels.clear();
		Vector v = new Vector();
		v.add( null );
		v.add( new NamedFlag( name ) );
		levels.add( null );
		levels.add( v );

		rootName = "";
		open  = true;
		modified= false;

		relations = new Vector();
		ids = new Vector();
		ids.add( id );

		cursor = 0;
		maxIndex= 0;
	}

	/**
	 * Starts at 1 because slot 0 is always the null placeholder, and returns the first slot whose
	 * name matches.
	 */
	public int indexOfName( Vector v, String name )
	{
		NamedFlag who;

		for( int i=1 ; i<v.size() ; i++ )
		{
			who = (NamedFlag) v.elementAt(i);

			if( who != null )
			{
				if( who.getName().equals( name ) )
					return i;
			}
		}
		return -1;
	}

	public Vector getRelations() { return relations; }

	/**
	 * A match needs the same name, id and clique, and the person must be genotyped;
	 * hasUnconfirmedRelation below checks the same fields but needs the person not to be
	 * genotyped.
	 */
	public boolean hasConfirmedRelation( String name, int id, int c )
	{
		for( int i=0 ; i<relations.size() ; i++ )
		{
			Person x = (Person) relations.elementAt(i);

			if( x.getName().equals(name) &&
				( x.getId() == id ) &&
				( x.getClique() == c ) &&
				x.isGenotyped()
			)
				return true;
		}
		return false;	
	}

	public boolean hasUnconfirmedRelation( String name, int id, int c )
	{
		for( int i=0 ; i<relations.size() ; i++ )
		{
			Person x = (Person) relations.elementAt(i);

			if( x.getName().equals(name) &&
				( x.getId() == id ) &&
				( x.getClique() == c ) &&
				!x.isGenotyped()
			)
				return true;
		}
		return false;
	}

	/**
	 * The placeholder at index 0 makes the level count equal to size minus one.
	 */
	public int getDepth()
	{
		return (levels.size()-1);	
	}

	public int slotsAtDepth( int k )
	{
		return (int) Math.pow( 2.0, (double) k );
	}

	public Vector getLevel( int i )
	{
		return (Vector) levels.elementAt( i );
	}

	/**
	 * When called at depth k, the new level k+1 gets 2^k usable slots after the null slot 0; for
	 * example, depth 2 adds level 3 with slots 1 to 4.
	 */
	public void addLevel()
	{
		int slots = slotsAtDepth( getDepth() );

		Vector v = new Vector();

		for( int i=0 ; i<(slots+1) ; i++ )
			v.add( null );

		levels.add( v );
	}

	/**
	 * Returns 0, the unused slot, when the name is not on that level.
	 */
	public int indexInLevel( String name, int level )
	{
		int index = indexOfName( getLevel(level), name );

		if( index != -1 ) return index; 

		return 0;
	}

	public int findLevel( String name )
	{
		int tall = getDepth();

		for( int i=1 ; i<=tall ; i++ )
		{
			if( indexOfName( getLevel(i), name ) != -1 )
				return i;
		}
		return 0;
	}

	/**
	 * Returns {0, 0} when the name is not on any level.
	 */
	public int[] locate( String name )
	{
		int[] loc = new int[2];

		int tall = getDepth();

		for( int i=1 ; i<=tall ; i++ )
		{
			int index = indexOfName( getLevel(i), name );

			if( index != -1 ) 
			{
				loc[0] = i;
				loc[1] = index;
				return loc;
			}
		}
		return loc;
	}

	/**
	 * fullName must already sit on the given level, and level must not exceed the current depth,
	 * because addLevel adds only one level. For example, homeIndex 3 puts a father in slot 5 and a
	 * mother in slot 6 of level+1.
	 */
	public void setPerson( String fullName, int level, String name, boolean male, boolean isFounder )
	{
		int homeIndex= indexInLevel( fullName, level );

		int index = -1;

		if( male ) index = homeIndex*2 - 1;
		else       index = homeIndex*2;

		int parentLevel = (level+1);

		if( getDepth() < parentLevel ) addLevel();

		getLevel( parentLevel ).setElementAt( new NamedFlag(name,isFounder), index );
	}

	/**
	 * Uses the same slot rule as setPerson. It returns "0", the unknown-parent marker, when the
	 * parent level does not exist or the slot is empty.
	 */
	public String getName( String fullName, int level, int index, boolean male )
	{
		int parentLevel = level + 1;

		int slot = index * 2;

		if( male )
			slot = slot - 1;

		String parent = "";

		if( parentLevel > getDepth() )
		{
			parent = "0";
		}
		else
		{
			NamedFlag x = (NamedFlag) getLevel(parentLevel).elementAt( slot );

			if( x == null )
				parent = "0";
			else
				parent = x.getName();
		}
		return parent;
	}//getName

	public boolean containsName( String name )
	{
		if( findLevel( name ) == 0 ) return false;
		return true;
	}

	public String getFather( String name, int level, int index )
	{
		return getName( name, level, index, true );
	}

	public String getMother( String name, int level, int index )
	{
		return getName( name, level, index, false );
	}

	public void setFatherName( String name, int level, String fatherName, boolean isFounder )
	{
		setPerson( name, level, fatherName, true, isFounder );
	}

	public void setMotherName( String name, int level, String motherName, boolean isFounder )
	{
		setPerson( name, level, motherName, false, isFounder );
	}

	/**
	 * A person whose name, id and clique are already listed is not added again, so the genotyped
	 * flag of the first entry is kept.
	 */
	public void addRelation( String kin, int id, int clique, boolean g )
	{
		Person x;
		boolean found = false;

		for( int i=0 ; i<relations.size() ; i++ )
		{ 
			x = (Person) relations.elementAt(i);

			if( x != null )
			{
				if( x.getName().equals(kin) &&
					(id == x.getId() ) && 
					(clique== x.getClique() )
				) 
					found = true;
			}
		}//for i

		if( !found )
		{
			x = new Person( kin, id, clique, g );
			relations.addElement( x );
		}
	}//addRelation

	/**
	 * maxIndex is raised before the duplicate check, so it still grows when the id is already
	 * present.
	 */
	public void registerId( int realId, int clique, int index )
	{
		Integer candidate = new Integer( realId );

		if( maxIndex < (index+clique) )
			maxIndex = index+clique;

		for( int i=0 ; i<ids.size() ; i++ )
			if( ((Integer) ids.elementAt(i)).equals(candidate) ) return;
		ids.addElement(candidate);
	}

	public void addId( int realId )
	{
		Integer candidate = new Integer( realId );

		for( int i=0 ; i<ids.size() ; i++ )
			if( ((Integer) ids.elementAt(i)).equals(candidate) )	return;
		ids.addElement(candidate);
	}

	public boolean containsId( int realId )
	{
		Integer candidate = new Integer( realId );

		for( int i=0 ; i<ids.size() ; i++ )
			if( ((Integer) ids.elementAt(i)).equals(candidate) )	return true;
		return false;
	}

	public int getMaxIndex() { return maxIndex; }

	public void setRootName( String name ) { rootName = new String(name); }
	public String getRootName() { return rootName; }
	public Vector getIds() { return ids; }
	public void close() { open = false; }
	public boolean isOpen() { return open; }

}//PedigreeTree
