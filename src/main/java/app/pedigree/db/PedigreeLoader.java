package app.pedigree.db;

import app.event.Edge;
import app.event.Graph;
import app.event.Node;
import ui.db.Database;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads pedigree rows from the database into a graph, one node per row, with an edge from each
 * parent to the child.
 */
public class PedigreeLoader extends LoaderBase {
	
	private Database database;
	private int familyId;
	
	private ArrayList<String> columns;
	private String idColumn, motherColumn, fatherColumn;
    private String[] columnNames = null;
    
	public PedigreeLoader(Database database, int familyId) {
		this.database = database;
		this.familyId = familyId;
		this.columns = new ArrayList<String>();
		this.idColumn = "id";
		this.motherColumn = "idmother";
		this.fatherColumn = "idfather";
	}
	
	/**
	 * All errors are only printed; the graph may be left partly filled.
	 */
	public void load(Graph graph) {
		
		ArrayList references = new ArrayList();

		try {
			String query = "";

			// prepare the query
			if (familyId == -1) {
				query = "SELECT id, idmother, idfather, sex, affection, genotyped, -1 as clique FROM pedigree";
			} else {
				query = "SELECT id, idmother, idfather, sex, p.affection, p.genotyped, clique"
						+ " FROM buildped b join pedigree p on b.id = p.id where famid ="
						+ familyId;
			}

			// execute and move the cursor before the first row
			ResultSet pedigreeSet = database.executeQuery(query);
			// Rewinds to before the first row so the loop sees every row.
			pedigreeSet.beforeFirst();

			// for each row create a new node and add the properties
			while (pedigreeSet.next()) {
				// add the node to the graph model
				int id = pedigreeSet.getInt(this.idColumn);
				Node node = new Node(id);
				graph.addNode(node);

				// store the mother, father relations
				Integer mother = pedigreeSet.getInt(this.motherColumn);
				// Links are only recorded here and made after all rows are read, because a parent
				// row may come after its child.
				references.add(new Integer[] { mother, Integer.valueOf(id) });
				node.setPrimaryId(mother);

				Integer father = pedigreeSet.getInt(this.fatherColumn);
				references.add(new Integer[] { father, Integer.valueOf(id) });
				node.setSecondaryId(father);

				// assign all other properties
				for (int i = 1; i <= pedigreeSet.getMetaData().getColumnCount(); i++) {
					// set the node property
					node.setProperty(pedigreeSet.getMetaData().getColumnName(i), pedigreeSet.getObject(i));
					// Column names are collected from the first row only, so each is listed once.
					if (pedigreeSet.isFirst())
						this.columns.add(pedigreeSet.getMetaData().getColumnName(i));
				}
			}

			// connect each parent with its child
			for (Iterator i = references.iterator(); i.hasNext();) {
				Integer[] pair = (Integer[]) i.next();
				Node parent = graph.getNode(pair[0]);
				Node child = graph.getNode(pair[1]);
				// A parent id with no row of its own, such as 0, gives no edge.
				if (parent != null && child != null) {
					graph.accept(new Edge(parent, child));
				}
			}

		} catch (Exception e) {
			System.out.println(e);
		}
	
	}
	

}
