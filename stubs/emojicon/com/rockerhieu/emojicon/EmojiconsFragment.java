// Stand-in for the emojicon library's com.rockerhieu.emojicon.EmojiconsFragment (the library is not
// served): an emoji keyboard built in code, pages of EmojiconGridFragment grids in a ViewPager over
// a row of page tabs and a backspace key, and the static helpers that type an emoji into an
// EditText or delete before the cursor.
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The library's pages show fixed lists of emoji in its own categories. Here each of the PAGES is
 * every code point of one contiguous range, so the emoji on offer differ from the library's, and
 * each tab is labelled with its range's first emoji rather than an icon image.
 */
public class EmojiconsFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /** First and last code point of each page: faces, animals and nature, food, celebration, travel. */
    private static final int[][] PAGES = {
            {0x1F600, 0x1F64F}, {0x1F400, 0x1F43E}, {0x1F345, 0x1F37C}, {0x1F380, 0x1F393}, {0x1F680, 0x1F6C5}
    };
    /** The pager's id inside this fragment's view, under which the page fragments are added. */
    private static final int PAGER_ID = 0x00e30001;
    private static final int SELECTED_TAB_COLOR = 0xFFD8D8D8;

    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;
    private ViewPager mPager;
    private View[] mTabs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) activity;
        } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + OnEmojiconBackspaceClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconBackspaceClickedListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        mPager = new ViewPager(getActivity());
        mPager.setId(PAGER_ID);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return EmojiconGridFragment.newInstance(PAGES[position][0], PAGES[position][1]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
        mPager.setOnPageChangeListener(this);
        root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tabRow = new LinearLayout(getActivity());
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        mTabs = new View[PAGES.length];
        for (int i = 0; i < PAGES.length; i++) {
            final int page = i;
            mTabs[i] = addKey(tabRow, Emojicon.fromCodePoint(PAGES[i][0]).getEmoji(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(page);
                }
            });
        }
        // This backspace key fires once per click, while the library's key keeps deleting as long
        // as it is held down.
        addKey(tabRow, "\u232B", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmojiconBackspaceClickedListener != null) {
                    mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        onPageSelected(mPager.getCurrentItem());
        return root;
    }

    private View addKey(LinearLayout row, String label, View.OnClickListener onClick) {
        TextView key = new TextView(getActivity());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        key.setPadding(0, pad, 0, pad);
        key.setOnClickListener(onClick);
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return key;
    }

    /** Types the emoji over the edit text's selection, or at its end when it has none. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
        }
    }

    /** Deletes as the keyboard's delete key does: the selection, or the character before the cursor. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
            mTabs[i].setBackgroundColor(i == position ? SELECTED_TAB_COLOR : 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
