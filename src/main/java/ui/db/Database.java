package ui.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The pedigree database: one HSQLDB connection that every query goes through.
 * Result sets are scrollable, since the table models move their cursor freely.
 */
public class Database
{
    Connection connection;

    /**
     * Opens the HSQLDB database stored under the given path; it must exist.
     * The given SQL reads columns named _MIN and _MAX and unqualified ids in
     * joins, which HSQLDB takes only with sql.regular_names=false.
     */
    public Database(String path) throws SQLException
    {
        // shutdown=true makes HSQLDB shut the database down and write its files when the last
        // connection closes, so close() below is what persists changes.
        connection = DriverManager.getConnection(
                "jdbc:hsqldb:file:" + path + ";ifexists=true;sql.regular_names=false;shutdown=true",
                "SA", "");
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        // The statement stays open: closing it would also close the result set the caller still
        // reads.
        Statement statement = connection.createStatement(
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        return statement.executeQuery(sql);
    }

    public boolean execute(String sql) throws SQLException
    {
        // Closed in finally so no statement is left open, even when the SQL fails.
        Statement statement = connection.createStatement();
        try
        {
            return statement.execute(sql);
        }
        finally
        {
            statement.close();
        }
    }

    public int executeUpdate(String sql) throws SQLException
    {
        Statement statement = connection.createStatement();
        try
        {
            return statement.executeUpdate(sql);
        }
        finally
        {
            statement.close();
        }
    }

    public void close() throws SQLException
    {
        connection.close();
    }
}
