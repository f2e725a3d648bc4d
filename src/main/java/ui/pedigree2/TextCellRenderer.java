package ui.pedigree2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Display table cells with appropriate colors
 */

public class TextCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Build Renderer
     */

    public TextCellRenderer()
    {
        super();
    }

    /**
     * Set cell colors and return the component
     */

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int col
    )
    {
        /**
         * set background and foreground to default
         */

        this.setBackground(Color.white);
        // Colors set here become the unselected colors of the super call, so they must come before
        // it.
        this.setForeground(Color.black);

        /**
         * vars
         */

        Object tSelObj = null;
        Object tGenObj = null;

        int tSel = 0;
        int tGen = 0;


        /**
         * Get values for cell row (Sel=select "S" ,Gen=Genotype "G")
         */

        if  (table.getModel() instanceof ResultSetTableModel)
        {
            ResultSetTableModel rtm = (ResultSetTableModel)table.getModel();

            tSelObj = rtm.getValueByName(row,"Sel");
            tGenObj = rtm.getValueByName(row,"Gen");

        }

        // The model must be a ResultSetTableModel whose Sel and Gen columns hold whole numbers.
        // Otherwise a null or non-numeric value throws NumberFormatException out of the renderer,
        // because nothing here catches it.
        tSel = new Integer( (String) tSelObj ).intValue();
        tGen = new Integer( (String) tGenObj ).intValue();

        /**
         * set background and foreground for selected individuals
         */

        if  ( tSel == 2 )
        {
            this.setBackground(Color.RED);
            this.setForeground(Color.white);
        }


        /**
         * set background and foreground for Genotyped individuals
         */

        if  ( tGen == 2 )
        {
            // Checked after the selection rule, so a row with both flags at 2 is painted gray.
            this.setBackground(Color.GRAY);
            this.setForeground(Color.white);
        }

        /**
         * Don't fill selected field if focused
         */

        if (hasFocus && value instanceof Boolean)
            hasFocus = false;

        /**
         * Don't fill selected field if selected
         */

        if (isSelected && value instanceof Boolean)
            isSelected = false;

        /**
         * call presuper
         */

        return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);

    }


}
