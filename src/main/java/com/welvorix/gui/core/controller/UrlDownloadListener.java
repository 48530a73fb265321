package com.welvorix.gui.core.controller;

public interface UrlDownloadListener {

	/** The bytes downloaded so far. */
	void currentFileSizeUpdate(long currentSize);

	void downloadFinished();
}
