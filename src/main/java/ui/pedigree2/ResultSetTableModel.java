package ui.pedigree2;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import ui.db.Database;

/**
 * Table Model for displaying data from a resultset.
 */

public class ResultSetTableModel implements TableModel
{

    /**
     * Variables
     */

    ResultSet resultSet;
    ResultSetMetaData metaData;
    int columnCount, rowCount;
    String baseQuery = "", filterClause = "", orderClause = "";
    int index = -1;
    Database database;
    JTable table;

    /**
     * Build a Table Model based on a resultSet given and a base query for
     * retrieving that resultSet.
     */


    public ResultSetTableModel(
            ResultSet resultSet,
            String baseQuery,
            String filter,
            String order,
            Database db,
            JTable table
    ) throws SQLException
    {

        /**
         * gets the ResultSet & determines metadata
         * works only for ResultSet based On a single table for editing
         * Affection and Genotyped fields
         */

        this.resultSet = resultSet;
        // The ResultSet must be scrollable, since last() and absolute() fail on a forward-only
        // one. All reads share one cursor, so every accessor repositions it first.
        metaData = resultSet.getMetaData();
        columnCount = metaData.getColumnCount();
        resultSet.last();
        // On the last row, getRow() equals the row count; an empty ResultSet gives 0.
        rowCount = resultSet.getRow();
        this.baseQuery = baseQuery;
        this.filterClause = filter;
        this.orderClause = order;
        this.database = db;
        this.table = table;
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
        return columnCount;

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
        // Only the last two columns are Boolean. Example with 7 columns: 5 + 3 = 8 > 7 and 6 + 3 =
        // 9 > 7, so columns 5 and 6 are Boolean. Column 4 is not, since 4 + 3 = 7.
        if ((column + 3) > columnCount)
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
             * The last two columns show the Gen and Sel flags as booleans,
             * all others come from the ResultSet (its columns start with 1).
             */

            resultSet.absolute(row + 1);

            // These two cells read "Gen" and "Sel" by name, not by position. Their headers still
            // come from the last two query columns.
            if (column == (columnCount - 1))
            {
                // A stored 2 means checked; any other number, including 0, means unchecked.
                if (resultSet.getInt("Gen") == 2)
                    return new Boolean(true);
                else
                    return new Boolean(false);
            }
            if (column == (columnCount-2))
            {
                if (resultSet.getInt("Sel") == 2)
                    return new Boolean(true);
                else
                    return new Boolean(false);
            }



            // All other values are returned as text, and SQL NULL stays null.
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
            // Returns null both for SQL NULL and for an unknown column name, because the
            // SQLException is swallowed.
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
     * Make only last columns editable.
     */

    public boolean isCellEditable(int row, int col)
    {
        // Matches getColumnClass, so only the two Boolean columns can be edited.
        if ((col + 3) > columnCount)
            return true;
        else
            return false;
    }

    /**
     * Set a value in a cell.The Id will be determined.
     */

    public void setValueAt(Object value, int row, int col)
    {
        try
        {
            resultSet.absolute(row + 1);
            // The passed value is ignored. Each click toggles the row according to its stored Sel
            // or Gen flag, looked up by id.
            int id = resultSet.getInt("id");
            /**
             * Toggle Affection or Genotyped for the row's id.
             * Reload resultSet after changing the database
             */
            if (col == (columnCount-2))
            {
                // Setting affection to 2 clears genotyped, and setting genotyped to 2 clears
                // affection. After an edit here, a row never has both flags at 2.
                if ( resultSet.getInt("Sel") == 2 )
                    database.executeUpdate("Update pedigree set affection = 0 where id =" + id);
                else
                    database.executeUpdate("Update pedigree set affection = 2,genotyped = 0 where id =" + id);

                // The model keeps no listeners, so this re-query and repaint are what make the
                // table show the new flags. rowCount and metaData are not re-read, so the result
                // keeps the old row and column layout.
                resultSet = database.executeQuery(baseQuery + filterClause + orderClause);
                table.repaint();
            }
            if (col == (columnCount-1))
            {
                if ( resultSet.getInt("Gen") == 2 )
                    database.executeUpdate("Update pedigree set genotyped = 0 where id =" + id);
                else
                    database.executeUpdate("Update pedigree set genotyped = 2,affection = 0 where id =" + id);

                resultSet = database.executeQuery(baseQuery + filterClause + orderClause);
                table.repaint();
            }
        }

        catch (Exception e)
        {
            // Any failure is printed and the toggle is dropped; the table keeps showing its old
            // data.
            System.out.println("AllPedigree: " +
                    e.getCause() + ":" + e.getMessage());

        }

    }

    /**
     * No change listeners to modify.
     */

    public void addTableModelListener(TableModelListener l)
    {}

    public void removeTableModelListener(TableModelListener l)
    {}


    /**
     * Replace the underlying ResultSet and query parts.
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
        this.columnCount = metaData.getColumnCount();
        // The new ResultSet must also be scrollable; rowCount and columnCount are taken from it.
        rs.last();
        this.rowCount = rs.getRow();
    }
}
