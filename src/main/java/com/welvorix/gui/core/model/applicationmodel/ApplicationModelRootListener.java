/*
 * Told by ApplicationModelRoot after model nodes are added or removed.
 */
package com.welvorix.gui.core.model.applicationmodel;

import java.util.Collection;

public interface ApplicationModelRootListener {

	void nodesAdded(Collection<ApplicationModelNode> nodes);

	void nodesRemoved(Collection<ApplicationModelNode> nodes);
}
