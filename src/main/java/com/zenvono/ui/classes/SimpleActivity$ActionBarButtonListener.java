/*
 * Callback that SimpleActivity action-bar buttons invoke when tapped.
 */
package com.zenvono.ui.classes;

public interface SimpleActivity$ActionBarButtonListener {
    void onButtonClick();
}
