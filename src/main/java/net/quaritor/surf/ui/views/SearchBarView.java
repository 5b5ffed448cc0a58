/*
 * An AutoCompleteTextView whose suggestion filter ignores the typed text and that drops focus when
 * Back is pressed while the keyboard is up.
 */
package net.quaritor.surf.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class SearchBarView extends AutoCompleteTextView {
    public SearchBarView(Context context) {
        super(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Always filter with an empty string instead of the typed text.
        String filterText = "";
        // The adapter's filter always receives an empty constraint, so the suggestions are not
        // narrowed by what the user types.
        super.performFiltering(filterText, keyCode);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        // The Back event still goes to the default pre-IME handling, and its result is returned
        // unchanged.
        return super.onKeyPreIme(keyCode, event);
    }
}
