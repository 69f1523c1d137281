/*
 * Shows the image file named by the "filename" extra, decoded straight from disk into a bare
 * ImageView.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class PhotoViewerActivity extends Activity {

	private String filePath;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Requests garbage collection before the full-size decode.
		System.gc();
		
		filePath = this.getIntent().getExtras().getString("filename");
		
		ImageView imageView = new ImageView(getApplicationContext());
		imageView
				.setImageBitmap(BitmapFactory.decodeFile(filePath));
		
		setContentView(imageView);
	}
}
