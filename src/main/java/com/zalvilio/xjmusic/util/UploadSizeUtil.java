/*
 * Shrinks an image file so it lands near a size limit in kilobytes before upload. zoomFile returns
 * files within the limit unchanged; larger ones are decoded with a sample size picked from their
 * width against 1920, then zoom measures the bitmap as a quality-100 JPEG and scales both sides
 * down by the square root of how far it exceeds the limit. The result is written as a JPEG to
 * thumb.jpg in the cache directory, and a decode or file error returns the source file instead.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadSizeUtil {

	/* 缩放图像 */
	private static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// Scales to exactly newWidth by newHeight through a matrix; the last createBitmap argument
		// turns on filtering.
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/* 放入指定图像进行压缩 */
	private static Bitmap zoom(Bitmap bitMap, double maxSize) {
		// 图像允许最大空间 单位：KB
		double size;
		// A limit of zero or below falls back to 32 KB.
		if (maxSize > 0) {
			size = maxSize;
		} else {
			size = 32;
		}
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Size is measured from a quality-100 JPEG encoding, not from the file on disk.
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > size) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / size;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
		}
		// Example: 400 KB against a 100 KB limit gives a ratio of 4, square root 2, so 3000x2000
		// becomes 1500x1000, a quarter of the pixels; at or under the limit the same bitmap comes
		// back.
		return bitMap;
	}

	/**
	 * 压缩文件 size单位 kb
	 */
	public static File zoomFile(Context context, File sourceFile, int size) {
		File targetFile = sourceFile;
		// The limit is compared in bytes: a size of 200 means 204800, and a file of exactly that
		// length is left alone.
		if (sourceFile.length() > size * 1024) {
			Log.e("UploadSizeUtil", "需要压缩");

			Bitmap bitmap = null;
			Bitmap sizedMap = null;
			BufferedOutputStream bos = null;
			try {
				// One fixed cache path, so each call deletes and replaces the previous result.
				targetFile = new File(context.getCacheDir().getAbsolutePath() + "/thumb.jpg");
				if (targetFile.exists()) {
					targetFile.delete();
					Log.e("UploadSizeUtil", "target.exists 图片存在  删除");
				}
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// This first pass reads only the dimensions into opt, without allocating pixels.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opt);
				Log.e("UploadSizeUtil", "outHeight" + opt.outHeight);
				Log.e("UploadSizeUtil", "outWidth" + opt.outWidth);
				// Only the width is compared.
				opt.inSampleSize = calculateInSampleSize(opt, 1920);
				Log.e("UploadSizeUtil", "inSampleSize " + opt.inSampleSize);
				// Example: a width of 4000 gives round(4000 / 1920) = 2, so the real decode
				// samples every second pixel.
				opt.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opt);
				if (bitmap == null) {
					// Not a picture that decodes: the original file is returned, as when the target
					// cannot be opened.
					return sourceFile;
				}

				Log.e("UploadSizeUtil", "outHeight" + opt.outHeight);
				Log.e("UploadSizeUtil", "outWidth" + opt.outWidth);
				Log.e("UploadSizeUtil", "bitmap.getByteCount : " + bitmap.getByteCount());
				Log.e("UploadSizeUtil", "sizedMap.getHeight : " + bitmap.getHeight() + "sizedMap.getWidth"
						+ bitmap.getWidth());
				sizedMap = zoom(bitmap, size);
				Log.e("UploadSizeUtil", "sizedMap.getByteCount : " + sizedMap.getByteCount());
				Log.e("UploadSizeUtil", "sizedMap.getHeight : " + sizedMap.getHeight() + "sizedMap.getWidth"
						+ sizedMap.getWidth());

				bitmap.recycle();

				bos = new BufferedOutputStream(new FileOutputStream(targetFile));
				sizedMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				Log.e("UploadSizeUtil", "target.lenth : " + targetFile.length());

			} catch (FileNotFoundException e) {
				// A target that cannot be opened for writing makes the source file the result.
				e.printStackTrace();
				Log.e("UploadSizeUtil", "FileNotFoundException 压缩图片失败");
				targetFile = sourceFile;
			} finally {
				try {
					if (bos != null)
						bos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// The cache file may be cut short, so the original file is returned.
					targetFile = sourceFile;
				}
				// The scaled bitmap is freed whether or not the write succeeded.
				if (sizedMap != null) {
					sizedMap.recycle();
				}
			}
		}else {
			// Files within the limit come back as the very same File object.
			return targetFile;
		}
		return targetFile;
	}
		

	/**
	 * 检测sd卡是否存在
	 * 
	 * @return true 存在 ，false 不存在
	 */
	public static boolean hasSDCard() {
		// True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		// 原始图片的宽度
		final int width = options.outWidth;
		// Height is ignored; widths at or below reqWidth keep a factor of 1, and 2500 against 1920
		// rounds 1.30 down to 1, so no sampling happens.
		int inSampleSize = 1;
		if (width > reqWidth) {
			// 计算实际宽度和目标宽度的比率
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = widthRatio;
		}
		return inSampleSize;
	}

}
