package ui.pedigree2;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table Model for displaying data from a resultset.
 */

public class ClusterTableModel implements TableModel
{
    /**
     * Variables
     */

    ResultSet resultSet;
    ResultSetMetaData metaData;
    int dataColumns, rowCount;
    String baseQuery = "", filterClause = "", orderClause = "";
    boolean[] selections;
    int index = -1;

    /**
     * Build a Table Model based on a resultSet given and a base query for
     * retrieving that resultSet. The last three ResultSet columns are not shown.
     */


    public ClusterTableModel(
            ResultSet resultSet,
            String baseQuery,
            String filter,
            String order
    ) throws SQLException
    {

        /**
         * gets the ResultSet & determines metadata
         */

        this.resultSet = resultSet;
        metaData = resultSet.getMetaData();
        // The last three ResultSet columns are hidden. Example: gen, id, father, mother, sex, SEL,
        // GENO, CLI gives 8 - 3 = 5 shown data columns, plus the R column, so 6 in all. The hidden
        // columns stay readable through getValueByName.
        dataColumns = metaData.getColumnCount() - 3;
        resultSet.last();
        // Needs a scrollable ResultSet; an empty result gives a row count of 0.
        rowCount = resultSet.getRow();
        this.baseQuery = baseQuery;
        this.filterClause = filter;
        this.orderClause = order;
        // One selection flag per row, held only in this model.
        selections = new boolean[rowCount];
        for(int i=0;i<rowCount;i++)
        {
            selections[i] = false;
        }
    }

    /**
     * Build a Table Model based on a resultSet given, a base query for
     * retrieving that resultSet and an index.
     */


    public ClusterTableModel(
            ResultSet resultSet,
            String baseQuery,
            String filter,
            String order,
            int index
    ) throws SQLException
    {

        /**
         * gets the ResultSet & determines metadata
         */

        this.resultSet = resultSet;
        // index is only stored and handed back through getIndex.
        this.index = index;
        metaData = resultSet.getMetaData();
        dataColumns = metaData.getColumnCount() - 3;
        resultSet.last();
        rowCount = resultSet.getRow();
        this.baseQuery = baseQuery;
        this.filterClause = filter;
        this.orderClause = order;
        selections = new boolean[rowCount];
        for(int i=0;i<rowCount;i++)
        {
            selections[i] = false;
        }
    }

    /**
     * Get Index
     */

    public int getIndex()
    {
        return index;
    }


    /**
     * Set Index
     */

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Replace the underlying ResultSet and query parts and reset the selections.
     */

    public void reload(
            ResultSet rs,
            String baseQuery,
            String filter,
            String order
    ) throws SQLException
    {
        this.resultSet = rs;
        this.baseQuery = baseQuery;
        this.filterClause = filter;
        this.orderClause = order;
        this.metaData = rs.getMetaData();
        this.dataColumns = metaData.getColumnCount() - 3;
        rs.last();
        this.rowCount = rs.getRow();
        // A reload clears every selection and sizes the array to the new row count.
        this.selections = new boolean[rowCount];
        for(int i=0;i<rowCount;i++)
        {
            selections[i] = false;
        }
    }

    /**
     * Get the underlying selections array.
     */

    public boolean[] getSelections()
    {
        // Returns the live array; a reload replaces it with a new one.
        return selections;
    }


    public String getBaseQuery()
    {
        return baseQuery;
    }

    public String getOrderClause()
    {
        return orderClause;
    }

    public String getFilterClause()
    {
        return filterClause;
    }

    /**
     * Close the underlying ResultSet's statement
     *
     */

    public void closeStatement()
    {
        try
        {
            // Closing the Statement also closes this ResultSet. A failure to close is ignored.
            resultSet.getStatement().close();
        }
        catch (SQLException unused)
        {
        }
    }

    /**
     * Close the underlying Statement on exit.
     * Called before the GC.
     *
     */

    @Override
    protected void finalize()
    {
        closeStatement();
    }

    /**
     * Get the number of columns in the model.
     */

    public int getColumnCount()
    {
        // The one column after the shown data holds the selection flag.
        return (dataColumns + 1);
    }

    /**
     * Get the number of rows in the model.
     */

    public int getRowCount()
    {
        return rowCount;
    }

    /**
     * Get the title for a column.
     */

    public String getColumnName(int column)
    {
        try
        {
            // Index dataColumns is the "R" column. The hidden columns after it are never reached
            // by index.
            if ((column + 1) > dataColumns)
                return "R";
            else
                return metaData.getColumnLabel(column + 1);
        }
        catch (SQLException e)
        {
            return e.toString();
        }
    }

    /**
     * Get the java class for a column.
     */

    public Class getColumnClass(int column)
    {
        if ((column + 1) > dataColumns)
            return Boolean.class;
        else
            return String.class;

    }

    /**
     * Get the data value for a cell.
     */

    public Object getValueAt(int row, int column)
    {
        try
        {
            /**
             * The column past the shown data columns holds the local selection flag,
             * all others come from the ResultSet (its columns start with 1).
             */

            if ((column + 1) > dataColumns)
                return new Boolean(selections[row]);

            // Only data columns move the cursor; the selection flag comes from the array.
            resultSet.absolute(row + 1);
            Object o = resultSet.getObject(column + 1);
            if (o == null)
                return null;
            else
                return o.toString();
        }
        catch (SQLException e)
        {
            return e.toString();
        }
    }

    /**
     * Get the data value for a cell based on column name.
     */


    public Object getValueByName(int row, String columnName)
    {
        try
        {
            resultSet.absolute(row + 1);
            // Returns null both for SQL NULL and for an unknown column name.
            Object o = resultSet.getObject(columnName);
            if (o == null)
                return null;
            else
                return o.toString();
        }
        catch (SQLException e)
        {
            return null;
        }

    }

    /**
     * Make checkbox columns editable iff it is a node in a pedigree.
     */

    public boolean isCellEditable(int row, int col)
    {
        if ((col + 1) > dataColumns)
        {
            // Only clique nodes, where CLI is exactly "1", can be toggled. A missing or NULL CLI
            // gives null and keeps the cell read-only.
            String tClique = (String) getValueByName(row,"CLI");

            if ( tClique != null && tClique.equals("1") )
                return true;
            else
                return false;

        }
        else
            return false;
    }

    /**
     * Set a value in a cell.
     */

    public void setValueAt(Object value, int row, int col)
    {
        // The passed value is ignored; each edit flips the row's flag.
        if ((col + 1) > dataColumns)
            selections[row] = !selections[row];
    }

    /**
     * No change listeners to modify.
     */

    public void addTableModelListener(TableModelListener l)
    {}

    public void removeTableModelListener(TableModelListener l)
    {}
}
