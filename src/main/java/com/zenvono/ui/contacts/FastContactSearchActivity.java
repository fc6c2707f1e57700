/*
 * An empty activity on the action bar base class that adds no behavior.
 */
package com.zenvono.ui.contacts;

import com.actionbarsherlock.app.SherlockActivity;

public class FastContactSearchActivity extends SherlockActivity {

}
