/*
 * Provides a small dropdown button, placed next to another toolbar button, that opens a popup of
 * recently loaded files. It owns its own IfcRecentFileAccess, reads a fresh copy of that list on
 * each click and hands the chosen file to IfcLoadManager. A successful load then moves that file
 * to the front through the access object's load listener. The button is enabled only while the
 * list is non-empty, and hovering over it also sets the rollover state of the wrapped button so
 * the pair reacts together.
 */
package com.welvorix.gui.toolbar;

import com.welvorix.gui.core.views.view3d.ModelViewerToolbar;
import com.welvorix.gui.ifc.controller.IfcLoadManager;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RecentLoadButton extends JButton
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only for its preferred height and for mirroring the rollover state.
	 */
	private JButton wrappedButton;
	private IfcRecentFileAccess recentFileAccess;
	
	private ImageIcon ifcIcon;
	private ImageIcon ifcXmlIcon;
	private ImageIcon ifcZipIcon;
	
	/*-------------------------------------------------------------------------------*/
	
	public RecentLoadButton(final JButton wrappedButton)
	{
		final RecentLoadButton self = this;
		
		this.wrappedButton = wrappedButton;
		
		// Each button creates its own access object, which reads the list file and registers its
		// own closing and load listeners.
		this.recentFileAccess = new IfcRecentFileAccess();
		
		this.ifcIcon = loadIcon("icons/fileicon_ifc.png", 20, 20);
		this.ifcXmlIcon = loadIcon("icons/fileicon_ifcxml.png", 20, 20);
		this.ifcZipIcon = loadIcon("icons/fileicon_ifczip.png", 20, 20);
		
		final URL imageURL = Thread.currentThread().getContextClassLoader().getResource("icons/dropdown.png");
		this.setIcon(new ImageIcon(imageURL));
		
		this.setToolTipText("Load recently loaded File");
		this.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				// The menu is rebuilt on every click, so it reflects the latest loads.
				final JPopupMenu menu = new JPopupMenu();
				
				int count = 0;
				for (final File f : self.recentFileAccess.getRecentFiles())
				{
					ImageIcon icon = self.ifcIcon;
					// Matching uses the lowercased name, so "Model.IFCZIP" gets the zip icon,
					// "a.ifcxml" the xml icon, and anything else the plain ifc icon.
					if (f.getName().toLowerCase().endsWith("zip"))
						icon = self.ifcZipIcon;
					else if (f.getName().toLowerCase().endsWith("xml"))
						icon = self.ifcXmlIcon;
					
					final JMenuItem menuItem = new JMenuItem(f.getName(), icon);
					menuItem.setToolTipText(f.getAbsolutePath());
					menuItem.addActionListener(new ActionListener()
					{
						@Override
						public final void actionPerformed(final ActionEvent e)
						{
							try
							{
								IfcLoadManager.getInstance().loadFile(f, false);
							}
							catch (final Exception e1)
							{
								e1.printStackTrace();
							}
						}
					});
					
					menu.add(menuItem);
					
					// count is tested after each item is added and reaches 12 after the thirteenth
					// item. At most 13 entries are shown, even when loads have grown the list
					// further.
					if (count++ > 11)
						break;
				}
				
				// Opens directly below the button's lower edge.
				menu.show(self, 0, self.getHeight());
			}
		});
		
		this.setBorderPainted(false);
		this.setOpaque(false);
		this.setFocusable(false);
		
		this.setMargin(ModelViewerToolbar.buttonInsets);
		
		// Width comes from this button's own icon and margin, and height from the wrapped button
		// so both line up. Pinning the minimum and maximum to the same size keeps the toolbar
		// layout from stretching it.
		final int btnWidth = this.getPreferredSize().width;
		final int btnHeight = this.wrappedButton.getPreferredSize().height;
		this.setPreferredSize(new Dimension(btnWidth, btnHeight));
		this.setMinimumSize(new Dimension(btnWidth, btnHeight));
		this.setMaximumSize(new Dimension(btnWidth, btnHeight));
		
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseEntered(final MouseEvent e)
			{
				// Forwarded only while enabled, so a disabled dropdown does not highlight its
				// neighbour.
				if (self.isEnabled())
					self.wrappedButton.getModel().setRollover(true);
			}
			
			@Override
			public final void mouseExited(final MouseEvent e)
			{
				if (self.isEnabled())
					self.wrappedButton.getModel().setRollover(false);
			}
		});
		
		// Set here because the access object's initial notification happened before any listener
		// existed.
		this.setEnabled(this.recentFileAccess.getRecentFiles().size() > 0);
		
		this.recentFileAccess.addListener(new IfcRecentFileListListener()
		{
			@Override
			public final void recentFileListChanged(final ArrayList<File> list)
			{
				// Queries the access object again instead of using the passed list; both give the
				// same count.
				self.setEnabled(self.recentFileAccess.getRecentFiles().size() > 0);
			}
		});
	}
	
	/*-------------------------------------------------------------------------------*/
	
	private static ImageIcon loadIcon(final String file, final int width, final int height)
	{
		// Loads the image from the classpath and returns a smoothly scaled copy of the requested
		// size, which is 20 by 20 for every call here.
		final URL url = Thread.currentThread().getContextClassLoader().getResource(file);
		final ImageIcon icon = new ImageIcon(url);
		final Image scaledImage = icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
		return new ImageIcon(scaledImage);
	}
	
	/*-------------------------------------------------------------------------------*/
}
