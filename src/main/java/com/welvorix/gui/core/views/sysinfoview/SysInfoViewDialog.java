/*
 * Non-modal dialog, owned by the main frame, that reports the Java version and vendor, the
 * operating system, the processor count and memory use. The text is rebuilt each time the dialog
 * is shown. Close only hides it, so showing it again gives fresh figures.
 */
package com.welvorix.gui.core.views.sysinfoview;

import com.welvorix.gui.core.kernel.Kernel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the Java version, the operating system, the processors and the memory.
 */
public class SysInfoViewDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea infoText = new JTextArea();

	public SysInfoViewDialog() {
		// false makes the dialog non-modal, so the main window stays usable while it is open.
		super(Kernel.getApplicationController().getMainFrame(), "System Info", false);
		infoText.setEditable(false);
		infoText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(infoText, BorderLayout.CENTER);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding keeps the dialog for reuse; the next setVisible(true) rebuilds its text.
				setVisible(false);
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/** The figures are read again each time the dialog is shown. */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			Runtime runtime = Runtime.getRuntime();
			// Used memory is total minus free; dividing by 1048576, which is 1024 times 1024,
			// gives whole megabytes with the rest cut off, so 157286400 bytes used shows as 150
			// MB.
			infoText.setText("Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
					+ "Operating system: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
					+ System.getProperty("os.arch") + ")\n"
					+ "Processors: " + runtime.availableProcessors() + "\n"
					+ "Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " MB used, "
					+ runtime.totalMemory() / 1048576 + " MB allocated, " + runtime.maxMemory() / 1048576 + " MB maximum");
			// Packing after the text is set sizes the dialog to fit the new text.
			pack();
		}
		super.setVisible(visible);
	}
}
