/*
 * Ordered list of loaded model nodes that tells its listeners after nodes are added or after all
 * of them are removed. getNodes hands out a copy, so callers can loop over it while nodes change.
 */
package com.welvorix.gui.core.model.applicationmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded models, one node each.
 */
public class ApplicationModelRoot {

	private final List<ApplicationModelNode> nodes = new CopyOnWriteArrayList<ApplicationModelNode>();
	private final List<ApplicationModelRootListener> listeners = new CopyOnWriteArrayList<ApplicationModelRootListener>();

	public void addListener(ApplicationModelRootListener listener) {
		listeners.add(listener);
	}

	public List<ApplicationModelNode> getNodes() {
		return new ArrayList<ApplicationModelNode>(nodes);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public ApplicationModelNode getNode(int index) {
		return nodes.get(index);
	}

	public void addNode(ApplicationModelNode node) {
		// The node is added before listeners run, so a refresh they trigger already sees it.
		nodes.add(node);
		for (ApplicationModelRootListener listener : listeners) {
			listener.nodesAdded(Collections.singleton(node));
		}
	}

	public void removeAllNodes() {
		// The snapshot is taken before clearing so listeners get the removed nodes; an empty root
		// still notifies, with an empty list.
		List<ApplicationModelNode> removed = getNodes();
		nodes.clear();
		for (ApplicationModelRootListener listener : listeners) {
			listener.nodesRemoved(removed);
		}
	}
}
