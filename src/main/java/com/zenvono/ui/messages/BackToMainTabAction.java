/*
 * Home action for the photo viewer's action bar that closes the host activity, first setting a
 * cancelled result that still carries the fragment's selection in mode 1 or its remaining image
 * list in mode 2.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.view.View;

import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;

class BackToMainTabAction extends AbstractAction {
    final PhotoViewFragment fragment;
    public BackToMainTabAction(PhotoViewFragment fragment) {
        super(R.drawable.ic_title_home);
        this.fragment = fragment;
    }
    
   
    
    public void performAction(View view) {

        if(fragment.mode == 1) {
            fragment.getActivity().setResult(Activity.RESULT_CANCELED, fragment.buildSelectionResult());
        } else if(fragment.mode == 2) {
        	fragment.getActivity().setResult(Activity.RESULT_CANCELED, fragment.buildDeleteResult());
        }
        // In mode 0 no result is set before the activity finishes.
        fragment.getActivity().finish();
        
    }
}
