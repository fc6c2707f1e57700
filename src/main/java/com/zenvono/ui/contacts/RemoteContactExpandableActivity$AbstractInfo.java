/*
 * Shared state of one list row, either tag or contact: a display name and the checked and enabled
 * flags, which start unchecked and enabled.
 */
package com.zenvono.ui.contacts;

abstract class RemoteContactExpandableActivity$AbstractInfo {
	String name;
	final RemoteContactExpandableActivity activity;
	boolean checked;
	boolean enabled;

	RemoteContactExpandableActivity$AbstractInfo(RemoteContactExpandableActivity activity) {
		this.activity = activity;
		checked = false;
		enabled = true;
	}
}
