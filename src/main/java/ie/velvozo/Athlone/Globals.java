package ie.velvozo.Athlone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * App-wide constants and helpers: connectivity, the image file cache (one file per image, named
 * after the last part of its URL) and small bitmap and unit conversions.
 */
public class Globals {

	public static String flurryKey = "TOWN_GUIDE_FLURRY_KEY";
	public static String appName = "Town Guide";
	/** Fallback colour for a voucher whose category is unknown. */
	public static String appOrange = "#F7941D";

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** "http://host/images/dot_red.png" gives "dot_red.png"; null stays null. */
	public static String getImageNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** The cached image of that name, or null when it is not cached. */
	public static Bitmap getFile(String fileName, Context context) {
		if (fileName == null || fileName.equals("")) {
			return null;
		}
		File file = new File(context.getFilesDir(), fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void putFile(Bitmap bitmap, String fileName, Context context) {
		if (bitmap == null || fileName == null || fileName.equals("")) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.d("Error caching bitmap", e.toString());
		}
	}

	/** Downloads and decodes an image; null when it cannot be fetched or decoded. */
	public static Bitmap getImageBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (IOException e) {
			Log.d("Error getting bitmap", e.toString());
			return null;
		}
	}

	/**
	 * Measures the activity's content at the screen's width before the first layout pass, so text
	 * wraps as it will be shown and the measured sizes fit it.
	 */
	public static void measureAtScreenWidth(Activity activity) {
		activity.findViewById(android.R.id.content).measure(View.MeasureSpec.makeMeasureSpec(
				activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), 0);
	}

	public static int convertToDp(int value, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/** A copy with rounded corners; null stays null. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, 12, 12, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
