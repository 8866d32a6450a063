package com.lorbetec.kwlibrary.exit;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a ViewGroup adjusted by its MultiScreenTool: added children are adjusted, removed ones
 * are handed back to the tool.
 */
public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

	private MultiScreenTool mst;

	public HierarchyChangeListener(MultiScreenTool mst) {
		this.mst = mst;
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		mst.adjustView(child);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		mst.unRegisterView(child);
	}
}
