/*
 * The docking list calls this only when the docked group or its expanded state changes.
 */
package com.fennovel.app.views.dockexpandablelistView.controller;

import android.view.View;

/**
 * Fills the docked header view for the group it now stands for.
 */
public interface IDockingHeaderUpdateListener {
	void onUpdate(View headerView, int groupPosition, boolean isExpanded);
}
