/*
 * Centered wait dialog with an optional message, whose show, hide and dismiss print any exception
 * instead of throwing it. Every constructor ends in the style constructor, which inflates the
 * layout, so the message setters can be used right after construction.
 */
package com.zenvono.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

public class WaitDialog extends Dialog {
	private TextView messageView;
	private boolean cancelable = false;

	public WaitDialog(Context context) {
		this(context, R.style.Theme_Dialog_Centered_Wait);
		// The delegated constructor already ran initView, so this second call inflates the layout
		// again.
		initView(context);
	}

	public WaitDialog(Context context, boolean isCancelable) {
		this(context, R.style.Theme_Dialog_Centered_Wait);
		this.cancelable = isCancelable;
		// The delegated constructor ran initView while cancelable was still false; this second
		// call is what applies the requested flag.
		initView(context);
	}

	public WaitDialog(Context context, int style) {
		super(context, style);
		initView(context);
	}

	private void initView(Context context) {
		setCancelable(cancelable);
		// Touches outside never cancel, even when the dialog is cancelable, so cancelling is left
		// to the back key.
		setCanceledOnTouchOutside(false);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View v = mInflater.inflate(R.layout.dialog_wait, null);

		messageView = (TextView) v.findViewById(R.id.textView1);
		setContentView(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setMessage(int msgRes) {
		// A resource id of zero means no message and hides the text view.
		if (msgRes == 0)
			messageView.setVisibility(View.GONE);
		else
			messageView.setText(msgRes);
	}

	public void setMessage(String msg) {
		// Null or empty text hides the view instead of showing a blank line.
		if (TextUtils.isEmpty(msg))
			messageView.setVisibility(View.GONE);
		else
			messageView.setText(msg);
	}

	@Override
	public void show() {
	    try {
	        super.show();
	    } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
    public void hide() {
	    try {
            super.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
    public void dismiss() {
	    try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
