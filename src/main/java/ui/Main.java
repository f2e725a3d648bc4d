package ui;

import com.l2fprod.common.swing.JOutlookBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import ui.db.Database;
import ui.pedigree.PedigreeFrame;
import ui.pedigree.PedigreeViewer;
import ui.pedigree2.BooleanCellRenderer;
import ui.pedigree2.QueryTableModel;
import ui.pedigree2.ResultSetTableModel;
import ui.pedigree2.SelectionCellRenderer;
import ui.pedigree2.TableSelectionListener;
import ui.pedigree2.TextCellRenderer;
import ui.util.ErrorDialogs;

/**
 * Main window: the clique sets, families and residual sets in an OutlookBar and the kinship
 * groups on the left, every individual in the middle, and the members of the selected set with
 * their summary on the right.
 */

public class Main extends JFrame
{
    /**
     * Variables
     */

    Database database;
    JOutlookBar outlookBar;
    JTable cliqueTable, familyTable, residualTable, kinshipTable, individualsTable, memberTable;
    JTextArea summary;
    JCheckBox affectionBox;

    /**
     * Build the main window on an open database.
     */

    public Main(Database db) throws SQLException
    {
        super("Pedigree");
        this.database = db;

        /**
         * Members of the selected set, filled by the TableSelectionListeners
         */

        memberTable = new JTable();
        // Boolean columns of the member table draw through SelectionCellRenderer.
        memberTable.setDefaultRenderer(Boolean.class, new SelectionCellRenderer());

        summary = new JTextArea(8, 40);
        summary.setEditable(false);
        // A monospaced font keeps the fixed-width numbers of appendStatLine in columns.
        summary.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

        /**
         * OutlookBar, its bars in the order TableSelectionListener reads getSelectedIndex():
         * 0 clique sets, 1 families, 2 residual sets
         */

        outlookBar = new JOutlookBar();

        // The model gets the query and its ORDER BY clause apart as well as the joined result set.
        cliqueTable = queryTable("SELECT distinct setid FROM groups", " ORDER BY setid");
        familyTable = queryTable("SELECT distinct famid FROM buildped", " ORDER BY famid");
        residualTable = queryTable("SELECT distinct setid FROM residuals", " ORDER BY setid");

        // Adding a tab before these would shift the indexes the listeners read.
        outlookBar.addTab("Clique sets", outlookBar.makeScrollPane(cliqueTable));
        outlookBar.addTab("Families", outlookBar.makeScrollPane(familyTable));
        outlookBar.addTab("Residual sets", outlookBar.makeScrollPane(residualTable));

        // The set tables pass outlookBar so their listener can read which bar is open; the kinship
        // listener is built without it.
        cliqueTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(cliqueTable, memberTable, db, outlookBar, this)
        );
        familyTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(familyTable, memberTable, db, outlookBar, this)
        );
        residualTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(residualTable, memberTable, db, outlookBar, this)
        );

        /**
         * Kinship groups: column 0 the kinship, column 1 the set id
         */

        kinshipTable = queryTable("SELECT distinct kinship, setid FROM egroups", " ORDER BY setid, kinship");
        kinshipTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(kinshipTable, memberTable, db, this)
        );

        /**
         * Every individual; a click on Sel or Gen toggles it in the database
         */

        String tIndividuals = "SELECT id, idmother, idfather, sex, affection as Sel, genotyped as Gen FROM pedigree";
        String tOrderClause = " ORDER BY id";

        individualsTable = new JTable();
        individualsTable.setModel(
                new ResultSetTableModel(
                        db.executeQuery(tIndividuals + tOrderClause),
                        tIndividuals,"",tOrderClause,db,individualsTable
                )
        );
        individualsTable.setDefaultRenderer(String.class, new TextCellRenderer());
        individualsTable.setDefaultRenderer(Boolean.class, new BooleanCellRenderer());

        /**
         * Buttons for the pedigree windows
         */

        JButton viewerButton = new JButton("Pedigree 2D");
        viewerButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The family is read at click time, so -1 opens the whole pedigree table when no
                // family row is selected.
                new PedigreeViewer(database, selectedFamily()).setVisible(true);
            }
        });

        JButton frameButton = new JButton("Pedigree 3D");
        frameButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // affectionBox is created further down but read only on a click, by which time it
                // is set.
                new PedigreeFrame(database, selectedFamily(), affectionBox.isSelected()).setVisible(true);
            }
        });

        affectionBox = new JCheckBox("Affection status");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(viewerButton);
        buttonPanel.add(frameButton);
        buttonPanel.add(affectionBox);

        /**
         * Layout
         */

        JSplitPane leftPane = new JSplitPane(
                JSplitPane.VERTICAL_SPLIT, outlookBar, titled(kinshipTable, "Kinship groups")
        );
        // 60 percent of extra height goes to the top pane of the split.
        leftPane.setResizeWeight(0.6);

        JSplitPane rightPane = new JSplitPane(
                JSplitPane.VERTICAL_SPLIT, titled(memberTable, "Members"), titled(summary, "Summary")
        );
        rightPane.setResizeWeight(0.6);

        JSplitPane centerPane = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, titled(individualsTable, "Individuals"), rightPane
        );
        // Extra width is split evenly between the individuals and the member panes.
        centerPane.setResizeWeight(0.5);

        JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, centerPane);
        // The left column starts 220 pixels wide.
        mainPane.setDividerLocation(220);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.NORTH);
        getContentPane().add(mainPane, BorderLayout.CENTER);

        setSize(1200, 800);
        // windowClosing listeners run before EXIT_ON_CLOSE ends the program, so the database is
        // closed first.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Closing the last connection shuts the database down, which writes its changes out.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                try
                {
                    database.close();
                }
                catch (SQLException x)
                {
                    // The program still exits after the error is shown.
                    ErrorDialogs.showError(Main.this, x);
                }
            }
        });
    }

    /**
     * Build a table over a QueryTableModel of the given query.
     */

    JTable queryTable(String query, String order) throws SQLException
    {
        // The model gets the query and its ORDER BY apart as well as the joined result set.
        return new JTable(new QueryTableModel(database.executeQuery(query + order), query, "", order));
    }

    /**
     * Put a component in a titled scroll pane.
     */

    JScrollPane titled(Component component, String title)
    {
        JScrollPane pane = new JScrollPane(component);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    /**
     * Family selected in the families bar, or -1 for the whole pedigree table.
     */

    int selectedFamily()
    {
        int selectedRow = familyTable.getSelectedRow();

        if(selectedRow == -1)
            return -1;

        // The first column holds the family id as text, e.g. "12" gives 12.
        return Integer.parseInt((String) familyTable.getValueAt(selectedRow,0));
    }

    /**
     * Clear the summary.
     */

    public void clearSummary()
    {
        summary.setText("");
    }

    /**
     * Add one line of statistics to the summary.
     */

    public void appendStatLine(
            String prefix,
            String type,
            double mean,
            double stdev,
            double min,
            double max
    )
    {
        // With prefix "A ", type "age" and mean 2.5, the line reads "A age  mean 2.5000 ..." with
        // four decimals for every value.
        summary.append(String.format(
                "%s%s  mean %.4f  stdev %.4f  min %.4f  max %.4f\n",
                prefix, type, mean, stdev, min, max
        ));
    }

    /**
     * Add a note stored for the set to the summary; a set without a note passes null.
     */

    public void appendNote(String note)
    {
        // A null note adds nothing, not even a blank line.
        if(note != null)
            summary.append(note + "\n");
    }

    /**
     * Open the database named on the command line and show the main window.
     */

    public static void main(String[] args)
    {
        try
        {
            // The first argument names the database.
            new Main(new Database(args[0])).setVisible(true);
        }
        catch (SQLException e)
        {
            // If opening the database or one of the constructor's queries fails, the window is
            // never shown.
            ErrorDialogs.showError(null, e);
        }
    }
}
