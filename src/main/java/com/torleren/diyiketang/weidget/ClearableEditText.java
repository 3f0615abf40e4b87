/*
 * Shows android's delete icon as the right compound drawable while the field is focused, enabled
 * and not empty. updateClearIcon re-checks these conditions on every text change, focus change and
 * setEnabled. An ACTION_UP inside the icon's strip at the right end empties the text while the
 * icon is shown. The other three compound drawables are passed through unchanged.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it is focused, enabled and not empty;
 * tapping the icon empties the text.
 */
public class ClearableEditText extends EditText {

    private Drawable mClearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds must be set by hand because setCompoundDrawables draws a drawable with its own
        // bounds.
        mClearIcon = getResources().getDrawable(android.R.drawable.ic_delete);
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state; a field that is not yet focused shows no icon.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is measured back from the right edge. Example: width 600, right padding 20
        // and a 48 px icon accept x >= 532. Only the up is taken; the earlier down and moves still
        // reach super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            // Clearing fires afterTextChanged, which hides the icon because the length is now 0.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // setEnabled runs inside the EditText constructor, before the icon exists.
        if (mClearIcon == null) {
            return;
        }
        boolean show = isFocused() && isEnabled() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // setCompoundDrawables is called only when the shown state changes, not on every
        // keystroke.
        if ((d[2] != null) != show) {
            setCompoundDrawables(d[0], d[1], show ? mClearIcon : null, d[3]);
        }
    }
}
