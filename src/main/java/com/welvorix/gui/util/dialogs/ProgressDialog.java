/*
 * Shows an undecorated, non-modal loading panel over the main frame with an animated icon, a
 * status label and a progress bar. Parser progress arrives through progressActionPerformed and is
 * passed to updateProgressBar, which applies it on the Swing event thread. A negative value
 * switches the bar to indeterminate mode. A download listener registered in the constructor also
 * writes the downloaded size into the same label.
 */
package com.welvorix.gui.util.dialogs;

import com.welvorix.gui.core.controller.UrlDownloadListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.step.parser.util.ProgressEvent;
import com.welvorix.step.parser.util.StepParserProgressListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;

public class ProgressDialog extends JDialog implements StepParserProgressListener
{
	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar;
	private JLabel messageLabel;
	
	
	/*-------------------------------------------------------------------------------*/
	
	
	public ProgressDialog() 
	{
		// Owned by the main frame and non-modal, so showing it does not block the caller.
		super(Kernel.getApplicationController().getMainFrame(), false);
		this.progressBar = new JProgressBar();
		
		final JPanel contentPanel = new JPanel();	
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		
		final URL imageURL = Thread.currentThread().getContextClassLoader().getResource("icons/loading.gif");
		final ImageIcon loadingIcon = new ImageIcon(imageURL);
		
		final JPanel loadingPanel = new JPanel();
		loadingPanel.setBackground(null);
		loadingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		// The leading spaces keep the text apart from the loading icon.
		this.messageLabel = new JLabel("   please wait...", loadingIcon, SwingConstants.LEFT);
		this.messageLabel.setBackground(null);
		this.messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0 , 15 , 0));
		
		loadingPanel.add(this.messageLabel);
		contentPanel.add(loadingPanel);
		
		this.progressBar.setBackground(null);
		this.progressBar.setValue(0);
		this.progressBar.setStringPainted(true);
		this.progressBar.setPreferredSize(new Dimension(200, 15));
		contentPanel.add(this.progressBar);
		
		final CompoundBorder cb = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(15, 15, 15, 15));
		contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2), cb));
		
		this.setLayout(new BorderLayout());
		this.add(contentPanel, BorderLayout.CENTER);
		// Must come before pack, because pack makes the window displayable, and decoration can no
		// longer change after that.
		this.setUndecorated(true);
		
		this.pack();
		this.setTitle("Loading");
		
		Kernel.getApplicationController().addUrlDownloadListener(new UrlDownloadListener()
		{
			@Override
			public final void downloadFinished()
			{
				messageLabel.setText(" ");
			}
			
			@Override
			public final void currentFileSizeUpdate(final long currentSize)
			{
				// Integer division: a size of 5000000 is shown as 4882KB.
				messageLabel.setText("   downloading... (" + currentSize / 1024 + "KB)");
			}
		});
	}
	
	/*-------------------------------------------------------------------------------*/
	
	public void updateProgressBar(final int value, final String message)
	{
		// Deferred to the event thread so progress can be reported from a loading thread; value
		// and message are captured as final parameters.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public final void run()
			{
				String description = message;
				
				// A negative value means no known progress. Any value of 0 or more leaves
				// indeterminate mode and is set on the bar, whose default range of 0 to 100 clamps
				// it, so 150 shows as 100%.
				if (value < 0 && !progressBar.isIndeterminate())
					progressBar.setIndeterminate(true);
				else if (value >= 0)
				{
					if (progressBar.isIndeterminate())
						progressBar.setIndeterminate(false);
					
					progressBar.setValue(value);
				}
				
				if (!progressBar.isStringPainted())
					progressBar.setStringPainted(true);
				
				// A null or empty message becomes a single space, so the label text is never
				// empty.
				if (description == null || description.length() == 0)
					description = " ";
				
				messageLabel.setText("   " + description);
			}
		});
	}
	
	/*-------------------------------------------------------------------------------*/
	
	@Override
	public void progressActionPerformed(final ProgressEvent e)
	{
		// The event's current state and message go straight to updateProgressBar, so a negative
		// state also switches the bar to indeterminate mode.
		this.updateProgressBar(e.getCurrentState(), e.getMessage());
	}
}
