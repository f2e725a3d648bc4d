/*
 * Drives the main Swing window on a fresh copy of the example database. Each test builds Main on
 * the event dispatch thread, then selects rows in the left-hand tables or edits a cell. It then
 * checks the members table, the summary text and the database rows that result. Setup and teardown
 * build and dispose the window through invokeAndWait, and the database is closed after the window
 * is gone. The last test starts the application on a missing path and looks for the error dialog
 * it shows.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ui.db.Database;
import ui.db.ExampleDatabase;
import ui.pedigree2.QueryTableModel;
import ui.pedigree2.ResultSetTableModel;

/**
 * The main window on a fresh copy of the example database (run under X, e.g. Xvfb).
 */
public class MainTest
{
    /**
     * A new temporary folder per test keeps database changes, such as the affection toggle, from
     * reaching other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Database db;
    Main main;

    @Before
    public void openExample() throws Exception
    {
        // Copies the example files into the folder and opens that copy.
        db = ExampleDatabase.open(folder.getRoot());
        // invokeAndWait takes only a Runnable, so a checked exception from the constructor is
        // wrapped and comes back as an InvocationTargetException, failing the test.
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                main = new Main(db);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    @After
    public void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> main.dispose());
        db.close();
    }

    /** Selects a row of a left table, after showing the given bar (-1: none). */
    void select(int bar, JTable table, int row) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            // A bar index of -1 leaves the current tab as it is; the kinship test uses it.
            if (bar >= 0)
                main.outlookBar.setSelectedIndex(bar);
            // The assertions after select rely on the selection listeners having filled the
            // members table and summary by the time invokeAndWait returns.
            table.setRowSelectionInterval(row, row);
        });
    }

    /** The ids in column 'column' of the members table. */
    String members(int column)
    {
        StringBuilder ids = new StringBuilder();
        // Joins one column's values with single spaces; an empty table gives an empty string.
        for (int row = 0; row < main.memberTable.getRowCount(); row++)
            ids.append(main.memberTable.getValueAt(row, column)).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void tablesShowTheirRows()
    {
        // The three tabs are the clique, family and residual sets, matching the bar indexes 0, 1
        // and 2 passed to select below.
        assertEquals(3, main.outlookBar.getTabCount());
        assertEquals("1", main.cliqueTable.getValueAt(0, 0));
        assertEquals(2, main.cliqueTable.getRowCount());
        assertEquals(2, main.familyTable.getRowCount());
        assertEquals(2, main.residualTable.getRowCount());
        assertEquals(4, main.kinshipTable.getRowCount());
        // The model returns kinship values as text, such as 0.0625.
        assertEquals("0.0625", main.kinshipTable.getValueAt(0, 0));
        assertEquals(17, main.individualsTable.getRowCount());
        // Column 4 is Sel and column 5 is a Boolean; the click test edits column 4.
        assertEquals("SEL", main.individualsTable.getColumnName(4));
        assertEquals(Boolean.TRUE, main.individualsTable.getValueAt(0, 5));
    }

    @Test
    public void cliqueSetFillsMembersAndSummary() throws Exception
    {
        // Row 0 of the clique table is clique 1, as checked above; its member ids are read from
        // column 0.
        select(0, main.cliqueTable, 0);
        assertEquals("3 7 8 10", members(0));
        assertTrue(main.summary.getText().startsWith("Inbr  mean 0.0000"));
        assertTrue(main.summary.getText().contains("Kin   mean 0.1667"));

        select(0, main.cliqueTable, 1);
        assertEquals("14 16", members(0));
        // The summary ends with a line for each ignored person, here person 17 as not affected.
        assertTrue(main.summary.getText().endsWith("Person 17 ignored: not affected\n"));
    }

    @Test
    public void familyFillsMembersAndSummary() throws Exception
    {
        select(1, main.familyTable, 1);
        // For a family the members table puts GEN first, so the ids are read from column 1.
        assertEquals("11 12 13 14 15 16 17", members(1));
        assertEquals("GEN", main.memberTable.getColumnName(0));
        String summary = main.summary.getText();
        assertTrue(summary.contains("Clique Kin   mean 0.1250"));
        assertTrue(summary.contains("Ped K  mean 0.0952"));
        assertTrue(summary.contains("Person 17 ignored"));
    }

    @Test
    public void residualSetFillsMembersAndSummary() throws Exception
    {
        select(2, main.residualTable, 0);
        assertEquals("3 8 14", members(0));
        assertTrue(main.summary.getText().contains("Kin   mean 0.0833"));
    }

    @Test
    public void kinshipGroupFillsMembersAndSummary() throws Exception
    {
        select(-1, main.kinshipTable, 0);
        assertEquals("7 10", members(0));
        assertTrue(main.summary.getText().contains("Kin   mean 0.1875"));

        // reloaded with a query of another table, the model shows the R column
        QueryTableModel model = (QueryTableModel) main.kinshipTable.getModel();
        // reload takes the result set, the query text and two more strings; the click test passes
        // an ORDER BY clause as the last of them.
        String tSets = "SELECT distinct setid FROM groups";
        model.reload(db.executeQuery(tSets), tSets, "", "");
        // After this reload the test expects the last column to be named R.
        assertEquals("R", model.getColumnName(model.getColumnCount() - 1));
    }

    @Test
    public void clickTogglesAffectionInDatabase() throws Exception
    {
        // the editor a click starts on the Sel cell of id 1 (genotyped, unaffected)
        SwingUtilities.invokeAndWait(() ->
        {
            // Row 0 is id 1; starting the editor on its Sel cell and clicking its check box runs
            // in one event-thread task.
            main.individualsTable.editCellAt(0, 4);
            ((JCheckBox) main.individualsTable.getEditorComponent()).doClick();
        });
        // The click is written through to the database: affection becomes 2 and genotyped 0, so
        // Gen turns false as well as Sel turning true.
        ResultSet person = db.executeQuery("SELECT affection, genotyped FROM pedigree WHERE id = 1");
        person.next();
        assertEquals(2, person.getInt("affection"));
        assertEquals(0, person.getInt("genotyped"));
        assertEquals(Boolean.TRUE, main.individualsTable.getValueAt(0, 4));
        assertEquals(Boolean.FALSE, main.individualsTable.getValueAt(0, 5));

        // after a reload with another query a toggle shows that query's rows again
        String tFemales = "SELECT id, idmother, idfather, sex, affection as Sel, genotyped as Gen FROM pedigree WHERE sex = 2";
        ((ResultSetTableModel) main.individualsTable.getModel()).reload(
                db.executeQuery(tFemales + " ORDER BY id"), tFemales, "", " ORDER BY id");
        // The toggle must redisplay rows from the reloaded query, so row 0 still shows id 2, the
        // first female, and not id 1 from the full table.
        SwingUtilities.invokeAndWait(() ->
        {
            main.individualsTable.editCellAt(0, 4);
            ((JCheckBox) main.individualsTable.getEditorComponent()).doClick();
        });
        assertEquals("2", main.individualsTable.getValueAt(0, 0));
        assertEquals(Boolean.TRUE, main.individualsTable.getValueAt(0, 4));
    }

    @Test
    public void unopenableDatabaseIsReported() throws Exception
    {
        // Main.main runs on its own thread, since the test must find and close its dialog while it
        // runs; the thread is expected to end once the dialog is disposed.
        Thread start = new Thread(() -> Main.main(new String[] { folder.getRoot() + "/missing" }));
        start.start();
        JDialog dialog = null;
        // Polls up to 100 times, 100 ms apart, for about ten seconds in all, for any showing
        // JDialog.
        for (int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing())
                    dialog = (JDialog) window;
        }
        assertNotNull(dialog);
        // The dialog's first component is the JOptionPane; its message is a String array whose
        // first line starts with the exception's class name.
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        assertTrue(((String[]) pane.getMessage())[0].startsWith("java.sql.SQLException"));
        SwingUtilities.invokeAndWait(dialog::dispose);
        start.join(5000);
        assertFalse(start.isAlive());
    }
}
