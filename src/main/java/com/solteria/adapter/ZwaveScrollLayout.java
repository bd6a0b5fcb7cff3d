/*
 * Lays its children out in one row, each measured to exactly the layout's own width and height,
 * and keeps the scroll position at mCurScreen times the width. onInterceptTouchEvent takes the
 * touch stream only once a finger moves sideways past the touch slop, or while a page animation is
 * running. onTouchEvent then drags the row with scrollBy and, when the finger lifts, picks a page
 * by fling speed or by distance. snapToScreen starts a Scroller animation to that page, and
 * computeScroll moves the view along it frame by frame until the animation ends.
 */
package com.solteria.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each one the full width of the layout. A horizontal swipe moves to the next
 * or previous page; taps and vertical moves still reach the pages' grids.
 */
public class ZwaveScrollLayout extends ViewGroup {

	/**
	 * Compared with the velocity from computeCurrentVelocity(1000), which is in pixels per second,
	 * so a quick flick turns the page even when the drag is short.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * The page being shown or animated to; onLayout scrolls back to it after every layout.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	/**
	 * X of the previous event, used for the step-by-step scrollBy during a drag.
	 */
	private float mLastMotionX;
	/**
	 * X at ACTION_DOWN, used for the total drag distance that onInterceptTouchEvent and the page
	 * choice on lift both test.
	 */
	private float mDownX;
	private boolean mDragging = false;

	public ZwaveScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets the full size as EXACTLY, whatever mode the parent gave, so each
			// page fills one screen width.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width; with a width of 480, page 2 sits at 960 to
			// 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A new layout, for example after a size change, jumps straight to the current page
		// without animating.
		scrollTo(mCurScreen * width, 0);
	}

	/** Moves to page whichScreen; before layout it only records the page to show. */
	public void snapToScreen(int whichScreen) {
		// Clamps to the last page; with no children, min gives -1 and max raises it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		// Distance to the target page; with a width of 480, scrollX 300 and page 1, delta is 180,
		// and the animation lasts 180 ms, one millisecond per pixel.
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		}
		invalidate();
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	public void computeScroll() {
		// Runs while the animation lasts; postInvalidate asks for the next frame until
		// computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A touch that lands during a page animation is taken at once, so onTouchEvent's
			// ACTION_DOWN can stop the animation under the finger.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only sideways distance from the down point counts, so vertical moves and taps pass
			// through to the pages.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Once this returns true, later events go to onTouchEvent. mLastMotionX still holds the
		// down x, so the first scrollBy there catches up the distance moved inside the slop.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained when first needed and recycled on lift, so each gesture starts with a fresh
		// tracker.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left lowers x and scrolls right; from 200 to 180, scrollBy(20).
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// At least 1 so the division in the nearest-page case cannot be by zero before layout.
			int width = Math.max(getWidth(), 1);
			// A positive velocity or a drag of more than half a width to the right goes back one
			// page; on page 0 the next test runs instead. With a width of 480, a slow drag of 250
			// px to the right goes back.
			if ((velocityX > SNAP_VELOCITY || x - mDownX > width / 2) && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if ((velocityX < -SNAP_VELOCITY || mDownX - x > width / 2)
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Neither a fling nor a long drag: snaps to the nearest page, rounding half a
				// width up; scrollX 700 with a width of 480 gives (700+240)/480 = 1.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Consumes every event so the gesture stays with this layout until it ends.
		return true;
	}
}
