package app.pedigree;

import ui.db.Database;

import java.util.Vector;

/**
 * Holds one pedigree as six parallel Vectors; entry i of each belongs to the same person, so every
 * insert, swap or removal must touch all six together.
 */
class PedigreeTable
{
	private Vector generations = new Vector();
	private Vector ids         = new Vector();
	private Vector fatherIds   = new Vector();
	private Vector motherIds   = new Vector();
	private Vector sexes       = new Vector();
	private Vector affections  = new Vector();

	int minGeneration = 0;
	int founderCount = 0;
	int childCount   = 0;

	public PedigreeTable()
	{
	}

	public void addPerson( String id, String fid, String mid, String sex,
		int aff )
	{
		// Duplicate ids are ignored, so the first row added for an id wins and the founder/child
		// counts are bumped once per person.
		if( !containsId( id ) )
		{
			generations.add( new Integer( 0 ) );
			ids.add( id );
			fatherIds.add( fid );	
			motherIds.add( mid );	
			sexes.add( sex );	
			affections.add( Integer.toString( aff ) );	

			// A father id of "0" marks a founder; the mother id is not consulted, so a person with
			// only a known mother still counts as a child.
			if( fid.equals( "0" ) )
				founderCount++;
			else
				childCount++;
		}
	}//addPerson

	public int getId( int i )
	{
		// Ids are stored as strings and parsed on every read; a non-numeric id throws
		// NumberFormatException here.
		return ( new Integer( (String) ids.elementAt(i) ) ).intValue();
	}//getId

	public int getFatherId( int i )
	{
		return ( new Integer( (String) fatherIds.elementAt(i) ) ).intValue();
	}//getFatherId

	public int getMotherId( int i )
	{
		return ( new Integer( (String) motherIds.elementAt(i) ) ).intValue();
	}//getMotherId

	public int getSex( int i )
	{
		return ( new Integer( (String) sexes.elementAt(i) ) ).intValue();
	}//getSex

	public int getAffection( int i )
	{
		return ( new Integer((String) affections.elementAt(i))).intValue();
	}//getAffection

	/**
		Builds an INSERT statement for one row of this table and executes it
		on the given database.

		@param  i  Is the row number of this entry in the pedigree.
		@param fid Is the family id written to the famId column.
		@param db  Is our handle onto the data base.
		@param backward When zero the row goes into BUILDCONPED, otherwise
					into BUILDPED together with its generation.
		@param alt_famId When not -1 it is written as famId instead of fid
					(BUILDPED only).
	**/
	public void writeInsert( int i, int fid, Database db, int backward, int alt_famId )
	{
		try
		{
			if( backward == 0 )
			{
				String stmt = "INSERT INTO BUILDCONPED(famId,id,idFather,"+
					"idMother,sex,affection) VALUES("+fid+","+getId(i)+
					","+getFatherId(i)+","+getMotherId(i)+","+
					getSex(i)+","+getAffection(i)+")";

				db.execute(stmt);
			}
			else
			{
				//Gen is built backward as it is found but the SQL table is forward
				//so convert here.
				int gen = ((Integer)generations.elementAt(i)).intValue()+Math.abs(minGeneration);

				String stmt;

				if( alt_famId == -1 )
				{
					stmt = "INSERT INTO BUILDPED(famId,gen,id,"+
					"idFather,idMother,sex,affection) VALUES("+fid+","+gen+","+
					getId(i)+","+getFatherId(i)+","+
					getMotherId(i)+","+
					getSex(i)+","+getAffection(i)+")";
				}
				else
				{
					stmt = "INSERT INTO BUILDPED(famId,gen,id,"+
					"idFather,idMother,sex,affection) VALUES("+alt_famId+","+gen+","+
					getId(i)+","+getFatherId(i)+","+
					getMotherId(i)+","+
					getSex(i)+","+getAffection(i)+")";
				}

				db.execute(stmt);
			}
		}
		catch( Exception e )
		{
			// Any failure, including a bad number from the getters, is only printed and the row is
			// skipped.
			System.out.println( e.getCause() + e.getMessage() );
		}

	}//writeInsert

	public boolean containsId( String id )
	{
		if( ids.indexOf( id ) == -1 )
			return false;
		return true;
	}//containsId

	public int getPersonCount()
	{
		return ids.size();	
	}//getPersonCount

	/**
	 * Sets each person to one more than a parent's generation and repeats until nothing changes,
	 * capped at 20 passes so a cycle in the parent links cannot loop forever.
	 */
	public void computeForwardGenerations()
	{
		int gen = 0;
		Integer generation = new Integer(1);
		int changed = 1;
		int ittr = 20;

		while ( (changed != 0) && (ids.size() > 0) && (ittr > 0) )
		{
			changed = 0;

			for( int i=0 ; i<ids.size() ; i++ )
			{
				Integer myGen = (Integer) generations.elementAt(i);

				generation = parentGeneration( 
					(String) fatherIds.elementAt(i),
					(String) motherIds.elementAt(i) );

				if( generation != null )
				{
					generation = new Integer(generation.intValue()+1);
					gen = generation.intValue();
				}

				if( (generation != null) && (myGen.intValue() != generation.intValue()) )
				{
					//generation already adjusted above by +1
					generation = new Integer(gen);
					generations.setElementAt(generation,i);
					changed = 1;
				}
				// minGeneration only ever decreases and is never reset, so it carries over between
				// calls.
				if( minGeneration > ( (Integer) generations.elementAt(i)).intValue() )
					minGeneration =  ((Integer)generations.elementAt(i)).intValue();
			}//for i

			ittr -= 1;

		}//while changed

	}//computeForwardGenerations

	/**
	 * Sets each person to one less than their earliest child's generation, so ancestors end up
	 * with negative generations; same 20-pass cap as the forward pass.
	 */
	public void computeBackwardGenerations()
	{
		int gen = 0;
		Integer generation = new Integer(1);
		int changed = 1;
		int ittr = 20;

		while ( (changed != 0) && (ids.size() > 0) && (ittr > 0) )
		{
			changed = 0;

			for( int i=0 ; i<ids.size() ; i++ )
			{
				Integer myGen = (Integer) generations.elementAt(i);

				generation = earliestChildGeneration(
					(String) ids.elementAt(i), (String) sexes.elementAt(i) );

				if( generation != null )
				{
					generation = new Integer(generation.intValue()-1);
					gen = generation.intValue();
				}

				if( (generation != null) && (myGen.intValue() != generation.intValue()) )
				{
					//generation already adjusted above by -1
					generation = new Integer(gen);

					generations.setElementAt(generation,i);
					changed = 1;
				}
				if( minGeneration > ( (Integer) generations.elementAt(i)).intValue() )
					minGeneration =  ((Integer)generations.elementAt(i)).intValue();
			}//for i

			ittr -= 1;

		}//while changed

	}//computeBackwardGenerations

	/**
	 * Like the backward pass but only moves founders, leaving non-founders where they are, and
	 * does not update minGeneration.
	 */
	public void adjustFounderGenerations()
	{
		int gen = 0;
		Integer generation = new Integer(1);
		int changed = 1;
		int ittr = 20;

		while ( (changed != 0 ) && (ids.size() > 0) && (ittr > 0) )
		{
			changed = 0;

			for( int i=0 ; i<ids.size() ; i++ )
			{
				Integer myGen = (Integer) generations.elementAt(i);

				if( ((String) fatherIds.elementAt(i)).equals("0") )
				{
					generation = earliestChildGeneration(
						(String) ids.elementAt(i), (String) sexes.elementAt(i) );

					if( generation != null )
					{
						generation = new Integer(generation.intValue()-1);
						gen = generation.intValue();
					}

					if( (generation != null) && (myGen.intValue() != generation.intValue()) )
					{
						//generation already adjusted above by -1
						generation = new Integer(gen);

						generations.setElementAt(generation,i);
						changed = 1;
					}
				}
			}//for i

			ittr -= 1;

		}//while changed

	}//adjustFounderGenerations

	/**
	 * Returns null when both parents are "0" or neither is found, which the callers take as "leave
	 * this person's generation unchanged".
	 */
	private Integer parentGeneration( String fatherId, String motherId )
	{
		Integer maleF  = null;	
		Integer femaleF= null;	
		Integer maleNF  = null;	
		Integer femaleNF= null;	

		if( fatherId.equals("0") && motherId.equals("0") )
			return femaleNF;

		//find the parents and remember their generations, split by whether
		//the parent itself is a founder (no father) or not.
		int duo = 0;

		for( int i=0 ; i<ids.size() ; i++ )
		{
			if( ids.elementAt(i).equals(fatherId) )
			{
				if( ((String)fatherIds.elementAt(i)).equals("0") ) 
					maleF = (Integer) generations.elementAt(i);
				else
					maleNF= (Integer) generations.elementAt(i);

				duo += 1;
			}

			if( ids.elementAt(i).equals(motherId) )
			{
				if( ((String)fatherIds.elementAt(i)).equals("0") ) 
					femaleF = (Integer) generations.elementAt(i);
				else
					femaleNF= (Integer) generations.elementAt(i);

				duo += 1;
			}

			// Setting i past the end stops the search once both parents are found; if fatherId
			// equals motherId one row counts twice.
			if( duo == 2 )
				i = ids.size();

		}//for i

		//Return the largest of the non founders if available, otherwise the
		//largest of the founders.
		if( (femaleNF != null) && (maleNF != null) )
		{
			if(femaleNF.intValue() > maleNF.intValue() )
				return femaleNF;
			return maleNF;
		}
		else
		if( (femaleNF != null) && (maleNF==null) )
			return femaleNF;
		else
		if( (femaleNF == null) && (maleNF!=null) )
			return maleNF;
		else
		if( (femaleF != null) && (maleF != null) )	
		{
			if(femaleF.intValue() > maleF.intValue() )
				return femaleF;
			return maleF;
		}
		else
		if( (femaleF != null) && (maleF==null) )
			return femaleF;
		else
		if( (femaleF == null) && (maleF!=null) )
			return maleF;

		return null;
	}//parentGeneration

	/**
	 * Returns the smallest generation among rows naming personId as father or mother; sex is not
	 * used, so either match counts.
	 */
	private Integer earliestChildGeneration( String personId, String sex )
	{
		Integer resultGen= null;

		for( int i=0 ; i<ids.size() ; i++ )
		{
				if( fatherIds.elementAt(i).equals(personId) &&
					( (resultGen == null) || (resultGen.intValue() > ((Integer)generations.elementAt(i)).intValue()) )
				)
					resultGen = (Integer) generations.elementAt(i);

				if( motherIds.elementAt(i).equals(personId) &&
					( (resultGen == null) || (resultGen.intValue() > ((Integer)generations.elementAt(i)).intValue()) )
				)
					resultGen = (Integer) generations.elementAt(i);
		}

		return resultGen;
	}//earliestChildGeneration

	/**
	 * Bubble sort on generation; each swap must move all six parallel Vectors together or rows
	 * would mix data from different people.
	 */
	public void sortByGeneration()
	{
		Integer prevGen,genVal;
		String prevId, prevFid, prevMid, prevSex, prevAff;

		boolean sorted = true;

		// Repeats full passes until one makes no swap; with an empty table it does nothing.
		while( sorted && (ids.size() > 0) )
		{
			sorted = false;

			prevGen = new Integer(0);

			for( int i=0 ; i<ids.size() ; i++ )
			{
				genVal = (Integer) generations.elementAt(i);

				if( (prevGen.intValue() > genVal.intValue()) && (i != 0) )
				{
					prevId  = (String) ids.elementAt(i);
					prevFid = (String) fatherIds.elementAt(i);
					prevMid = (String) motherIds.elementAt(i);
					prevSex = (String) sexes.elementAt(i);
					prevAff = (String) affections.elementAt(i);

					generations.setElementAt( prevGen, i );
					ids.setElementAt( ids.elementAt(i-1), i );	
					fatherIds.setElementAt( fatherIds.elementAt(i-1), i );	
					motherIds.setElementAt( motherIds.elementAt(i-1), i );	
					sexes.setElementAt( sexes.elementAt(i-1), i );	
					affections.setElementAt( affections.elementAt(i-1), i );	

					//Move gen and id back one to preserve params
					generations.setElementAt( genVal, i-1 );
					ids.setElementAt( prevId, i-1 );	
					fatherIds.setElementAt( prevFid, i-1 );	
					motherIds.setElementAt( prevMid, i-1 );	
					sexes.setElementAt( prevSex, i-1 );	
					affections.setElementAt( prevAff, i-1 );	
	
					sorted = true;

					//This resets it so it doesn't have to be swapped out anymore
					genVal  = prevGen;
				}

				prevGen = genVal;
			}//for i

		}//while

	}//sortByGeneration()

}//PedigreeTable
