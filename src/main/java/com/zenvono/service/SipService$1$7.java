/*
 * Click listener for the call mode dialog list: each row maps to an entry in options, and a click
 * may save that choice, then builds the call URI, closes the dialog and queues the call on the
 * service executor.
 */
package com.zenvono.service;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class SipService$1$7 implements AdapterView.OnItemClickListener
{
    final SipService$1 outer;
    final CheckBox rememberCheck;
    final String[] options;
    final String remoteId;
    final Dialog dialog;
    final int type;
    final Bundle extras;
    
    SipService$1$7(final SipService$1 this$1, final CheckBox val$persist, final String[] val$vals, final String val$imCompose, final Dialog val$di, final int val$mediaTransportType, final Bundle val$extras) {
        this.outer = this$1;
        this.rememberCheck  = val$persist;
        this.options   = val$vals;
        this.remoteId   = val$imCompose;
        this.dialog = val$di;
        this.type = val$mediaTransportType;
        this.extras = val$extras;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> list, final View v, final int position, final long id) {
        // The chosen option is stored under call_mode, as the raw option string, only when the
        // remember box is ticked.
        if (this.rememberCheck.isChecked()) {
            this.outer.service.prefs.setString("call_mode", this.options[position]);
        }
        // Options must be integer strings; a non-numeric entry makes parseInt throw
        // NumberFormatException before the dialog is dismissed.
        final String stype = this.outer.resolveCallUri(Integer.parseInt(this.options[position]), this.remoteId);
        this.dialog.dismiss();
        // The queued task reads type and extras back from this listener, so both fields must stay
        // set.
        this.outer.service.getExecutor().execute(new SipService$1$7$1(this, stype));
    }
}
