/*
 * Lets the user drag a rectangle over the view and dims everything outside it. Touches set a start
 * and end point clamped to the view, and getSelectionBounds orders them into left, top, right,
 * bottom for onDraw and getScaledRange. width and height come from the last layout, so
 * setRangeFraction and getScaledRange depend on the view having been laid out.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nipponantenna.hdeasyicam.R;

public class MotionDetectionView extends View implements View.OnTouchListener {

	private Paint paint;
	private Region region;
	private Rect rect;

	private Point startPoint;
	private Point endPoint;

	private int width;
	private int height;

	public MotionDetectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		region = new Region();
		rect = new Rect();
		
		setFocusable(true);
		setFocusableInTouchMode(true);

		setOnTouchListener(this);

		paint.setColor(getResources().getColor(R.color.half_transparent));
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
	}

	/**
	 * Returns null until both points exist. Example: start (100, 80) and end (20, 40) give [20,
	 * 40, 100, 80].
	 */
	private int[] getSelectionBounds() {
		if (startPoint == null || endPoint == null)
			return null;

		int[] bounds = new int[4];

		if (startPoint.x < endPoint.x) {
			bounds[0] = startPoint.x;
			bounds[2] = endPoint.x;
		} else {
			bounds[0] = endPoint.x;
			bounds[2] = startPoint.x;
		}

		if (startPoint.y < endPoint.y) {
			bounds[1] = startPoint.y;
			bounds[3] = endPoint.y;
		} else {
			bounds[1] = endPoint.y;
			bounds[3] = startPoint.y;
		}
		
		return bounds;
	}

	/**
	 * Fractions are of the view size. With width 400, x 0.25 and w 0.5, the selection spans 100 to
	 * 300.
	 */
	public final void setRangeFraction(float x, float y, float w, float h) {
		startPoint = new Point((int) (width * x), (int) (height * y));
		endPoint = new Point(startPoint.x + (int) (width * w), startPoint.y
				+ (int) (height * h));
		
		invalidate();
	}
	
	public final int[] getScaledRange(int scaledWidth, int scaledHeight) {
		int[] selectionBounds = getSelectionBounds();

		if (selectionBounds != null) {
			// Returns x, y, width, height. With view width 400, scaledWidth 1280 and left 100, x
			// is 100*1280/400 = 320. Integer division truncates, and a width or height of 0 makes
			// it throw ArithmeticException.
			return new int[] {
				selectionBounds[0] * scaledWidth / width,
				selectionBounds[1] * scaledHeight / height,
				(selectionBounds[2] - selectionBounds[0]) * scaledWidth / width,
				(selectionBounds[3] - selectionBounds[1]) * scaledHeight / height 
			};
		}

		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int[] selectionBounds = getSelectionBounds();

		if (selectionBounds != null) {
			region.set(selectionBounds[0], selectionBounds[1],
					selectionBounds[2], selectionBounds[3]);
			// XOR with the full view leaves only the area outside the selection, which is filled
			// with the half-transparent paint. A zero-size selection fills the whole view.
			region.op(0, 0, width, height, Region.Op.XOR);

			for (RegionIterator iterator = new RegionIterator(region); iterator
					.next(rect);) {
				canvas.drawRect(rect, paint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		width = r - l;
		height = b - t;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clamps to 0..width and 0..height, so the selection never extends past the view.
		final int x = event.getX() > 0 ? Math.min(width, (int) event.getX())
				: 0;
		final int y = event.getY() > 0 ? Math.min(height, (int) event.getY())
				: 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPoint = new Point(x, y);
			endPoint = new Point(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			endPoint.x = x;
			endPoint.y = y;
			break;

		default:
			break;
		}

		invalidate();

		// Returning true consumes the event, so this view keeps receiving MOVE and UP after DOWN.
		return true;
	}

}
