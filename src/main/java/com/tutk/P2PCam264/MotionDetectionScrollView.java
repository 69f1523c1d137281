/*
 * A ScrollView that lets a drag starting inside the motion_detection_range view reach that view
 * instead of being taken as a scroll. On ACTION_DOWN it compares the touch, in screen coordinates,
 * with the range view's screen bounds, and it keeps a flag so that later moves are not
 * intercepted.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.nipponantenna.hdeasyicam.R;

public class MotionDetectionScrollView extends ScrollView {

	/**
	 * The screen position of this scroll view, refreshed in onLayout and added to event
	 * coordinates to get screen coordinates.
	 */
	private int[] scrollLocation;

	private boolean rangeTouched;
	private Rect rangeHitRect = new Rect();
	private int[] rangeLocation = new int[2];

	public MotionDetectionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		scrollLocation = new int[2];
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final int x = (int) ev.getX();
			final int y = (int) ev.getY();

			final int xAtScreen = scrollLocation[0] + x;
			final int yAtScreen = scrollLocation[1] + y;

			MotionDetectionView mdView = (MotionDetectionView) this
					.findViewById(R.id.motion_detection_range);
			mdView.getHitRect(rangeHitRect);
			mdView.getLocationOnScreen(rangeLocation);

			// getHitRect returns parent coordinates; shifting by screen location minus left and
			// top puts the rectangle in screen coordinates, matching xAtScreen and yAtScreen.
			rangeHitRect.offset(rangeLocation[0] - mdView.getLeft(),
					rangeLocation[1] - mdView.getTop());

			// Touches starting inside the range view are left to it
			if (rangeHitRect.contains(xAtScreen, yAtScreen)) {
				rangeTouched = true;
				return false;
			}

			break;

		case MotionEvent.ACTION_UP:
			rangeTouched = false;
			if (rangeTouched)
				return false;
			break;

		case MotionEvent.ACTION_MOVE:
			// While a range drag is in progress, returning false keeps the scroll view from taking
			// over the gesture.
			if (rangeTouched)
				return false;
			break;

		case MotionEvent.ACTION_CANCEL:
			rangeTouched = false;
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		this.getLocationOnScreen(scrollLocation);
	}

}
