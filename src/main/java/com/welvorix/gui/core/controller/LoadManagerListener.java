package com.welvorix.gui.core.controller;

/**
 * Hears the load manager; the source is the loaded File or URL.
 */
public interface LoadManagerListener {

	void willLoadFile(Object source);

	void fileLoaded(Object source);

	void loadFailed(Object source, Throwable exception);
}
