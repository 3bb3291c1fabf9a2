package com.fennovel.app.views.dockexpandablelistView.controller;

/**
 * Implemented by the adapter of a DockingExpandableListView: tells the list, from its first
 * visible row, how to show the docked group header.
 */
public interface IDockingController {
	/** No docked header: the first visible row is a collapsed group's own header. */
	int DOCKING_HEADER_HIDDEN = 1;
	/** The header is being pushed up by the next group: the first visible row is a group's last child. */
	int DOCKING_HEADER_DOCKING = 2;
	/** The header sits at the top of the list. */
	int DOCKING_HEADER_DOCKED = 3;

	/**
	 * @param firstVisibleChildPos -1 when the first visible row is the group header itself
	 */
	int getDockingState(int firstVisibleGroupPos, int firstVisibleChildPos);
}
