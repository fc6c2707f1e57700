package com.zenvono.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zenvono.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A dial pad layout that reports button presses to a listener.
 */
public class Dialpad2 extends FrameLayout implements View.OnClickListener {

    /**
     * Per-button codes used for interpreting click events.
     *
     * The first value is the dialed digit (10 for star, 11 for backspace),
     * the second value is the matching key code.
     */
    @SuppressLint("UseSparseArrays")
	private static final Map<Integer, int[]> buttonCodes = new HashMap<Integer, int[]>();
    static {
        // Standard phone dial-pad digits.
        buttonCodes.put(R.id.zero,  new int[] {0, KeyEvent.KEYCODE_0});
        buttonCodes.put(R.id.one,   new int[] {1, KeyEvent.KEYCODE_1});
        buttonCodes.put(R.id.two,   new int[] {2, KeyEvent.KEYCODE_2});
        buttonCodes.put(R.id.three, new int[] {3, KeyEvent.KEYCODE_3});
        buttonCodes.put(R.id.four,  new int[] {4, KeyEvent.KEYCODE_4});
        buttonCodes.put(R.id.five,  new int[] {5, KeyEvent.KEYCODE_5});
        buttonCodes.put(R.id.six,   new int[] {6, KeyEvent.KEYCODE_6});
        buttonCodes.put(R.id.seven, new int[] {7, KeyEvent.KEYCODE_7});
        buttonCodes.put(R.id.eight, new int[] {8, KeyEvent.KEYCODE_8});
        buttonCodes.put(R.id.nine,  new int[] {9, KeyEvent.KEYCODE_9});

        // Backspace.
        buttonCodes.put(R.id.backspace, new int[] {11, KeyEvent.KEYCODE_DEL});

        // Star / splat.
        buttonCodes.put(R.id.star,  new int[] {10, KeyEvent.KEYCODE_STAR});
    }

    /**
     * Human-readable captions for each button.
     */
    private static final SparseArray<String> buttonLabels = new SparseArray<String>();
    private static final String placeholder = null;
    
    static {
        // Standard phone dial-pad digits.
        buttonLabels.put(R.id.zero,  "0");
        buttonLabels.put(R.id.one,   "1");
        buttonLabels.put(R.id.two,   "2");
        buttonLabels.put(R.id.three, "3");
        buttonLabels.put(R.id.four,  "4");
        buttonLabels.put(R.id.five,  "5");
        buttonLabels.put(R.id.six,   "6");
        buttonLabels.put(R.id.seven, "7");
        buttonLabels.put(R.id.eight, "8");
        buttonLabels.put(R.id.nine,  "9");
        buttonLabels.put(R.id.backspace, "delete");
        buttonLabels.put(R.id.star,  "star");
    }

    /**
     * Callback interface for user interaction with this view.
     */
    private OnDialKeyListener listener;

    /**
     * Creates a new instance of this view and inflates its layout.
     */
    public Dialpad2(Context context) {
        super(context);
        inflateLayout(context);
        onFinishInflate();
    }

    /**
     * Creates a new instance of this view from the given XML attributes.
     */
    public Dialpad2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout(context);
    }

    /**
     * Inflates the dialpad layout into this view.
     */
    private void inflateLayout(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        inflater.inflate(R.layout.dialpad2, this, true);
    }

    /**
     * After initial inflation, hook up all of the buttons to listen for click
     * events.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only ids listed in buttonCodes are wired up. An id missing from the inflated layout
        // finds no view and is skipped.
        for (int id : buttonCodes.keySet()) {
            // Every id in buttonCodes must be an ImageButton in the layout, or this cast throws.
            ImageButton button = (ImageButton) findViewById(id);

            // Each button is a hook to the dialpad as a whole.
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Sets the listener notified on key presses.
     */
    public void setOnDialKeyListener(OnDialKeyListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches the event to this widget's listener.
     */
    private void dispatchKey(int resourceId) {
        // Clicks that arrive before a listener is set are dropped, not queued.
        if (listener != null) {
            if (buttonCodes.containsKey(resourceId)) {
                int[] codes = buttonCodes.get(resourceId);

                // The array stores {digit, keyCode}, but the callback takes (keyCode, digit), so
                // the indices are swapped on purpose. For example, star sends (KEYCODE_STAR, 10).
                listener.onDialKey(codes[1], codes[0]);
                return;
            }
        }
    }

    /**
     * Callback for normal button clicks.
     */
    @Override
    public void onClick(View view) {
        // The clicked view's id is the key into buttonCodes. Ids not in the map send nothing.
        int resourceId = view.getId();

        dispatchKey(resourceId);
    }

    /** 
     * An interface to bubble events from UI to the parent. 
     */
    public interface OnDialKeyListener {

        void onDialKey(int keyCode, int digit);

    }
}
