package com.markupartist.android.widget;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.actionbar.R$id;
import com.markupartist.android.widget.actionbar.R$layout;
import com.markupartist.android.widget.actionbar.R$string;

/**
 * The app's title bar, placed in a screen's layout. From left to right it holds the home action,
 * the title (or, in its place, the circle title parts or the two/three-button custom title), a
 * progress indicator, the actions and the "more" button. Actions are kept as the tags of their
 * views, in the order they were added.
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    private LayoutInflater mInflater;
    private RelativeLayout mBarView;
    private RelativeLayout mHomeLayout;
    private ImageButton mHomeBtn;
    private ScrollingTextView mTitleView;
    private View mProgress;
    private LinearLayout mActionsView;

    private View mMoreLayout;
    private View mMoreBtn;
    private SherlockFragmentActivity mMoreActivity;
    private PopupWindow mMorePopup;

    private View mTwoBtnLayout;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private View mThreeBtnLayout;
    private TextView mLocalContactBtn;
    private TextView mRemoteContactBtn;
    private TextView mCallLogBtn;
    private boolean mLeftSelected;
    private boolean mCenterSelected;
    private boolean mRightSelected;
    private OnActionBarTitleButtonClickListener mTitleButtonListener;

    private View mOneBtn;

    private View mCircleLayout;
    private View mCircleTitleLayout;
    private TextView mCircleTitle;
    private ImageView mCircleTitleIcon;
    private ImageView mCircleNew;
    private OnCircleClickListener mCircleListener;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBarView = (RelativeLayout) mInflater.inflate(R$layout.actionbar, this, false);
        addView(mBarView);

        mHomeLayout = (RelativeLayout) mBarView.findViewById(R$id.actionbar_home);
        mHomeBtn = (ImageButton) mBarView.findViewById(R$id.actionbar_home_btn);
        mTitleView = (ScrollingTextView) mBarView.findViewById(R$id.actionbar_title);
        mProgress = mBarView.findViewById(R$id.actionbar_progress);
        mActionsView = (LinearLayout) mBarView.findViewById(R$id.actionbar_actions);

        mMoreLayout = mBarView.findViewById(R$id.actionbar_more);
        mMoreBtn = mBarView.findViewById(R$id.actionbar_more_action);
        mMoreBtn.setOnClickListener(this);

        mTwoBtnLayout = mBarView.findViewById(R$id.actionbar_custom_title_two_btn);
        mLeftBtn = (TextView) mBarView.findViewById(R$id.left_btn);
        mRightBtn = (TextView) mBarView.findViewById(R$id.right_btn);
        mThreeBtnLayout = mBarView.findViewById(R$id.actionbar_custom_title_three_btn);
        mLocalContactBtn = (TextView) mBarView.findViewById(R$id.local_contact_btn);
        mRemoteContactBtn = (TextView) mBarView.findViewById(R$id.remote_contact_btn);
        mCallLogBtn = (TextView) mBarView.findViewById(R$id.call_log_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mLocalContactBtn.setOnClickListener(this);
        mRemoteContactBtn.setOnClickListener(this);
        mCallLogBtn.setOnClickListener(this);

        mOneBtn = mBarView.findViewById(R$id.btn_one);

        mCircleLayout = mBarView.findViewById(R$id.actionbar_custom_circle);
        mCircleTitleLayout = mBarView.findViewById(R$id.circle_title_layout);
        mCircleTitle = (TextView) mBarView.findViewById(R$id.circle_title);
        mCircleTitleIcon = (ImageView) mBarView.findViewById(R$id.cicrle_img);
        mCircleNew = (ImageView) mBarView.findViewById(R$id.circle_new);
        mCircleTitleLayout.setOnClickListener(this);
        mCircleNew.setOnClickListener(this);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resid) {
        mTitleView.setText(resid);
    }

    public void setDisplayTitleEnabled(boolean show) {
        mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the home button at the left end with the action's drawable; a tap performs the action.
     */
    public void setHomeAction(Action action) {
        mHomeBtn.setOnClickListener(this);
        mHomeBtn.setOnLongClickListener(this);
        mHomeBtn.setTag(action);
        mHomeBtn.setImageResource(action.getDrawable());
        mHomeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress indicator beside the actions, with View.VISIBLE, View.GONE and so on.
     */
    public void setProgressBarVisibility(int visibility) {
        mProgress.setVisibility(visibility);
    }

    /**
     * Appends an image action to the right of the existing ones.
     */
    public void addAction(Action action) {
        View view = mInflater.inflate(R$layout.actionbar_item, mActionsView, false);
        ImageButton labelView = (ImageButton) view.findViewById(R$id.actionbar_item);
        labelView.setImageResource(action.getDrawable());
        bindAction(view, action);
    }

    /**
     * Appends a text button action: its text is getString(), or else the string getStringResId()
     * names; getDrawable() is its background.
     */
    public void addButtonAction(Action action) {
        View view = mInflater.inflate(R$layout.actionbar_item_button, mActionsView, false);
        Button button = (Button) view.findViewById(R$id.actionbar_item_button);
        button.setBackgroundResource(action.getDrawable());
        if (action.getString() != null) {
            button.setText(action.getString());
        } else if (action.getStringResId() != 0) {
            button.setText(action.getStringResId());
        }
        bindAction(view, action);
    }

    private void bindAction(View view, Action action) {
        view.setTag(action);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        mActionsView.addView(view);
    }

    /**
     * Removes the view of the given action, if it was added.
     */
    public void removeAction(Action action) {
        int childCount = mActionsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mActionsView.getChildAt(i);
            if (view != null && view.getTag() == action) {
                mActionsView.removeView(view);
                return;
            }
        }
    }

    public void removeAllActions() {
        mActionsView.removeAllViews();
    }

    /**
     * The view of the action added at the given position: 0 is the first one added.
     */
    public View getActionViewAtPosition(int position) {
        return mActionsView.getChildAt(position);
    }

    public void setOneButtonSelected(boolean selected) {
        mOneBtn.setSelected(selected);
    }

    // ---- circle title: a selectable title with an icon, and a "new" button at its right

    public void setDisplayCircle(boolean show) {
        mCircleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCircleTitleShowOrHidden(boolean show) {
        mCircleTitleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCircleTitle(String title) {
        mCircleTitle.setText(title);
    }

    /**
     * Marks the circle title as selected while the list it opens is showing.
     */
    public void setCircleTitleSelect(boolean selected) {
        mCircleTitleLayout.setSelected(selected);
    }

    public void setCirclieTitleIcon(int resId) {
        mCircleTitleIcon.setImageResource(resId);
    }

    public void setCircleNewImg(int resId) {
        mCircleNew.setImageResource(resId);
        mCircleNew.setVisibility(View.VISIBLE);
    }

    public View getCircleNewView() {
        return mCircleNew;
    }

    public View getCircleTitleView() {
        return mCircleTitleLayout;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        mCircleListener = listener;
    }

    // ---- custom title of two (left, right) or three (left, center, right) selectable buttons

    public void setDisplayCustomTitleTwoBtnEnabled(boolean show) {
        mTwoBtnLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDisplayCustomTitleThreeBtnEnabled(boolean show) {
        mThreeBtnLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the two-button title (left and right) in place of the three-button one.
     */
    public void setCustomTitleTwoBtnInit() {
        setDisplayCustomTitleThreeBtnEnabled(false);
        setDisplayCustomTitleTwoBtnEnabled(true);
    }

    /**
     * Shows the three-button title (left, center and right) in place of the two-button one.
     */
    public void setCustomTitleThreeBtnInit() {
        setDisplayCustomTitleTwoBtnEnabled(false);
        setDisplayCustomTitleThreeBtnEnabled(true);
    }

    public void setLeftButtonText(int resId) {
        mLeftBtn.setText(resId);
        mLocalContactBtn.setText(resId);
    }

    public void setCenterButtonText(int resId) {
        mRemoteContactBtn.setText(resId);
    }

    public void setRightButtonText(int resId) {
        mRightBtn.setText(resId);
        mCallLogBtn.setText(resId);
    }

    public void setLeftButtonSelectedEnabled(boolean selected) {
        mLeftSelected = selected;
        mLeftBtn.setSelected(selected);
        mLocalContactBtn.setSelected(selected);
    }

    public boolean getLeftButtonSelectedEnabled() {
        return mLeftSelected;
    }

    public void setCenterButtonSelectedEnabled(boolean selected) {
        mCenterSelected = selected;
        mRemoteContactBtn.setSelected(selected);
    }

    public boolean getCenterButtonSelectedEnabled() {
        return mCenterSelected;
    }

    public void setRightButtonSelectedEnabled(boolean selected) {
        mRightSelected = selected;
        mRightBtn.setSelected(selected);
        mCallLogBtn.setSelected(selected);
    }

    public boolean getRightButtonSelectedEnabled() {
        return mRightSelected;
    }

    public void setOnActionBarTitleButtonClickListener(OnActionBarTitleButtonClickListener listener) {
        mTitleButtonListener = listener;
    }

    /**
     * Acts as a tap on the right button: selects it and tells the listener.
     */
    public void triggerRightButtonClicked() {
        onRightButtonClicked();
    }

    private void onLeftButtonClicked() {
        setLeftButtonSelectedEnabled(true);
        setCenterButtonSelectedEnabled(false);
        setRightButtonSelectedEnabled(false);
        if (mTitleButtonListener != null) {
            mTitleButtonListener.onLeftButtonClickListener();
        }
    }

    private void onCenterButtonClicked() {
        setLeftButtonSelectedEnabled(false);
        setCenterButtonSelectedEnabled(true);
        setRightButtonSelectedEnabled(false);
        if (mTitleButtonListener != null) {
            mTitleButtonListener.onCenterButtonClickListener();
        }
    }

    private void onRightButtonClicked() {
        setLeftButtonSelectedEnabled(false);
        setCenterButtonSelectedEnabled(false);
        setRightButtonSelectedEnabled(true);
        if (mTitleButtonListener != null) {
            mTitleButtonListener.onRightButtonClickListener();
        }
    }

    // ---- "more" popup: the options menu of the activity's current fragments

    /**
     * Shows the "more" button. A tap lists the items that the activity's shown fragments with an
     * options menu put in onCreateOptionsMenuPlus; a chosen item goes to their
     * onOptionsItemSelectedPlus until one handles it.
     */
    public void enableActionBarMore(SherlockFragmentActivity activity) {
        mMoreActivity = activity;
        mMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fragments that take part in the options menu, as the fragment manager picks them: added,
     * not hidden, with a menu that is visible.
     */
    private List<Fragment> getMenuFragments() {
        List<Fragment> result = new ArrayList<Fragment>();
        List<Fragment> fragments = mMoreActivity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded() && !f.isHidden() && f.hasOptionsMenu() && f.isMenuVisible()) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    private void showMorePopup() {
        final List<Fragment> fragments = getMenuFragments();
        MenuBuilder menu = new MenuBuilder(mMoreActivity);
        for (Fragment f : fragments) {
            if (f instanceof SherlockFragment) {
                ((SherlockFragment) f).onCreateOptionsMenuPlus(menu, mMoreActivity.getSupportMenuInflater());
            } else if (f instanceof SherlockListFragment) {
                ((SherlockListFragment) f).onCreateOptionsMenuPlus(menu, mMoreActivity.getSupportMenuInflater());
            }
        }
        final List<MenuItem> items = new ArrayList<MenuItem>();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }

        View content = mInflater.inflate(R$layout.more_pop_window, null);
        ListView list = (ListView) content.findViewById(R$id.pop_group);
        list.setAdapter(new ArrayAdapter<CharSequence>(getContext(), R$layout.more_pop_group_item, titles));
        mMorePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        mMorePopup.setBackgroundDrawable(new ColorDrawable(0));
        mMorePopup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMorePopup.dismiss();
                MenuItem item = items.get(position);
                for (Fragment f : fragments) {
                    if (f instanceof SherlockFragment) {
                        if (((SherlockFragment) f).onOptionsItemSelectedPlus(item)) {
                            return;
                        }
                    } else if (f instanceof SherlockListFragment) {
                        if (((SherlockListFragment) f).onOptionsItemSelectedPlus(item)) {
                            return;
                        }
                    }
                }
            }
        });
        mMorePopup.showAsDropDown(mMoreBtn);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R$id.actionbar_more_action) {
            showMorePopup();
        } else if (id == R$id.left_btn || id == R$id.local_contact_btn) {
            onLeftButtonClicked();
        } else if (id == R$id.remote_contact_btn) {
            onCenterButtonClicked();
        } else if (id == R$id.right_btn || id == R$id.call_log_btn) {
            onRightButtonClicked();
        } else if (id == R$id.circle_title_layout) {
            if (mCircleListener != null) {
                mCircleListener.onCircleTitleClick();
            }
        } else if (id == R$id.circle_new) {
            if (mCircleListener != null) {
                mCircleListener.onNewCircleClick();
            }
        } else {
            Object tag = view.getTag();
            if (tag instanceof Action) {
                ((Action) tag).performAction(view);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Action) {
            return ((Action) tag).performLongClickAction(view);
        }
        return false;
    }

    /**
     * An entry of the bar: the home action, an image action or a text button action.
     */
    public interface Action {
        /** The image of an image action, or the background of a button action. */
        public int getDrawable();

        /** The text of a button action as a string resource, 0 for none. */
        public int getStringResId();

        /** The text of a button action, or null to use getStringResId(). */
        public String getString();

        public void performAction(View view);

        /** Returns true when the long click was consumed. */
        public boolean performLongClickAction(View view);
    }

    /**
     * An image action: subclasses give what a tap does.
     */
    public static abstract class AbstractAction implements Action {
        private final int mDrawable;

        public AbstractAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public int getStringResId() {
            return 0;
        }

        @Override
        public String getString() {
            return null;
        }

        @Override
        public boolean performLongClickAction(View view) {
            return false;
        }
    }

    /**
     * Starts an activity with the intent; with finishCurrent, the context activity finishes after
     * starting it.
     */
    public static class IntentAction extends AbstractAction {
        private Context mContext;
        private Intent mIntent;
        private boolean mFinishCurrent;

        public IntentAction(Context context, Intent intent, int drawable) {
            this(context, intent, drawable, false);
        }

        public IntentAction(Context context, Intent intent, int drawable, boolean finishCurrent) {
            super(drawable);
            mContext = context;
            mIntent = intent;
            mFinishCurrent = finishCurrent;
        }

        @Override
        public void performAction(View view) {
            try {
                mContext.startActivity(mIntent);
                if (mFinishCurrent && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getText(R$string.actionbar_activity_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finishes the activity.
     */
    public static class FinishAction extends AbstractAction {
        private Activity mActivity;

        public FinishAction(Activity activity, int drawable) {
            super(drawable);
            mActivity = activity;
        }

        @Override
        public void performAction(View view) {
            mActivity.finish();
        }
    }

    /**
     * Whoever opens a screen for a result when a ForResultAction is tapped.
     */
    public interface ForResultIntent {
        public void performForResultAction();
    }

    /**
     * Hands a tap to its ForResultIntent, which starts the screen for a result itself.
     */
    public static class ForResultAction extends AbstractAction {
        private ForResultIntent mForResultIntent;

        public ForResultAction(int drawable, ForResultIntent forResultIntent) {
            super(drawable);
            mForResultIntent = forResultIntent;
        }

        @Override
        public void performAction(View view) {
            mForResultIntent.performForResultAction();
        }
    }

    public interface CustomAddButtonActionListener {
        public void customAddButtonCallBack();
    }

    /**
     * A text button (addButtonAction) with a background drawable and a string resource, whose tap
     * calls the listener; or, made with a drawable alone, an image whose subclass gives the tap.
     */
    public static class CustomAddButton extends AbstractAction {
        private CustomAddButtonActionListener mListener;
        private int mStringResId;

        public CustomAddButton(CustomAddButtonActionListener listener, int drawable, int stringResId) {
            super(drawable);
            mListener = listener;
            mStringResId = stringResId;
        }

        public CustomAddButton(int drawable) {
            super(drawable);
        }

        @Override
        public int getStringResId() {
            return mStringResId;
        }

        @Override
        public void performAction(View view) {
            if (mListener != null) {
                mListener.customAddButtonCallBack();
            }
        }
    }

    public interface OnCircleClickListener {
        /** The circle title was tapped. */
        public void onCircleTitleClick();

        /** The "new" button right of the circle title was tapped. */
        public void onNewCircleClick();
    }

    public interface OnActionBarTitleButtonClickListener {
        public void onLeftButtonClickListener();

        public void onCenterButtonClickListener();

        public void onRightButtonClickListener();
    }
}
