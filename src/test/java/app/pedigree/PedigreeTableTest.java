/*
 * Tests PedigreeTable's generation passes, row sorting and database writes against a fresh HSQLDB
 * database made from the program's schema in a temporary directory. Each test starts from the same
 * five-person table. The generations helper writes every row to BUILDPED and reads back id:gen
 * pairs, so the expected strings show generations as written, after any shift. tearDown closes the
 * database and deletes its files.
 */
package app.pedigree;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ui.db.Database;

/**
 * Founders 1 (male) and 2 have son 3; 3 and the married-in founder 4 have daughter 5. Rows are
 * added youngest first.
 */
public class PedigreeTableTest
{
	private File dir;
	private Database db;
	private PedigreeTable table;

	@Before
	public void setUp() throws Exception
	{
		dir = Files.createTempDirectory( "pedigree" ).toFile();
		String path = dir.getPath() + "/db";
		// The database is created here without ifexists and then shut down, so its files exist for
		// Database, which opens only an existing database.
		Connection c = DriverManager.getConnection(
			"jdbc:hsqldb:file:" + path + ";sql.regular_names=false", "SA", "" );
		Statement s = c.createStatement();
		// The program's schema, without its comment lines, one statement per semicolon.
		String schema = new String( getClass().getResourceAsStream( "/ui/db/schema.sql" ).readAllBytes() );
		for( String sql : schema.replaceAll( "(?m)^--.*$", "" ).split( ";" ) )
			if( !sql.trim().isEmpty() ) s.execute( sql );
		s.execute( "SHUTDOWN" );
		c.close();
		db = new Database( path );

		table = new PedigreeTable();
		// Arguments are id, father, mother, sex and affection; "0" marks an unknown parent.
		table.addPerson( "5", "3", "4", "2", 2 );
		table.addPerson( "3", "1", "2", "1", 1 );
		table.addPerson( "1", "0", "0", "1", 1 );
		table.addPerson( "2", "0", "0", "2", 1 );
		table.addPerson( "4", "0", "0", "2", 0 );
	}

	@After
	public void tearDown() throws Exception
	{
		db.close();
		for( File f : dir.listFiles() )
			if( !f.isDirectory() ) f.delete();
		dir.delete();
	}

	/** Writes every row to BUILDPED under famId and returns "id:gen" in id order. */
	private String generations( int famId ) throws Exception
	{
		for( int i=0 ; i<table.getPersonCount() ; i++ )
			table.writeInsert( i, famId, db, 1, -1 );
		ResultSet rs = db.executeQuery( "SELECT id, gen FROM buildped WHERE famid=" + famId + " ORDER BY id" );
		String out = "";
		while( rs.next() )
			out += rs.getInt( 1 ) + ":" + rs.getInt( 2 ) + " ";
		return out.trim();
	}

	@Test
	public void addPersonKeepsFirstRowPerIdAndCountsFounders()
	{
		// A second row for id 3 is dropped: the count stays 5 and row 1 keeps father 1. Founders
		// are 1, 2 and 4; children are 5 and 3.
		table.addPerson( "3", "0", "0", "1", 1 );
		assertEquals( 5, table.getPersonCount() );
		assertEquals( 1, table.getFatherId( 1 ) );
		assertEquals( 3, table.founderCount );
		assertEquals( 2, table.childCount );
	}

	@Test
	public void forwardPassThenFounderPass() throws Exception
	{
		table.computeForwardGenerations();
		// The forward pass leaves married-in founder 4 at 0; the founder pass puts it one above 5.
		assertEquals( "1:0 2:0 3:1 4:0 5:2", generations( 1 ) );
		table.adjustFounderGenerations();
		assertEquals( "1:0 2:0 3:1 4:1 5:2", generations( 2 ) );
	}

	@Test
	public void backwardPassIsShiftedByMinGenerationOnWrite() throws Exception
	{
		// Backward generations count down from the youngest: 5 is 0, 3 and 4 are -1, 1 and 2 are
		// -2; writing adds 2, giving the same values as the forward and founder passes.
		table.computeBackwardGenerations();
		assertEquals( -2, table.minGeneration );
		assertEquals( "1:0 2:0 3:1 4:1 5:2", generations( 1 ) );
	}

	@Test
	public void sortByGenerationMovesWholeRows() throws Exception
	{
		table.computeForwardGenerations();
		table.adjustFounderGenerations();
		table.sortByGeneration();
		// After sorting, ids 1 to 5 sit at rows 0 to 4, and row 4, person 5, keeps its parents,
		// sex and affection, so whole rows moved.
		for( int i=0 ; i<5 ; i++ )
			assertEquals( i+1, table.getId( i ) );
		assertEquals( 3, table.getFatherId( 4 ) );
		assertEquals( 4, table.getMotherId( 4 ) );
		assertEquals( 2, table.getSex( 4 ) );
		assertEquals( 2, table.getAffection( 4 ) );
		assertEquals( 0, table.getAffection( 3 ) );
	}

	@Test
	public void writeInsertRowsReadBack() throws Exception
	{
		// Row 0 is person 5. The fourth argument picks the table, 0 for BUILDCONPED and 1 for
		// BUILDPED; with -1 the row keeps famId 7, while with 9 BUILDPED gets famid 9.
		table.writeInsert( 0, 7, db, 0, -1 );
		table.writeInsert( 0, 7, db, 1, 9 );
		ResultSet rs = db.executeQuery( "SELECT famid, id, idfather, idmother, sex, affection FROM buildconped" );
		rs.next();
		assertEquals( "7 5 3 4 2 2", rs.getInt(1)+" "+rs.getInt(2)+" "+rs.getInt(3)+" "+rs.getInt(4)
			+" "+rs.getInt(5)+" "+rs.getInt(6) );
		assertEquals( false, rs.next() );
		rs = db.executeQuery( "SELECT famid, gen, id, idfather, idmother, sex, affection FROM buildped" );
		rs.next();
		assertEquals( "9 0 5 3 4 2 2", rs.getInt(1)+" "+rs.getInt(2)+" "+rs.getInt(3)+" "+rs.getInt(4)
			+" "+rs.getInt(5)+" "+rs.getInt(6)+" "+rs.getInt(7) );
		assertEquals( false, rs.next() );
	}
}
