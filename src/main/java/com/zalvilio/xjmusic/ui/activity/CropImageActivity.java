/*
 * The picture is decoded once in onCreate, and the square crop is kept in a field so that the OK
 * handler can compress it later; both buttons close the activity.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.util.CommonMethod;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture whose path comes as "data" to its centre square. OK writes the crop back to
 * that path and returns RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
	private String path;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		path = getIntent().getStringExtra("data");
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile gives null when the file cannot be decoded, and the activity then closes with
		// a toast and no result set, which the caller sees as RESULT_CANCELED.
		if (bitmap == null) {
			CommonMethod.toastFail(this);
			finish();
			return;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square: a 400x300 image gives a size of 300, a left edge of
		// (400-300)/2 = 50 and a top edge of 0.
		cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		((ImageView) findViewById(R.id.cropImageView)).setImageBitmap(cropped);

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FileOutputStream out = new FileOutputStream(path);
					// The format follows the path's extension: ".png" in any case stays PNG, and
					// every other path is written as JPEG at quality 90.
					cropped.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
							: Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					setResult(RESULT_OK);
				} catch (IOException e) {
					e.printStackTrace();
					CommonMethod.toastFail(CropImageActivity.this);
				}
				// finish also runs after a failed write, and the result then stays
				// RESULT_CANCELED.
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
