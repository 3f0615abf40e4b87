/*
 * Makes RadioButtons at any nesting depth inside the layout act as one exclusive group. Every
 * button found under the layout gets one shared check listener. When a button turns on, that
 * listener walks the whole subtree, unchecks each other RadioButton, then reports the checked
 * button's id. Buttons are hooked as views are added and again when the layout attaches to a
 * window.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that works as a radio group for RadioButtons nested at any depth inside it:
 * checking one unchecks the others and reports the checked button's id.
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    /**
     * True while uncheckOthers runs, so check callbacks raised during that walk do not start
     * another walk.
     */
    private boolean mUpdating;

    private final CompoundButton.OnCheckedChangeListener mButtonListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only a button turning on drives the group; the uncheck events that follow reach here
            // with isChecked false and stop.
            if (!isChecked || mUpdating) {
                return;
            }
            mUpdating = true;
            uncheckOthers(NestRadioGroup.this, button);
            mUpdating = false;
            if (mListener != null) {
                // Fired after the others are cleared, so the listener sees one checked button; a
                // button without an id reports View.NO_ID.
                mListener.onCheckedChanged(NestRadioGroup.this, button.getId());
            }
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The new child may be a RadioButton or a container holding some; either way its buttons
        // get the shared listener.
        hookButtons(child);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Catches buttons put into nested groups after those groups were added here.
        hookButtons(this);
    }

    /**
     * Depth-first walk in which each RadioButton's check listener is replaced by the shared one
     * and other leaf views are ignored.
     */
    private void hookButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mButtonListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * The same depth-first walk; keep is compared by identity, so only that exact button stays
     * checked.
     */
    private void uncheckOthers(View view, View keep) {
        if (view instanceof RadioButton) {
            if (view != keep) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), keep);
            }
        }
    }
}
