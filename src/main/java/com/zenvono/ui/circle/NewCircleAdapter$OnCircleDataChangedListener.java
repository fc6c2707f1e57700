/*
 * One-method callback interface, with no arguments and no return value, for a host to implement.
 */
package com.zenvono.ui.circle;

public interface NewCircleAdapter$OnCircleDataChangedListener{
	void OnGetLastNewsFromRemote();
}
