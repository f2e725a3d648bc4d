package ui.pedigree2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Display table cells with appropriate colors
 */

public class ClusterCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Build Renderer
     */

    public ClusterCellRenderer()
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
        // Colors must be set before the super call. DefaultTableCellRenderer keeps them as its
        // unselected colors. This one instance paints every cell, so without the reset a cell
        // would inherit the previous row's colors.
        this.setForeground(Color.black);


        // Any failure below is swallowed, such as a missing or non-numeric SEL, GENO or CLI value.
        // The cell then keeps whatever colors were set before the throw.
        try
        {

            /**
             * Get values for cell row (Sel=select "S" ,Gen=Genotype "G" ,Col=Clique_number "C")
             */

            Object tSelObj = null;
            Object tColObj = null;
            Object tGenObj = null;

            int tSel = 0;
            // -1 stands for "no CLI value", so neither clique rule below can match.
            int tCol = -1;
            int tGen = 0;

            if (table.getModel() instanceof ClusterTableModel)
            {
                ClusterTableModel ctm = (ClusterTableModel)table.getModel();

                // These names must match the column labels of the query behind the model.
                // ClusterTableModel hides these columns from display but still returns them by
                // name.
                tSelObj = ctm.getValueByName(row,"SEL");
                tGenObj = ctm.getValueByName(row,"GENO");
                if ( ctm.getValueByName(row,"CLI") != null )
                    tCol = new Integer( (String) ctm.getValueByName(row,"CLI") ).intValue();
                tSel = new Integer( (String) tSelObj ).intValue();
                tGen = new Integer( (String) tGenObj ).intValue();


            }


            /**
             * Get values for cell row (Sel=select "S" ,Gen=Genotype "G" ,Col=Clique_number "C")
             */


            if  (table.getModel() instanceof ResultSetTableModel)
            {
                ResultSetTableModel rtm = (ResultSetTableModel)table.getModel();

                tSelObj = rtm.getValueByName(row,"SEL");
                tGenObj = rtm.getValueByName(row,"GENO");

                tSel = new Integer( (String) tSelObj ).intValue();
                tGen = new Integer( (String) tGenObj ).intValue();

            }




            /**
             * set background and foreground for selected individuals
             */

            if  ( tSel == 2 || table.getModel() instanceof QueryTableModel )
            {
                // Later rules overwrite earlier ones. A genotyped row turns gray over this red,
                // and a clique node in a ClusterTableModel turns red again. QueryTableModel rows
                // carry no flags, so every one of them is painted red.
                this.setBackground(Color.RED);
                this.setForeground(Color.white);
            }


            /**
             * set background and foreground for Genotyped individuals
             */

            if  ( tGen == 2 || (tCol == 0 && tSel == 2))
            {
                // tCol == 0 && tSel == 2 can only hold for a ClusterTableModel, because the other
                // models leave tCol at -1.
                this.setBackground(Color.GRAY);
                this.setForeground(Color.white);
            }


            /**
             * set background and foreground if it's a node in pedigree
             */


            if  ( tCol == 1 && table.getModel() instanceof ClusterTableModel )
            {
                this.setBackground(Color.RED);
                this.setForeground(Color.white);
            }

            /**
             * Don't fill selected field if focused
             */

            if (hasFocus && value instanceof Boolean)
            {
                // Passing false to super keeps Boolean cells white instead of using focus or
                // selection colors. Other cells in a selected row still get the table's selection
                // colors.
                this.setBackground(Color.white);
                this.setForeground(Color.black);
                hasFocus = false;
            }

            /**
             * Don't fill selected field if selected
             */

            if (isSelected && value instanceof Boolean)
            {
                this.setBackground(Color.white);
                this.setForeground(Color.black);
                isSelected = false;
            }


        }
        catch (Exception ex)
        {
        }


        /**
         * call presuper
         */

        return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);

    }


}
