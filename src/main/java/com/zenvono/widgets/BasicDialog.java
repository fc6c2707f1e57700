package com.zenvono.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.R;

/**
 * Confirmation dialog with a title, a message and up to two buttons. It is prepared with build,
 * filled with the setters and shown with showDialog. Subclasses may pass their own content layout
 * to build; it replaces the message inside the content area and is handed to onContentCreated.
 */
public class BasicDialog extends DialogFragment {

	/**
	 * Click on one entry of a list shown inside the dialog.
	 */
	public interface OnClickListener {
		void onClick(View view, int position, Object item);
	}

	protected Context context;

	/** The content area between the title and the buttons; null until the view is created. */
	protected RelativeLayout contentView;

	private static final String KEY_CONTENT_LAYOUT_ID = "basic_dialog_content_layout_id";

	private FragmentManager fragmentManager;
	private int contentLayoutId;

	private String title;
	private String message;

	private int positiveTextId;
	private int negativeTextId;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;

	public BasicDialog() {
	}

	public BasicDialog build(Context ctx, FragmentManager mng) {
		return build(ctx, mng, 0);
	}

	/**
	 * A layout id of 0 keeps the plain message content.
	 */
	public BasicDialog build(Context ctx, FragmentManager mng, int layoutId) {
		this.context = ctx;
		this.fragmentManager = mng;
		this.contentLayoutId = layoutId;
		setStyle(STYLE_NO_TITLE, 0);
		return this;
	}

	public void setDialogTitle(int resId) {
		setDialogTitle(context.getString(resId));
	}

	public void setDialogTitle(String text) {
		title = text;
		if (getView() != null) {
			bindTexts(getView());
		}
	}

	public void setDialogMessage(int resId) {
		setDialogMessage(context.getString(resId));
	}

	public void setDialogMessage(String text) {
		message = text;
		if (getView() != null) {
			bindTexts(getView());
		}
	}

	/**
	 * A null listener makes the button just close the dialog. A listener that is given has to
	 * dismiss the dialog itself.
	 */
	public void setPositiveButton(int textId, View.OnClickListener listener) {
		positiveTextId = textId;
		positiveListener = listener;
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		negativeTextId = textId;
		negativeListener = listener;
	}

	public void showDialog() {
		show(fragmentManager, getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {
			contentLayoutId = savedInstanceState.getInt(KEY_CONTENT_LAYOUT_ID, contentLayoutId);
		}
		View root = inflater.inflate(R.layout.basic_dialog, container, false);
		contentView = (RelativeLayout) root.findViewById(R.id.basic_dialog_content);
		if (contentLayoutId > 0) {
			contentView.removeAllViews();
			inflater.inflate(contentLayoutId, contentView, true);
		}
		bindTexts(root);
		bindButton((Button) root.findViewById(R.id.basic_dialog_positive), positiveTextId, positiveListener);
		bindButton((Button) root.findViewById(R.id.basic_dialog_negative), negativeTextId, negativeListener);
		onContentCreated(contentView);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT_LAYOUT_ID, contentLayoutId);
	}

	/**
	 * Called once the content area holds its layout, before the dialog is shown.
	 */
	protected void onContentCreated(RelativeLayout content) {
	}

	private void bindTexts(View root) {
		TextView titleView = (TextView) root.findViewById(R.id.basic_dialog_title);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		TextView messageView = (TextView) root.findViewById(R.id.basic_dialog_message);
		if (messageView != null) {
			messageView.setText(message);
			messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
	}

	private void bindButton(Button button, int textId, final View.OnClickListener listener) {
		if (textId == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}
}
