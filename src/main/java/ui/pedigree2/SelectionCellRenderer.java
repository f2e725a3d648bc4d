/*
 * Renders a selection flag as a centered checkbox and, when the table holds a ClusterTableModel,
 * greys out rows whose CLI value is not "1", the same rows that model refuses to edit.
 */
package ui.pedigree2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer component to display Boolean data
 * Displays a checkbox.
 */

public class SelectionCellRenderer extends JCheckBox implements TableCellRenderer
{
    /**
     * Build cell renderer
     */

    public SelectionCellRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Get cell renderer Component
     */

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int col
    )
    {

        setForeground(table.getForeground());
        setBackground(table.getBackground());
        setSelected((value != null) ?  ( (Boolean) value ).booleanValue() : false);

        if (table.getModel() instanceof ClusterTableModel)
        {
            ClusterTableModel ctm = (ClusterTableModel)table.getModel();
            // getValueByName returns null when the column is missing or a SQLException occurs, and
            // null also counts as not "1" here.
            String tClique = (String) ctm.getValueByName(row,"CLI");
            if ( tClique == null || !tClique.equals("1") )
            {
                // The same gray for foreground and background replaces the table colors set above
                // for this row.
                setForeground(Color.LIGHT_GRAY);
                setBackground(Color.LIGHT_GRAY);
            }

        }

        return this;
    }
}
