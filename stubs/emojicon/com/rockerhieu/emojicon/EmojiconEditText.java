// Stand-in for the emojicon library's com.rockerhieu.emojicon.EmojiconEditText (the library is not
// served): an EditText that takes emoji from EmojiconsFragment.input; the emoji are drawn by the
// system font rather than by the library's bundled images.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
