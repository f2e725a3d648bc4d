package ui.pedigree2;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table Model for displaying data from a resultset.
 */

public class QueryTableModel implements TableModel
{
    /**
     * Variables
     */

    ResultSet resultSet;
    ResultSetMetaData metaData;
    int columnCount, rowCount;
    String baseQuery = "", filterClause = "", orderClause = "";
    boolean[] selections;
    int index = -1;
    boolean hideSelectionColumn = false;

    /**
     * Build a Table Model based on a resultSet given and a base query for
     * retrieving that resultSet.
     */

    public QueryTableModel(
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
        columnCount = metaData.getColumnCount();
        // Needs a scrollable ResultSet. getRow() on the last row is the row count, or 0 when the
        // result is empty.
        resultSet.last();
        rowCount = resultSet.getRow();
        this.baseQuery = baseQuery;
        // A match counts only after position 0. For "SELECT distinct id from egroups g" the match
        // is found, hideSelectionColumn becomes true, and getColumnCount leaves out the R column.
        if(baseQuery.indexOf("egroups") > 0)
            hideSelectionColumn = true;
        this.filterClause = filter;
        this.orderClause = order;
        // One flag per row, held only in this model and never written to the database. A row count
        // of 0 gives an empty array.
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


    public QueryTableModel(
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
        columnCount = metaData.getColumnCount();
        resultSet.last();
        rowCount = resultSet.getRow();
        this.baseQuery = baseQuery;
        if(baseQuery.indexOf("egroups") > 0)
            hideSelectionColumn = true;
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
        hideSelectionColumn = baseQuery.indexOf("egroups") > 0;
        this.filterClause = filter;
        this.orderClause = order;
        this.metaData = rs.getMetaData();
        this.columnCount = metaData.getColumnCount();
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
        // Returns the live array, so callers see later toggles. A reload replaces it with a new
        // array.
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
        // With hideSelectionColumn, only the ResultSet columns are shown. Otherwise one more
        // column, at index columnCount, holds the selection flag.
        if(hideSelectionColumn)
            return columnCount;
        else
            return (columnCount + 1);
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
            // Column index columnCount is the selection column, titled "R".
            if ((column + 1) > columnCount)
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
        if ((column + 1) > columnCount)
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
             * The column past the ResultSet's columns holds the local selection flag,
             * all others come from the ResultSet (its columns start with 1).
             */

            if ((column + 1) > columnCount)
                return new Boolean(selections[row]);

            // The selection column returns before this point, so reading it never moves the
            // cursor.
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
     * Make only the selection column editable.
     */

    public boolean isCellEditable(int row, int col)
    {
        // Only the selection column is editable, and it exists only when hideSelectionColumn is
        // false.
        if ((col + 1) > columnCount)
            return true;
        else
            return false;
    }

    /**
     * Set a value in a cell.
     */

    public void setValueAt(Object value, int row, int col)
    {
        // The passed value is ignored; each edit flips the flag.
        if ((col + 1) > columnCount)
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
