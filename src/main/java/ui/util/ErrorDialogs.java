/*
 * Shows an exception in a message dialog over the given component, as two lines: class name with a
 * colon, then the message.
 */
package ui.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialogs {
    public static void showError(
            Component component,
            Exception exception
    )
    {
        JOptionPane.showMessageDialog(
                component,
                new String[]{
                        exception.getClass().getName() + ": ",
                        exception.getMessage()
                }
        );

    }
}
