// Stand-in for the emojicon library's com.rockerhieu.emojicon.EmojiconGridFragment (the library is
// not served): one page of EmojiconsFragment, a grid of the emoji of one code point range. A tap
// hands the emoji to the OnEmojiconClickedListener that the activity or a parent fragment is.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * When an item is tapped, this grid searches for a listener, trying the activity and then every
 * ancestor fragment in turn, and ignores the tap if it finds none. The library's grid instead
 * throws on attach when neither the activity nor the parent fragment is an
 * OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final String ARG_FIRST = "first_code_point";
    private static final String ARG_LAST = "last_code_point";
    private static final int COLUMNS = 7;

    /** The grid of the code points first to last, both included. */
    static EmojiconGridFragment newInstance(int first, int last) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FIRST, first);
        args.putInt(ARG_LAST, last);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int first = getArguments().getInt(ARG_FIRST);
        final int count = getArguments().getInt(ARG_LAST) - first + 1;
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Emojicon getItem(int position) {
                return Emojicon.fromCodePoint(first + position);
            }

            @Override
            public long getItemId(int position) {
                return first + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) convertView;
                if (cell == null) {
                    cell = new TextView(parent.getContext());
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                            parent.getResources().getDisplayMetrics());
                    cell.setPadding(0, pad, 0, pad);
                }
                cell.setText(getItem(position).getEmoji());
                return cell;
            }
        });
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnEmojiconClickedListener listener = null;
        if (getActivity() instanceof OnEmojiconClickedListener) {
            listener = (OnEmojiconClickedListener) getActivity();
        } else {
            for (Fragment f = getParentFragment(); f != null && listener == null; f = f.getParentFragment()) {
                if (f instanceof OnEmojiconClickedListener) {
                    listener = (OnEmojiconClickedListener) f;
                }
            }
        }
        if (listener != null) {
            listener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
    }
}
