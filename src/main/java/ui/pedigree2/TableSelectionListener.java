/*
 * When a row is picked in leftTable, reads a set id from it, runs the matching query, gives
 * rightTable a new QueryTableModel or ClusterTableModel, and fills the main frame's summary with
 * statistics and notes. Without an OutlookBar, the kinship-group branch reads the egroups tables
 * and returns early. With one, the bar's selected index picks groups (0), build-pedigree families
 * (1) or affected residuals (2); any other index changes nothing. Each step runs in one try block,
 * so the first exception stops the rest and is only printed.
 */
package ui.pedigree2;

import com.l2fprod.common.swing.JOutlookBar;

import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ui.db.Database;
import ui.Main;

/**
 * Listener to set a showing Query based on selection from OutlookBar
 */

public class TableSelectionListener implements ListSelectionListener
{
    /**
     * leftTable is read for the selected id; rightTable gets a new model on each accepted
     * selection.
     */
    JTable leftTable,rightTable;
    /**
     * Runs every query in valueChanged, one after another on the event's thread.
     */
    Database database;
    /**
     * Null when built by the four-argument constructor; that null picks the id column and the
     * kinship-group branch in valueChanged.
     */
    JOutlookBar outlookBar;
    /**
     * Receives clearSummary, stat lines and notes for the chosen set.
     */
    Main mainFrame;

    /**
     * Constructor for TableselectionListener
     */

    public TableSelectionListener(
            JTable leftTable,
            JTable rightTable,
            Database db,
            JOutlookBar outBar,
            Main mainFrame
    )
    {

        this.leftTable = leftTable;
        this.rightTable = rightTable;
        this.database = db;
        this.outlookBar = outBar;
        this.mainFrame = mainFrame;
    }

    /**
     * Constructor for TableselectionListener without OutlookBar
     */

    public TableSelectionListener(
            JTable leftTable,
            JTable rightTable,
            Database db,
            Main mainFrame
    )
    {

        this.leftTable = leftTable;
        this.rightTable = rightTable;
        this.database = db;
        // A null bar here makes valueChanged read the id from column 1 and return after the
        // kinship-group views.
        this.outlookBar = null;
        this.mainFrame = mainFrame;
    }

    /**
     * Listen if a new Value was selected in the Query Table and show the RightTable coressponding with
     * the SelectionQuery. Also give Information about Inbreeding and KinshipCoefficients as well as
     * stored notes to the main frame.
     */

    public void valueChanged(ListSelectionEvent e)
    {

        /**
         * Get selected Row
         */

        int selectedRow = leftTable.getSelectedRow();

        /**
         * Return if no row is selected
         */

        if(selectedRow  == -1)
            return;


        /**
         * Get the set id from the left table
         */

        try
        {
            String tID,tIDGName;

            /**
             * Column 0 holds the id with an OutlookBar, column 1 without
             */


            if(outlookBar != null)
            {
                tIDGName = (String) leftTable.getValueAt(selectedRow,0);
                tID = tIDGName;
            }
            else
            {
                tID = (String)  leftTable.getValueAt(selectedRow,1);
            }

            // The parsed id becomes the index of the new table model; any text that is not an
            // integer, null or empty included, raises NumberFormatException here, and the catch
            // below prints it.
            int iID = new Integer(tID).intValue();

            /**
             * Only continue with a non-empty id
             */



            if((tID != null) && !(tID.equals("")) )
            {

                /**
                 * Vars
                 */

                String tQueryText = "", tOrderClause = "", tQueryOutput = "",tQueryStat = "";
                // Handed to the new right-table model, which reads its cells from this ResultSet
                // later.
                ResultSet queryResult;
                ResultSet statResult;
                ResultSet noteResult;

                // This branch ends with a return, so the outlookBar calls further down are never
                // made on a null bar.
                if(outlookBar == null)
                {

                    /**
                     * Values for kinship groups (no OutlookBar),
                     * column 0 holds the kinship value.
                     */

                    tIDGName = (String) leftTable.getValueAt(selectedRow,0);

                    tQueryText  = "SELECT distinct id from egroups g ";
                    tQueryText += " where setid =" + tID;
                    // With tID "5" and kinship "0.25" the text reads "... from egroups g  where
                    // setid =5 and kinship =0.25"; both values go into the SQL as they appear in
                    // the cells.
                    tQueryText += " and kinship =" + tIDGName;

                    // Kept apart from the query text so the model stores base query, an empty
                    // filter and the order as separate parts.
                    tOrderClause  = " ORDER BY ID ";

                    // "egroups" appears after position 0 of this query, so the QueryTableModel
                    // sets hideSelectionColumn and shows no R column.
                    queryResult = database.executeQuery(tQueryText + tOrderClause);

                    /**
                     * Fill table with Data from database
                     */

                    rightTable.setModel(
                            new QueryTableModel(
                                    queryResult,tQueryText,"",tOrderClause,iID
                            )
                    );

                    // For a QueryTableModel, ClusterCellRenderer paints every String cell with a
                    // red background and white text.
                    rightTable.setDefaultRenderer(String.class ,new ClusterCellRenderer() );

                    /**
                     * Get stats for selected cluster
                     */

                    tQueryStat = "SELECT distinct TYPE , MEAN ,STDEV , _MIN, _MAX from egroupstat ";
                    tQueryStat += " WHERE setid =" + tID;
                    tQueryStat += " ORDER BY type";

                    statResult = database.executeQuery(tQueryStat);

                    // beforeFirst rewinds the cursor so the loop starts at the first row; this
                    // needs a scrollable ResultSet, as do the models' last() calls.
                    statResult.beforeFirst();
                    String t_Type;

                    // Cleared only after the stat query succeeds, so a failing query leaves the
                    // old summary while rightTable already shows the new set.
                    mainFrame.clearSummary();

                    while(statResult.next())
                    {
                        // Type "I" is labelled Inbr and any other type is labelled Kin; a null
                        // type throws NullPointerException, which ends the loop in the catch.
                        if( statResult.getString("type").equals("I") )
                            t_Type ="Inbr";
                        else
                            t_Type ="Kin ";

                        // An empty prefix here; the family branch uses "Clique " and "Ped " to
                        // tell its two stat tables apart.
                        mainFrame.appendStatLine(
                                "",
                                t_Type,
                                statResult.getDouble("MEAN"),
                                statResult.getDouble("STDEV"),
                                statResult.getDouble("_MIN"),
                                statResult.getDouble("_MAX")
                        );

                    }

                    // Returns before any note query, so the kinship-group view gets no notes.
                    return;

                }

                /**
                 * Switch between cliques in pedigree
                 */

                if(outlookBar.getSelectedIndex() == 0)
                {

                    /**
                     * Values for Pedigree from Outlookbar
                     */

                    tQueryText  = "SELECT distinct id from GROUPS g ";
                    // "GROUPS" in upper case does not match the case-sensitive "egroups" test in
                    // QueryTableModel, so this table keeps its R selection column.
                    tQueryText += " where setid =" + tID;

                    tOrderClause  = " ORDER BY ID ";

                    queryResult = database.executeQuery(tQueryText + tOrderClause);

                    /**
                     * Fill table with Data from database
                     */

                    rightTable.setModel(
                            new QueryTableModel(queryResult,tQueryText,"",tOrderClause,iID)
                    );

                    rightTable.setDefaultRenderer(String.class ,new ClusterCellRenderer() );

                    /**
                     * Get stats for selected cluster
                     */

                    tQueryStat = "SELECT distinct TYPE , MEAN ,STDEV , _MIN, _MAX from groupstat ";
                    tQueryStat += " WHERE setid =" + tID;
                    tQueryStat += " ORDER BY type";

                    statResult = database.executeQuery(tQueryStat);

                    statResult.beforeFirst();
                    String t_Type;

                    // Cleared after the stat query runs, as in the kinship branch.
                    mainFrame.clearSummary();

                    while(statResult.next())
                    {
                        if( statResult.getString("type").equals("I") )
                            t_Type ="Inbr";
                        else
                            t_Type ="Kin ";

                        mainFrame.appendStatLine(
                                "",
                                t_Type,
                                statResult.getDouble("MEAN"),
                                statResult.getDouble("STDEV"),
                                statResult.getDouble("_MIN"),
                                statResult.getDouble("_MAX")
                        );

                    }

                    /**
                     * Pass the stored notes for this set
                     */

                    tQueryOutput = "SELECT distinct note from groupstat " +
                            "WHERE setid =" + tID;

                    // Each distinct note stored for the set is passed to mainFrame.appendNote,
                    // one call per row.
                    noteResult = database.executeQuery(tQueryOutput);
                    // Each distinct note stored for the set reaches mainFrame.appendNote, one call
                    // per row, after the stat lines.
                    noteResult.beforeFirst();

                    while(noteResult.next())
                    {
                        // getString returns null for a NULL note, and that null is passed on as it
                        // is.
                        mainFrame.appendNote(noteResult.getString("note"));
                    }
                }

                /**
                 * Switch between families in whole Database
                 */

                if(outlookBar.getSelectedIndex() == 1)
                {

                    /**
                     * Values for BuildPed from Outlookbar
                     */

                    tQueryText  = "SELECT distinct gen,id,idfather as father,idmother as mother," +
                            "sex,p.affection as SEL, p.genotyped as GENO, clique as CLI from buildped b";
                    // The aliases SEL, GENO and CLI are the names ClusterTableModel and
                    // ClusterCellRenderer look up by name; CLI decides which checkboxes can be
                    // edited.
                    tQueryText += " join pedigree p on b.id = p.id where ";
                    tQueryText += " famId =" + tID;

                    // Rows come ordered by gen.
                    tOrderClause = " ORDER BY gen";

                    // Of the eight selected columns, ClusterTableModel shows the first five (gen,
                    // id, father, mother, sex) plus the R checkbox, since its column count is 8 -
                    // 3 + 1 = 6; SEL, GENO and CLI stay hidden.
                    queryResult = database.executeQuery(tQueryText + tOrderClause);

                    /**
                     * Fill table with Data from database
                     */

                    rightTable.setModel(
                            new ClusterTableModel(
                                    queryResult,tQueryText,"",tOrderClause,iID
                            )
                    );

                    // With a ClusterTableModel this renderer colors each row from its SEL, GENO
                    // and CLI values instead of painting every cell red.
                    rightTable.setDefaultRenderer(String.class ,new ClusterCellRenderer() );

                    /**
                     * Get stats for selected cluster
                     */

                    tQueryStat = "SELECT distinct TYPE , MEAN ,STDEV , _MIN, _MAX from groupstat ";
                    tQueryStat += " WHERE setid =" + tID;
                    tQueryStat += " ORDER BY type";

                    statResult = database.executeQuery(tQueryStat);

                    statResult.beforeFirst();
                    String t_Type;

                    mainFrame.clearSummary();

                    while(statResult.next())
                    {
                        if( statResult.getString("type").equals("I") )
                            t_Type ="Inbr";
                        else
                            t_Type ="Kin ";

                        // The "Clique " prefix marks these groupstat lines; the buildpedstat lines
                        // that follow use "Ped ".
                        mainFrame.appendStatLine(
                                "Clique ",
                                t_Type,
                                statResult.getDouble("MEAN"),
                                statResult.getDouble("STDEV"),
                                statResult.getDouble("_MIN"),
                                statResult.getDouble("_MAX")
                        );

                    }

                    /**
                     * Get stats for Pedigrees
                     */

                    tQueryStat = "SELECT distinct TYPE , MEAN ,STDEV , _MIN, _MAX from buildpedstat ";
                    tQueryStat += " WHERE setid =" + tID;
                    tQueryStat += " ORDER BY type";
                    // No clearSummary before this query, so these lines are appended below the
                    // clique lines.
                    statResult = database.executeQuery(tQueryStat);
                    statResult.beforeFirst();

                    while(statResult.next())
                    {
                        // The type is passed as it is stored here, not mapped to Inbr or Kin.
                        mainFrame.appendStatLine(
                                "Ped ",
                                statResult.getString("type"),
                                statResult.getDouble("MEAN"),
                                statResult.getDouble("STDEV"),
                                statResult.getDouble("_MIN"),
                                statResult.getDouble("_MAX")
                        );
                    }

                    /**
                     * Pass the stored notes for this set
                     */

                    tQueryOutput = "SELECT distinct note from groupstat " +
                            "WHERE setid =" + tID;

                    // The same note query as the groups branch, so families show their set's
                    // groupstat notes.
                    noteResult = database.executeQuery(tQueryOutput);
                    noteResult.beforeFirst();

                    while(noteResult.next())
                    {
                        mainFrame.appendNote(noteResult.getString("note"));
                    }
                }


                /**
                 * Switch for affected residuals in whole Database
                 */

                if(outlookBar.getSelectedIndex() == 2)
                {

                    /**
                     * Values for Residuals from Outlookbar
                     */

                    tQueryText  = "SELECT distinct id from RESIDUALS g join pedigree p on g.id = p.id ";
                    // Only rows whose pedigree affection is 2 come into the query.
                    tQueryText += " where affection = 2 and setid =" + tID;

                    // No "egroups" in this text, so the QueryTableModel keeps its R column.
                    tOrderClause  = " ORDER BY ID";

                    queryResult = database.executeQuery(tQueryText + tOrderClause);

                    /**
                     * Fill table with Data from database
                     */

                    rightTable.setModel(
                            new QueryTableModel(queryResult,tQueryText,"",tOrderClause,iID)
                    );

                    // As in the other QueryTableModel branches, every String cell is painted red
                    // with white text.
                    rightTable.setDefaultRenderer(String.class ,new ClusterCellRenderer() );

                    /**
                     * Get stats for selected cluster
                     */

                    tQueryStat = "SELECT distinct TYPE , MEAN ,STDEV , _MIN, _MAX from residualstat ";
                    tQueryStat += " WHERE setid =" + tID;
                    tQueryStat += " ORDER BY type";

                    statResult = database.executeQuery(tQueryStat);

                    statResult.beforeFirst();
                    String t_Type;

                    // This branch shows stats only; no note query follows.
                    mainFrame.clearSummary();

                    while(statResult.next())
                    {
                        if( statResult.getString("type").equals("I") )
                            t_Type ="Inbr";
                        else
                            t_Type ="Kin ";

                        mainFrame.appendStatLine(
                                "",
                                t_Type,
                                statResult.getDouble("MEAN"),
                                statResult.getDouble("STDEV"),
                                statResult.getDouble("_MIN"),
                                statResult.getDouble("_MAX")
                        );

                    }

                }
            }
        }
        catch (Exception x)
        {
            // Printing is the only handling, so the UI may keep the new right-table model with a
            // half-filled summary.
            System.out.print("Table Selection: " + x.getMessage() + x.getCause());
            x.printStackTrace();
        }
    }
}
