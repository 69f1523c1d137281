/*
 * Paints a splash image stretched over the whole surface, optionally with a bold, translucent
 * white title near the bottom-left. Each surface size change reloads the image and redraws it, so
 * a title set later appears only after the next change.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nipponantenna.hdeasyicam.R;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder = null;
	private int width = 1, height = 1;
	private Context mContext;
	private String mTitle;

	public Splash(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

	}

	/**
	 * Closes the stream in finally, ignoring close errors, whether or not decoding succeeded.
	 */
	private static Bitmap loadSplashBitmap(Context context) {
		
		InputStream is = context.getResources().openRawResource( R.drawable.splash );
		try {
			return BitmapFactory.decodeStream(is); 
		}finally {
			try {
				is.close();
			}catch ( IOException e ) { }
		}
	}

	public final void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		width = w;
		height = h;

		TextPaint tp = new TextPaint();
		tp.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tp.setTextSize(20);
		tp.setAntiAlias(true);
		tp.setARGB(200, 255, 255, 255);

		Bitmap bitmap = loadSplashBitmap(mContext);
		// With a null source rect, the whole bitmap is scaled to this rect, ignoring its aspect
		// ratio.
		Rect rect = new Rect(0, 0, width, height);

		// A null canvas means the surface cannot be drawn, and then nothing is painted.
		Canvas canvas = mSurfaceHolder.lockCanvas(null);

		if (canvas != null) {
			canvas.drawBitmap(bitmap, null, rect, new Paint());

			if (!TextUtils.isEmpty(mTitle)) {
				// The baseline sits 30 pixels above the bottom, so on an 800-pixel-high surface y
				// is 770.
				canvas.drawText(mTitle, 20, height - 30, tp);
			}

			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

}
