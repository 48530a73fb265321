/*
 * Callback that receives the full recent-files list after each change.
 */
package com.welvorix.gui.toolbar;

import java.io.File;
import java.util.ArrayList;

public interface IfcRecentFileListListener
{
	void recentFileListChanged(final ArrayList<File> recentFiles);
}
