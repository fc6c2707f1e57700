/*
 * Keeps a tapped list item visible above the soft keyboard and keeps the comment input bar, smiles
 * panel and a floating button in step with keyboard transitions. addSoftKeyboardStateListener
 * registers a SoftKeyboardStateHelper as a global layout listener on the window's decor view and
 * attaches a listener whose callbacks run queued tasks; removeSoftKeyboardStateListener undoes
 * both and restores the button's margin. onClick records the tapped item's position, height and
 * offset, which the keyboard-opened callback then uses to scroll. Tasks queued by
 * doTaskOnPreOpened or doTaskOnPreClosed are posted with a delay, but run early if the matching
 * pre-transition callback fires first.
 */
package com.zenvono.ui.circle;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvono.R;
import com.zenvono.ui.SipHome;
import com.zenvono.utils.Log;

/**
 * Helper class for scrolling a listview which contains an input method editor
 */
public class ListViewScrollingWithIMEHelper {
    private static final String THIS_FILE = "ListViewScrollingWithIMEHelper";

    ListView mNewsListView;

    private ImageView writeShare;

    View smilesGrid;

    LinearLayout mCommentSendLayout;

    Activity mActivity;

    /**
     * Height in pixels of the last tapped item; -1, like the position below, means nothing is
     * recorded, and no scroll is posted until both are non-negative.
     */
    int mCurrentItemHeight = -1;

    int mCurrentItemPosition = -1;

    /**
     * Distance in pixels from the item's bottom to the point that should line up with the bottom
     * of the list; 0 aligns the item's own bottom.
     */
    int mCurrentItemOffsetFromBottom = 0;

    /**
     * Bottom margin captured by addSoftKeyboardStateListener so that
     * removeSoftKeyboardStateListener can put the button back.
     */
    private int mWriteShareImageViewMarginBottom = 0;

    private static final int DELAY_POST_ON_PRE_WHEN_IME_OPEN = 150;

    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;

    private SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener;

    /**
     * Pending one-shot tasks; each callback clears its own after running it, and
     * onSoftKeyboardPostClosed clears all three.
     */
    Runnable mOnPreClosedRunnable;

    Runnable mOnPreOpenedRunnable;

    Runnable mOnClosedRunnable;

    public ListViewScrollingWithIMEHelper(Activity activity, ListView newsListView,
            LinearLayout commentSend, View smiles, ImageView writeShareImageView) {
        this.mActivity = activity;
        this.mNewsListView = newsListView;
        this.mCommentSendLayout = commentSend;
        this.smilesGrid = smiles;
        this.writeShare = writeShareImageView;
    }

    /**
     * Listeners are detached only when both exist, but the margin is restored regardless, using
     * the value saved by the last add call, or 0 if add never ran.
     */
    public void removeSoftKeyboardStateListener() {
        if (mSoftKeyboardStateHelper != null && mSoftKeyboardStateListener != null) {
            mSoftKeyboardStateHelper
                    .removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
            mActivity
                    .getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .removeGlobalOnLayoutListener(
                            mSoftKeyboardStateHelper);
        }
        if (writeShare != null) {
            // The cast requires the button's parent to be a RelativeLayout; any other parent
            // throws ClassCastException.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) writeShare
                    .getLayoutParams();
            p.bottomMargin = mWriteShareImageViewMarginBottom;
            writeShare.setLayoutParams(p);
            Log.debug(THIS_FILE,
                    "[removeSoftKeyboardStateListener]Write share image bottom margin: "
                            + mWriteShareImageViewMarginBottom);
        }
    }

    /**
     * The helper and listener objects are created once and reused, so a later remove call detaches
     * the same instances that were attached here.
     */
    public void addSoftKeyboardStateListener() {
        View decorView = mActivity.getWindow().getDecorView();
        if (mSoftKeyboardStateHelper == null) {
            mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(decorView,
                    mNewsListView, mCommentSendLayout, writeShare);
        }
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                mSoftKeyboardStateHelper);
        if (writeShare != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) writeShare
                    .getLayoutParams();
            // Captured here so that removeSoftKeyboardStateListener can restore the margin the
            // button had when add was called.
            mWriteShareImageViewMarginBottom = p.bottomMargin;
            Log.debug(THIS_FILE,
                    "[addSoftKeyboardStateListener]Write share image bottom margin: "
                            + mWriteShareImageViewMarginBottom);
        }

        if (mSoftKeyboardStateListener == null) {
            mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    Log.debug(THIS_FILE, "onSoftKeyboardOpened:>>>>>>");
                    // Scrolls using the item recorded by the most recent onClick.
                    postScrollToSpecificPosition();
                }

                @Override
                public void onSoftKeyboardClosed() {
                    Log.debug(THIS_FILE, "onSoftKeyboardClosed:<<<<<<");
                    if (mOnClosedRunnable != null) {
                        mOnClosedRunnable.run();
                        mOnClosedRunnable = null;
                    }
                }

                @Override
                public void onSoftKeyboardPreOpened() {
                    Log.debug(THIS_FILE, "onSoftKeyboardPreOpened:>>>>>>");
                    if (mActivity instanceof SipHome) {
                        ((SipHome) mActivity).setTabHostVisible(false);
                    }
                    // Keyboard and smiles grid are shown one at a time, so the grid is hidden as
                    // the keyboard comes up.
                    smilesGrid.setVisibility(View.GONE);
                    if (mOnPreOpenedRunnable != null) {
                        // Cancelling the delayed post before running makes the task run once, now,
                        // instead of again when the delay expires.
                        mNewsListView.removeCallbacks(mOnPreOpenedRunnable);
                        mOnPreOpenedRunnable.run();
                        mOnPreOpenedRunnable = null;
                    }
                }

                @Override
                public void onSoftKeyboardPostOpened() {
                    Log.debug(THIS_FILE, "onSoftKeyboardPostOpened:>>>>>>");
                }

                @Override
                public void onSoftKeyboardPreClosed() {
                    Log.debug(THIS_FILE, "onSoftKeyboardPreClosed:<<<<<<");
                    if (mActivity instanceof SipHome) {
                        ((SipHome) mActivity).setTabHostVisible(true);
                    }
                    // A queued task takes priority; only when none is queued does closing the
                    // keyboard hide the comment bar, and only if the smiles grid is not what
                    // remains open.
                    if (mOnPreClosedRunnable != null) {
                        mNewsListView.removeCallbacks(mOnPreClosedRunnable);
                        mOnPreClosedRunnable.run();
                        mOnPreClosedRunnable = null;
                    }
                    else if (mCommentSendLayout.getVisibility() == View.VISIBLE && smilesGrid.getVisibility() == View.GONE) {
                        mCommentSendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSoftKeyboardPostClosed() {
                    Log.debug(THIS_FILE, "onSoftKeyboardPostClosed:<<<<<<");
                    mOnPreClosedRunnable = null;
                    mOnPreOpenedRunnable = null;
                    mOnClosedRunnable = null;
                }
            };
        }
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
    }

    /**
     * The wrapper clears the field only if it still holds this wrapper, so when the delayed post
     * fires it does not wipe out a newer task queued meanwhile.
     */
    public void doTaskOnPreClosed(Runnable r) {
        final Runnable task = r;
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                if (mOnPreClosedRunnable == this) {
                    mOnPreClosedRunnable = null;
                }
                task.run();
            }
        };
        mNewsListView.postDelayed(wrapper, DELAY_POST_ON_PRE_WHEN_IME_OPEN);
        mOnPreClosedRunnable = wrapper;
    }

    /**
     * Unlike doTaskOnPreClosed, r itself is stored and posted, with no wrapper around it.
     */
    public void doTaskOnPreOpened(Runnable r) {
        mNewsListView.postDelayed(r, DELAY_POST_ON_PRE_WHEN_IME_OPEN);
        mOnPreOpenedRunnable = r;
    }

    public void doTaskOnClosed(Runnable r) {
        // Has no delay or timeout; it runs only on the next onSoftKeyboardClosed callback.
        mOnClosedRunnable = r;
    }

    public void postScrollToSpecificPositionForSmilesOpened() {
        postScrollToSpecificPosition();
    }

    /**
     * Removing before posting merges repeated requests into a single pending scroll.
     */
    final void postScrollToSpecificPosition() {
        if (mCurrentItemPosition >= 0 && mCurrentItemHeight >= 0) {
            mNewsListView
                    .removeCallbacks(mPostScrollToSpecificPositionRunnable);
            mNewsListView.post(mPostScrollToSpecificPositionRunnable);
        }
    }

    private Runnable mPostScrollToSpecificPositionRunnable = new Runnable() {

        @Override
        public void run() {
            // The list's position index includes header views, so the header count is added.
            // Example: list height 1000, paddings 10 and 10, item height 300, offset 50 gives top
            // 1000 - 20 - 250 = 730, so the point 250 px into the item lands 980 px down.
            mNewsListView.setSelectionFromTop(mCurrentItemPosition
                    + mNewsListView.getHeaderViewsCount(),
                    mNewsListView.getHeight()
                            - mNewsListView.getPaddingTop()
                            - mNewsListView.getPaddingBottom()
                            - (mCurrentItemHeight - mCurrentItemOffsetFromBottom));
        }

    };

    public boolean isEditTextLayoutShow() {
        return mCommentSendLayout.getVisibility() == View.VISIBLE;
    }

    public void setEditTextLayoutShow(boolean show) {
        mCommentSendLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before the keyboard opens, because the keyboard-opened callback scrolls using the
     * values recorded here.
     */
    public void onClick(int position, View view, View currentCommentItemView) {
        calculateListViewScrollFromTopDistance(position, view,
                currentCommentItemView);
    }

    /**
     * Counts as commenting while the keyboard is open or the comment bar is still visible.
     */
    public boolean isThisClickOnCommenting() {
        return (mSoftKeyboardStateHelper != null && mSoftKeyboardStateHelper
                .isSoftKeyboardOpened()) || mCommentSendLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * With no comment view the offset stays 0 and the item's bottom is aligned. Otherwise offset =
     * reply area height - comment bottom + mask bottom padding + 4dp. Example: 400 - 250 + 12 + 8
     * (density 2) = 170. Both ids must exist in currentItemView, or a NullPointerException is
     * thrown.
     */
    private void calculateListViewScrollFromTopDistance(int position,
            View currentItemView, View currentCommentItemView) {
        int offsetWhenCommentClicked = 0;
        mCurrentItemPosition = position;

        if (currentCommentItemView != null) {
            View replyViewRoot = currentItemView
                    .findViewById(R.id.reply_view_root);
            View artistBgView = currentItemView
                    .findViewById(R.id.artist_bg_mask);
            float bottomPadding = 4;
            int currentCommentItemViewBottom = currentCommentItemView
                    .getBottom();
            int replyViewHeight = replyViewRoot.getHeight();
            int artistBgViewPaddingBottom = artistBgView.getPaddingBottom();
            int viewOffsetFromBottomOfList = replyViewHeight
                    - currentCommentItemViewBottom;

            // Converts the 4dp gap to pixels; adding 0.5 before the int cast rounds it to the
            // nearest pixel.
            bottomPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, bottomPadding, mActivity
                            .getResources().getDisplayMetrics());

            offsetWhenCommentClicked = viewOffsetFromBottomOfList
                    + artistBgViewPaddingBottom + (int) (bottomPadding + 0.5);
            Log.debug(THIS_FILE, "replyViewHeight=" + replyViewHeight);
            Log.debug(THIS_FILE, "currentCommentItemViewBottom="
                    + currentCommentItemViewBottom);
            Log.debug(THIS_FILE, "artistBgViewPaddingBottom="
                    + artistBgViewPaddingBottom);
        }
        Log.debug(THIS_FILE, "offsetWhenCommentClicked: "
                + offsetWhenCommentClicked);
        // Height and offset are stored together here, while the position was already set at the
        // start of the method.
        mCurrentItemHeight = currentItemView.getHeight();
        mCurrentItemOffsetFromBottom = offsetWhenCommentClicked;
    }
}
