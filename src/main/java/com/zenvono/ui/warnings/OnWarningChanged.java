/*
 * Callback that receives the key of a warning after the user acts on it.
 */
package com.zenvono.ui.warnings;

public interface OnWarningChanged {
		public void onWarningChanged(String warning);
    }
