/*
 * Renders a table cell as a centered checkbox, reusing one component for every cell: each call
 * copies the table's colors and ticks the box from the cell's Boolean value.
 */
package ui.pedigree2;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer component to display Boolean data
 * Displays a checkbox.
 */

public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer
{
    /**
     * Build cell renderer
     */


    public BooleanCellRenderer()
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
        // A null value shows an unticked box; a non-null value that is not a Boolean throws
        // ClassCastException.
        setSelected(
                (value != null) ? ( (Boolean) value ).booleanValue() : false
        );

        return this;
    }
}
