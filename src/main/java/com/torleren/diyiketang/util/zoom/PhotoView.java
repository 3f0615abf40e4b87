/*
 * Draws the drawable through mDrawMatrix, which is mBaseMatrix (fit to the view) followed by
 * mSuppMatrix (the user's zoom and drag). The base matrix is rebuilt whenever the drawable or the
 * view size changes, and each rebuild resets the user matrix. Pinch and double tap scale
 * mSuppMatrix and drags translate it. Every change goes through applyMatrix, which centres the
 * picture or closes gaps at its edges before calling setImageMatrix. The view tells its parent not
 * to intercept touches while two fingers are down or the picture is zoomed, and on a horizontal
 * drag it gives the touch back once an edge is reached. AnimatedZoom re-posts itself through
 * SDK16.postOnAnimation.
 */
package com.torleren.diyiketang.util.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view and can then be zoomed (pinch, or double tap
 * to step 1x / 2x / 4x) and dragged. While zoomed it keeps a drag for itself, until the picture's
 * edge is reached, so a ViewPager around it still turns pages. Animations run through SDK16.
 */
public class PhotoView extends ImageView {

    /**
     * The scale limits apply to mSuppMatrix, so they are relative to the fitted size: 1 is the fit
     * and 4 is four times the fit.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 4f;
    /**
     * Length of the double-tap zoom animation, in milliseconds.
     */
    private static final long ZOOM_DURATION = 200;

    /** Fits the drawable into the view, centred. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and drag on top of the fit. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Rebuilt from mBaseMatrix and mSuppMatrix on each applyMatrix and never changed directly.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale.
     */
    private final float[] mValues = new float[9];
    /**
     * Reused by getDisplayRect, so the rectangle it returns is overwritten by the next call.
     */
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to have an effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if ((factor > 1f && scale < MAX_SCALE) || (factor < 1f && scale > MIN_SCALE)) {
                    // Clamps the factor so that scale times factor stays within 1..4. Example: at
                    // scale 3.5, a factor of 1.5 becomes 4/3.5 ≈ 1.143, which lands exactly on 4.
                    // At scale 1.2, a factor of 0.5 becomes 1/1.2 ≈ 0.833, which lands on 1.
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // While a pinch is in progress the focus movement is not also applied as a drag.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector reports the previous position minus the current one, so the
                // values are negated to move the picture with the finger.
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                // at the edge the drag goes on turning the page instead
                RectF rect = getDisplayRect();
                // dx < 0 is a drag to the right, which can only go on while the left edge is off
                // screen. An unzoomed picture as wide as the view has left = 0 and right = width,
                // so a drag in either direction counts as being at the edge.
                boolean atEdge = rect == null
                        || (dx < 0 && rect.left >= 0) || (dx > 0 && rect.right <= getWidth());
                ViewParent parent = getParent();
                // Only mostly horizontal drags change the parent's interception; vertical drags
                // leave it as it was.
                if (parent != null && Math.abs(dx) > Math.abs(dy)) {
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Steps the scale upward and wraps back to 1: 1.5 goes to 2, 3 goes to 4, and 4
                // goes to 1.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                post(new AnimatedZoom(scale, target, e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent never calls super, so click listeners fire only through this
                // confirmed single tap.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also called from ImageView's constructor, before this class's fields exist
        if (mScaleDetector != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the picture and drops any zoom.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        int action = event.getActionMasked();
        // A second finger, or a finger landing on a zoomed picture, claims the gesture before the
        // parent can take it as a page swipe.
        if (parent != null && (action == MotionEvent.ACTION_POINTER_DOWN
                || (action == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE))) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming to both detectors.
        return true;
    }

    /** The current zoom over the fitted picture, 1 when not zoomed. */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the X scale is read; every postScale here is uniform, so X and Y are equal.
        return mValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Without a drawable, before layout, or with a drawable that has no intrinsic size, the
        // base matrix stays the identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio. Example: a 1000x500 picture in a 500x500 view is
            // scaled by 0.5 to 500x250 and placed 125 px from the top.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** The picture's rectangle in view coordinates, or null without a picture. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }

    /** Keeps the picture centred when smaller than the view, and without gaps when larger. */
    private void applyMatrix() {
        // First pass only measures where the picture lands; the corrections go into mSuppMatrix
        // and the draw matrix is composed again.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int w = getWidth();
            int h = getHeight();
            if (rect.width() <= w) {
                // Centres the picture when it is narrower than the view. Example: width 300 in a
                // 500-wide view with left at 50 gives dx = 100 - 50 = 50, so left becomes 100.
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                // When wider than the view, a gap on the left is closed by moving the left edge to
                // 0; a gap on the right is closed by moving the right edge to the view's width.
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // Writing the correction into mSuppMatrix makes the next gesture start from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }

    /** Zooms from one scale to another about a point, a frame at a time. */
    private class AnimatedZoom implements Runnable {
        private final float mFrom;
        private final float mTo;
        private final float mFocusX;
        private final float mFocusY;
        /**
         * Time is measured from construction, which happens when the double tap posts it.
         */
        private final long mStart = System.currentTimeMillis();

        AnimatedZoom(float from, float to, float focusX, float focusY) {
            mFrom = from;
            mTo = to;
            mFocusX = focusX;
            mFocusY = focusY;
        }

        @Override
        public void run() {
            // Linear progress over ZOOM_DURATION, clamped to 1.
            float t = Math.min(1f, (System.currentTimeMillis() - mStart) / (float) ZOOM_DURATION);
            float target = mFrom + (mTo - mFrom) * t;
            // Scales relative to the current scale, because applyMatrix only translates. Example:
            // from 1 to 2 at t = 0.5, the target is 1.5; at a current scale of 1.2 the factor is
            // 1.25. At t = 1 the scale lands exactly on mTo.
            float factor = target / getScale();
            mSuppMatrix.postScale(factor, factor, mFocusX, mFocusY);
            applyMatrix();
            if (t < 1f) {
                SDK16.postOnAnimation(PhotoView.this, this);
            }
        }
    }
}
