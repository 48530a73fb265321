/*
 * Keeps an in-memory list of recently loaded files, most recent first, and saves it to a text file
 * in the viewer directory. The constructor reads that file once and registers two inner listeners.
 * One sits on the load manager and moves each loaded file to the front of the list. The other sits
 * on the application controller and, when the program closes, writes the list and the current
 * directory back. Registered IfcRecentFileListListener objects get a fresh copy of the list after
 * the initial read and after every accepted load.
 */
package com.welvorix.gui.toolbar;

import com.welvorix.gui.core.controller.ApplicationControllerListener;
import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.j3d.loaders.Scene;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;

public class IfcRecentFileAccess
{
	/**
	 * Newest first once loads arrive; entries read at startup keep the order in which they were
	 * saved.
	 */
	private ArrayList<File> recentFiles;
	/**
	 * A set, so registering the same listener twice has no effect, and the order of notification
	 * is unspecified.
	 */
	private HashSet<IfcRecentFileListListener> listeners;
	
	/*-------------------------------------------------------------------------------*/
	
	public IfcRecentFileAccess()
	{
		this.recentFiles = new ArrayList<File>();
		this.listeners = new HashSet<IfcRecentFileListListener>();
		Kernel.getApplicationController().addListener(new ProgramClosingListener());
		IfcLoadManager.getInstance().addListener(new RecentFileLoadListener());
		
		// Runs after both fields exist, but no listener can have been added yet. The notification
		// at the end of the read therefore reaches nobody, and callers must query getRecentFiles
		// themselves.
		loadRecentFiles();
	}
	
	/*-------------------------------------------------------------------------------*/
	
	public void addListener(final IfcRecentFileListListener listener)
	{
		this.listeners.add(listener);
	}
	
	public void clearListeners()
	{
		this.listeners.clear();
	}
	
	public void removeListener(final IfcRecentFileListListener listener)
	{
		this.listeners.remove(listener);
	}
	
	/*-------------------------------------------------------------------------------*/
	
	private void loadRecentFiles()
	{
		this.recentFiles.clear();
		
		// A missing list file, as on first start, or any read error ends in the empty catch, which
		// keeps whatever entries were read so far.
		try
		{
			final File recentFilesList = new File(recentFilesPath());
			
			final BufferedReader r = new BufferedReader(new FileReader(recentFilesList));
			
			String line;
			while ((line = r.readLine()) != null)
			{
				if (line.startsWith("LAST_DIR="))
				{
					// 9 is the length of the prefix, so "LAST_DIR=C:/work" yields "C:/work".
					final String dir = line.substring(9);
					Kernel.getApplicationController().setCurrentDirectory(new File(dir));
					continue;
				}
				
				// Each other line is one whole path, as the closing hook writes it.
				final File f = new File(line);
				
				// Entries whose file was deleted or is now a directory are dropped, so the list
				// can shrink between runs.
				if (f.exists() && f.isFile())
					this.recentFiles.add(f);
			}
			
			r.close();
		}
		catch (final Exception e)
		{
		}
		
		this.notifyListeners(this.getRecentFiles(), null);
	}
	
	/*-------------------------------------------------------------------------------*/
	
	public ArrayList<File> getRecentFiles()
	{
		// Returns a copy, so callers can iterate over it or change it without touching the
		// internal list.
		return new ArrayList<File>(this.recentFiles);
	}
	
	/*-------------------------------------------------------------------------------*/
	
	private void notifyListeners(final ArrayList<File> recentFiles, final IfcRecentFileListListener listener)
	{
		// Every listener gets the same copy; null entries in the set are skipped.
		for (final IfcRecentFileListListener l : this.listeners)
			if (l != null)
				l.recentFileListChanged(recentFiles);
	}
	
	/*-------------------------------------------------------------------------------*/
	
	private static String recentFilesPath()
	{
		// The file name is appended with no separator of its own.
		return Kernel.getApplicationController().getViewerDirectoryPath() + "recent_files.txt";
	}
	
	/*-------------------------------------------------------------------------------*/
	
	final class ProgramClosingListener implements ApplicationControllerListener
	{
		@Override
		public final void programClosing()
		{
			// With an empty list nothing is written, so an earlier list file and its LAST_DIR line
			// stay as they are.
			if (getRecentFiles().size() <= 0)
				return;
			
			try
			{
				// Makes sure the viewer directory exists before the writer opens the file in it.
				Kernel.getApplicationController().createViewerUserDir();
				
				final File recentFilesList = new File(recentFilesPath());
				
				final BufferedWriter w = new BufferedWriter(new FileWriter(recentFilesList));
				
				int count = 1;
				
				for (final File f : recentFiles)
				{
					w.write(f.getAbsolutePath());
					w.newLine();
					
					// count is tested after each write and reaches 11 once the eleventh path is
					// written. At most 11 paths are saved, and older entries are lost.
					if (count++ > 10)
						break;
				}
				
				// The directory line goes last, but the reader accepts it at any position.
				w.write("LAST_DIR=" + Kernel.getApplicationController().getCurrentDirectory().getAbsolutePath());
				w.newLine();
				
				w.flush();
				w.close();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public final void willClearModels()
		{
		}
		
		@Override
		public final void loadScene(final Scene scene)
		{
		}
		
		@Override
		public final void progressBarUpdated(final int currentState, final String message)
		{
		}
		
		@Override
		public final void saveSnapshot()
		{
		}
		
		@Override
		public final void selectionColorChanged(final Color selectionColor)
		{
		}
	}
	
	/*-------------------------------------------------------------------------------*/
	
	final class RecentFileLoadListener implements LoadManagerListener
	{
		@Override
		public final void willLoadFile(final Object source)
		{
		}
		
		@Override
		public final void fileLoaded(final Object source)
		{
			// Only File sources are recorded; any other source object is ignored.
			if (!(source instanceof File))
				return;
			
			final File f = (File) source;
			
			if (f == null || !f.exists() || !f.isFile())
				return;
			
			// Removing before inserting moves a reloaded file to the front instead of listing it
			// twice. Equality is File.equals, which compares path strings.
			if (recentFiles.contains(f))
				recentFiles.remove(f);
			
			// The in-memory list has no cap; only the write on closing limits its length.
			recentFiles.add(0, f);
			
			notifyListeners(getRecentFiles(), null);
		}
		
		@Override
		public final void loadFailed(final Object source, final Throwable error)
		{
		}
	}
}
