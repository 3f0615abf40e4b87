/*
 * A GridView whose contents can be dragged sideways inside a parent LinearLayout.
 * onInterceptTouchEvent takes over a gesture once the finger has moved more than 5 px from where
 * it started, and it leaves currentX/currentY set to that point. On the first move it then
 * handles, onTouchEvent picks a direction. A horizontal drag scrolls the content and stops the
 * parent from intercepting until the finger is lifted. onTouchEvent returns true for every event,
 * so it consumes all of them.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torleren.diyiketang.util.PalLog;

public class HorizontalGridView extends GridView {
	private static final String TAG = HorizontalGridView.class.getSimpleName();
	private float currentX;// 当前按下X与移动后的X
	private float currentY;
	private float needX;// 判断横向还是竖向
	private float needY;
	private float lanjieX; // 拦截开始按下时的X值与移动比较
	private float lanjieY;
	private float scrollX;// 平滑滑动距离
	private float scrollY;
	private boolean isFirst = false;// 避免手指抖动，发生X轴抖动
	private boolean isLeft = false;// 避免上下滑动时，发生X轴滑动
	private Context mContext;

	public HorizontalGridView(Context context) {
		super(context);
		mContext = context;
	}

	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			currentX = ev.getX();
			currentY = ev.getY();
			isFirst = false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			scrollX = ev.getX();
			scrollY = ev.getY();
			needX = currentX - scrollX;
			needY = currentY - scrollY;
			// The direction is fixed once per gesture, on the first move. isFirst is reset on a
			// down event here and when a drag first passes 5 px.
			if (!isFirst) {
				isFirst = true;
				// Example: start at (100, 50), move to (80, 55); needX is 20 and needY is -5, so
				// the drag is horizontal.
				if (Math.abs(needX) > Math.abs(needY)) {
					isLeft = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					isLeft = false;
				}
			}
			if (isLeft) {
				// Moving the reference to the current point makes needX the step since the last
				// move, not the total since the press.
				currentX = scrollX;
				// The parent must be a LinearLayout, or this cast throws.
				int allWidth = ((LinearLayout) getParent()).getWidth(); // 这个为GridView父布局的宽度
				int itemWidth = getLeft(); // GridView左边的位置
				// The scroll range is capped at getRight() minus canChange. Example: parent width
				// 1000, left 0, right 1500 gives canChange 1000, so the scroll stays between 0 and
				// 500.
				int canChange = allWidth - itemWidth;// 父布局中GridView左边以右的宽度
				if (getScrollX() + needX < 0) {
					scrollTo(0, 0);
				} else if (getScrollX() + needX > getRight() - canChange) {
					scrollTo(getRight() - canChange, 0);
				}else{
					scrollBy((int)needX, 0);
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			PalLog.e(TAG, "事件取消");
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			PalLog.e(TAG, "事件弹起");
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return true;
	}

	/**
	 * True while an intercept gesture has a start point recorded in lanjieX/lanjieY.
	 */
	private boolean isLanjie = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lanjieX = ev.getX();
			lanjieY = ev.getY();
			isLanjie = true;
		}
		if ((ev.getAction() == MotionEvent.ACTION_UP)
				|| (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			isLanjie = false;
		}
		if ((ev.getAction() == MotionEvent.ACTION_MOVE)) {
			
			// When no down event was seen here, the first move becomes the start point instead.
			if(!isLanjie){
				lanjieX = ev.getX();
				lanjieY = ev.getY();
				isLanjie = true;
			}else{
				currentX = ev.getX();
				currentY = ev.getY();
				needX = currentX - lanjieX;
				needY = currentY - lanjieY;
				if (Math.abs(needX) > 5 || Math.abs(needY) > 5) {
					isFirst = false;
					PalLog.e(TAG, "开始移动：" + currentX + "Y:" + currentY
							+ "lanjieX" + lanjieX + "lanjieY" + lanjieY);
					// Returning true sends the rest of the gesture to onTouchEvent. No down
					// reaches it then, so the currentX/currentY stored above serve as its starting
					// point.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	};
}
