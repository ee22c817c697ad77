package com.zalvilio.xjmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app in Robolectric as a phone does (see README). It does the host's part only: the replacement
 * server and the setting that points the app at it, media info for the player, and the media-store stand-in over the
 * folder named by -Dmedia (target/media when not given). Each screen is saved under target/ and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		System.out.println("replacement server: " + Host.startServer());
		// Native graphics decode a file on the main thread first, before the image loader's threads decode at once.
		File png = new File(System.getProperty("buildDir", "target"), "warm-up.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(png.getPath());
		File media = new File(System.getProperty("media", "target/media"));
		media.mkdirs();
		Host.mediaStore(media);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = show(launch, "1-splash");
		Intent home = null;
		for (int i = 0; i < 100 && home == null; i++) {
			Thread.sleep(50);
			Host.waitFor(() -> true);
			home = shadowOf(splash).getNextStartedActivity();
		}
		if (home == null) {
			throw new IllegalStateException("the splash opened no home screen");
		}
		show(home, "2-home");
	}

	private static Activity show(Intent intent, String name) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long end = System.currentTimeMillis() + 4000;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("buildDir", "target"), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + type.getSimpleName() + " (screenshot " + file + ")");
		printTexts(root);
		return activity;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
