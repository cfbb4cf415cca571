/*
 * Static bitmap helpers for recoloring, cropping, scaling, downsampled decoding from a content
 * Uri, and conversion between Bitmap, compressed bytes and Base64 text. The file writers put data
 * under the app's files directory, replacing any file of the same name, or into a folder on
 * external storage that is then registered with the media store. Where a method catches an
 * exception it prints the trace and goes on, so the path and bitmap methods give null rather than
 * throwing.
 */
package tools.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	public static Bitmap replaceBitmapColor(Bitmap bitmap, int sourceColor, int desColor) {
	    // Works on a mutable ARGB_8888 copy, so the input stays unchanged. Matching compares whole
	    // ARGB ints, so a pixel differing in alpha or any channel by one is skipped.
	    Bitmap mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    int mBitmapWidth = mBitmap.getWidth();
	    int mBitmapHeight = mBitmap.getHeight();
	    int[] oldPx = new int[mBitmapWidth * mBitmapHeight];
	    for (int i = 0; i < mBitmapHeight; i++) {
	        for (int j = 0; j < mBitmapWidth; j++) {
	            if (mBitmap.getPixel(j, i) == sourceColor) {
	                mBitmap.setPixel(j, i, desColor);
	            }
	        }
	    }
	    return mBitmap;
	}
	public static Bitmap base64ToBitmap(String mBase64) {
		// Invalid Base64 makes decode throw; bytes that are not a decodable image make
		// decodeByteArray return null.
		byte[] mByte = Base64.decode(mBase64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(mByte, 0, mByte.length);
	}

	public static byte[] Bitmap2Bytes(Bitmap mBitmap) {
		ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
		return mOutputStream.toByteArray();
	}

	public static String createFileWithByte(byte[] mByte, String name, Context context) {
		String path = context.getFilesDir().getAbsolutePath() + "/" + name;
		File file = new File(path);
		FileOutputStream mFileOutputStream = null;
		BufferedOutputStream mBufferedOutputStream = null;
		try {
			if (file.exists())
				file.delete();
			file.createNewFile();
			mFileOutputStream = new FileOutputStream(file);
			mBufferedOutputStream = new BufferedOutputStream(mFileOutputStream);
			mBufferedOutputStream.write(mByte);
			mBufferedOutputStream.flush();
			return "file://" + file.getCanonicalPath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mBufferedOutputStream != null) {
				try {
					mBufferedOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String createFileWithBitmap(Bitmap mBitmap, String name, Context context) {
		String path = context.getFilesDir().getAbsolutePath() + "/" + name;
		File file = new File(path);
		FileOutputStream out;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			out = new FileOutputStream(file);
			// The quality of 90 is ignored for PNG.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
		String appDir = "Boohee";
		// mkdir creates only this one level under the external storage root.
		File file = new File(Environment.getExternalStorageDirectory(), appDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(file, fileName);

		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Runs even if the write above failed. insertImage adds a media store entry built from
			// the file, and the broadcast asks the media scanner to index the written file itself.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	public static String bitmapToBase64(Bitmap mBitmap) {
		String result = null;
		ByteArrayOutputStream mByteArrayOutputStream = null;
		try {
			// A null bitmap gives null. JPEG keeps no alpha, so transparent areas lose their
			// transparency.
			if (mBitmap != null) {
				mByteArrayOutputStream = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mByteArrayOutputStream);
				mByteArrayOutputStream.flush();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// data.
				mByteArrayOutputStream.close();
				byte[] mBytes = mByteArrayOutputStream.toByteArray();
				result = Base64.encodeToString(mBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (mByteArrayOutputStream != null) {
					mByteArrayOutputStream.flush();
					mByteArrayOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// Crops a full-width band, half the width tall, centered vertically.
	public static Bitmap cropLocationBitmap(Bitmap mBitmap) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int newWidth = w;
		double newHeight = w * 0.5;
		int nx = 0;
		// h / 2 is integer division. For 800x1200, ny = 600 - 200 = 400 and the band is 800x400
		// spanning y 400 to 800. The width must be at most twice the height, or ny is negative and
		// createBitmap throws.
		double ny = h / 2 - w * 0.25;
		return Bitmap.createBitmap(mBitmap, nx, (int) ny, newWidth, (int) newHeight, null, false);

	}


	public static Bitmap getResizedBitmap(Context mContext, Uri mUri, int w, int h) {
		InputStream is = null;
		InputStream is2 = null;
		Bitmap bm = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			is = mContext.getContentResolver().openInputStream(mUri);
			BitmapFactory.decodeStream(is, null, opts);

			// The longer side is divided by its own target, with the result truncated. Example:
			// 4000x3000 with w = 1000 gives 4. A result of 0 decodes at full size, and the decoder
			// rounds other values down to a power of two, so 3 acts as 2. A target of 0 throws,
			// which the catch turns into null.
			if (opts.outWidth >= opts.outHeight) {
				opts.inSampleSize = opts.outWidth / w;
			}
			if (opts.outWidth < opts.outHeight) {
				opts.inSampleSize = opts.outHeight / h;
			}
			opts.inJustDecodeBounds = false;
			// A second stream is needed because the bounds pass consumed the first.
			is2 = mContext.getContentResolver().openInputStream(mUri);
			bm = BitmapFactory.decodeStream(is2, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is2 != null) {
				try {
					is2.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return bm;
	}

	public static Bitmap getBitmap(Context mContext, Uri mUri) {
		InputStream is = null;
		try {
			is = mContext.getContentResolver().openInputStream(mUri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Integer division by 400 then 1024, so sampling starts at 819200 available bytes.
			// Example: 2000000 bytes gives 5000, then 4, so inSampleSize is 4. The result depends
			// on what available() reports for this stream.
			double mSampleSize = is.available() / 400 / 1024;
			if (mSampleSize > 1) {
				options.inSampleSize = (int) mSampleSize;
			}
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
		return null;
	}

	public static Bitmap scaleBitmap(Bitmap b, float scale) {
		// A null bitmap or a scale of 0 returns the input unchanged. Otherwise both axes are
		// scaled, so 0.5 on 200x100 gives 100x50.
		if (b == null || scale == 0) {
			return b;
		}
		int bWidth = b.getWidth();
		int bHeight = b.getHeight();

		Matrix m = new Matrix();
		m.preScale(scale, scale);

		return Bitmap.createBitmap(b, 0, 0, bWidth, bHeight, m, false);
	}
}
