/*
 * Builds a modal dialog with a file field and width and height fields preset to 800 and 600, and
 * reports whether OK closed it. Because the dialog is modal, showDialog blocks inside
 * setVisible(true) until a button listener hides it, and only the OK listener sets accepted before
 * hiding, so the call returns true only for OK. A caller sets the file name, shows the dialog,
 * then reads the fields back.
 */
package ui.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for the file name and the size in pixels of an exported picture.
 */
public class ExportDialog {
	private JDialog dialog;
	private JTextField fileField = new JTextField(30);
	private JTextField widthField = new JTextField("800");
	private JTextField heightField = new JTextField("600");
	private boolean accepted = false;

	public ExportDialog(JFrame frame) {
		dialog = new JDialog(frame, "Export as JPG", true);

		JPanel fields = new JPanel(new GridLayout(3, 2));
		fields.add(new JLabel("File"));
		fields.add(fileField);
		fields.add(new JLabel("Width"));
		fields.add(widthField);
		fields.add(new JLabel("Height"));
		fields.add(heightField);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				accepted = true;
				dialog.setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dialog.setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Packing before centering lets setLocationRelativeTo use the dialog's final size.
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
	}

	public void setFileName(String fileName) {
		fileField.setText(fileName);
	}

	/**
	 * Shows the dialog until it is closed; true when closed with OK.
	 */
	public boolean showDialog() {
		// Reset so an earlier OK does not make a later Cancel or window close read as accepted.
		accepted = false;
		dialog.setVisible(true);
		return accepted;
	}

	public String getFileName() {
		return fileField.getText();
	}

	public int getWidth() {
		// Trimmed so padded input still parses; empty or non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		return Integer.parseInt(widthField.getText().trim());
	}

	public int getHeight() {
		return Integer.parseInt(heightField.getText().trim());
	}
}
