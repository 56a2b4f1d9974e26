/*
 * Static helpers for an Android app: decoding bitmaps at a reduced sample size; copying, moving,
 * unzipping and deleting files under external storage; reading package and device details; and
 * starting activities or sending broadcasts. Relative paths are anchored to the external storage
 * root by findExistingFile and ensureDir, which most file helpers call first, so callers may pass
 * either a relative path or one already under that root. The only shared state is the lazily
 * seeded Random behind the random helpers. Most methods catch their own exceptions and report
 * failure as null, false, zero or an empty string rather than throwing.
 */
package com.brilezo.lock.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.crypto.CipherUtil;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.LauncherAppSettingActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class AppUtils {

	/**
	 * Created on first use by randomInt and seeded from the clock at that moment; shared by all
	 * three random helpers.
	 */
	private static Random random;

	public static int randomInt(int bound) {
		if (random == null) {
			random = new Random(System.currentTimeMillis());
		}
		int value = random.nextInt();
		// Negative raw values are negated before the modulo, so the result normally lies in
		// 0..bound-1; for bound 10 and a raw value of -37 this gives 37 % 10 = 7. A zero bound
		// makes the modulo throw ArithmeticException.
		return (value < 0 ? -value : value) % bound;
	}

	public static int randomBetween(int min, int max) {
		// Equal ends return min directly, which also keeps randomInt from being given a zero
		// bound; otherwise the result is in min..max-1, so (5, 8) yields 5, 6 or 7.
		return min != max ? min + randomInt(max - min) : min;
	}

	public static int randomAbs(int bound) {
		// Wraps randomInt in Math.abs, so the usual result is the same value in 0..bound-1.
		return Math.abs(randomInt(bound));
	}

	// Picks a power-of-two (or multiple of 8) sample size for the requested limits
	private static int computeSampleSize(BitmapFactory.Options opts,
			int minSideLength, int maxNumOfPixels) {
		// -1 for either limit means that limit is not applied.
		int sampleSize = 1;
		double width = opts.outWidth;
		double height = opts.outHeight;
		int initialSize;
		if (maxNumOfPixels == -1) {
			initialSize = 1;
		} else {
			// initialSize is the per-side shrink factor that brings width*height down to the pixel
			// cap, rounded to nearest; a 2000x1500 image with a 300000-pixel cap gives
			// sqrt(10)+0.5, truncated to 3.
			initialSize = (int) (Math.sqrt(width * height / maxNumOfPixels) + 0.5);
		}
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			// upperBound is how many times minSideLength fits into the shorter direction;
			// 2000x1500 with minSideLength 500 gives min(4, 3) = 3.
			upperBound = (int) Math.min(Math.floor(width / minSideLength),
					Math.floor(height / minSideLength));
		}
		// When the side limit allows at least as much shrinking as the pixel limit, a given
		// minSideLength replaces initialSize with upperBound; with neither limit set the factor
		// stays 1.
		if (upperBound >= initialSize) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				initialSize = 1;
			} else if (minSideLength != -1) {
				initialSize = upperBound;
			}
		}
		// Small factors round up to the next power of two (3 becomes 4, 5 becomes 8); larger ones
		// round up to a multiple of 8 (9 becomes 16, 17 becomes 24).
		if (initialSize <= 8) {
			while (sampleSize < initialSize) {
				sampleSize <<= 1;
			}
		} else {
			sampleSize = (initialSize + 7) / 8 * 8;
		}
		return sampleSize;
	}

	public static PackageInfo getPackageInfo(Context context, String pkgName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (Exception e) {
		}
		return packageInfo;
	}

	public static Bitmap loadScaledDefaultBitmap(Resources res, int width,
			int height) {
		// Null options mean a full-size decode whenever either requested dimension is not
		// positive.
		BitmapFactory.Options opts = null;
		if (width > 0 && height > 0) {
			opts = new BitmapFactory.Options();
			// This first pass only fills in the resource's width and height; no pixels are
			// allocated.
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(res, R.drawable.defaultad, opts);

			// The smaller requested side is the minimum side and the requested area is the pixel
			// cap, so 480x800 passes 480 and 384000.
			opts.inSampleSize = computeSampleSize(opts, Math.min(width, height),
					width * height);

			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
		}

		Bitmap b = null;
		// An out-of-memory error during decoding is printed and turns into a null result.
		try {
			b = BitmapFactory.decodeResource(res, R.drawable.defaultad, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return b;
	}

	public static Bitmap loadScaledBitmap(String fileName, int width,
			int height) {
		// Relative names are resolved under external storage; a missing file returns null before
		// any decoding.
		File f = AppUtils.findExistingFile(fileName);
		if (f == null) {
			return null;
		}

		BitmapFactory.Options opts = null;

		if (width > 0 && height > 0) {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(f.getPath(), opts);

			int outHeight = opts.outHeight;
			int outWidth = opts.outWidth;

			// The bounds pass leaves negative dimensions when the file could not be read as an
			// image.
			if (outHeight < 0 || outWidth < 0) {
				return null;
			}

			// sample size grows with the size of the file on disk
			int length = 1;
			// A 400 KB file falls in the band under 800 KB and gets a sample size of 6. The
			// requested width and height only decide whether this scaling runs and do not enter
			// the choice.
			if (fileName != null && fileName.length() > 0) {
				File file = f;
				if (file.length() < 20 * 1024) {
					length = 1;
				} else if (file.length() < 50 * 1024) {
					length = 2;
				} else if (file.length() < 300 * 1024) {
					length = 4;
				} else if (file.length() < 800 * 1024) {
					length = 6;
				} else if (file.length() < 1 * 1024 * 1024) {
					length = 8;
				} else {
					length = 10;
				}
			}
			opts.inSampleSize = length;
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
		}

		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(f.getPath(), opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return b;
	}

	public static File getUpdateApkFile() {
		String apkPath = "";
		try {
			// ensureDir creates the download folder if needed; if anything here throws, the same
			// path is built directly without creating the folder.
			File tempDir = AppUtils.ensureDir("/DockLock_Full/Down/");
			File file = new File(tempDir, "QQupdate.apk");
			return file;
		} catch (Exception e) {
			apkPath = Environment.getExternalStorageDirectory()
					+ "/DockLock_Full/Down/QQupdate.apk";
			File file = new File(apkPath);
			return file;
		}

	}

	public static File findExistingFile(String fileName) {
		// Null or empty names return null. A name not starting with the storage root has the root
		// prepended as-is, so it should begin with a separator: '/a.png' becomes root + '/a.png'.
		if (!TextUtils.isEmpty(fileName)) {
			String ss = "" + Environment.getExternalStorageDirectory();
			if (!fileName.startsWith(ss)) {
				fileName = Environment.getExternalStorageDirectory() + fileName;
			}

			File f = new File(fileName);
			if (f.exists()) {
				return f;
			}
		}

		return null;
	}

	public static String formatFileSize(long size) {
		// Sizes of zero or below, and those under 1024, keep this fallback of the raw number with
		// a KB suffix, so 500 gives '500KB'.
		String ret = String.valueOf(size);
		try {
			ret += "KB";
		} catch (Exception e) {
		}

		if (size > 0) {
			long sizeKb = size / 1024;
			// From 1 MB up, whole megabytes come from sizeKb / 1024 and two fraction digits from
			// the leftover kilobytes: 1572864 bytes is 1536 KB, leaving 512, which gives 50 and
			// '1.50MB'.
			if (sizeKb >= 1024) {
				long sizeMb = sizeKb % 1024;
				int tmpFloat = (int) ((sizeMb / 1024f) * 100);
				sizeMb = sizeKb / 1024;

				ret = sizeMb + (tmpFloat < 10 ? ".0" : ".") + tmpFloat + "MB";
			} else if (sizeKb > 0) {
				long sizeByte = size % 1024;
				int tmpFloat = (int) ((sizeByte / 1024f) * 100);

				ret = sizeKb + (tmpFloat < 10 ? ".0" : ".") + tmpFloat + "KB";
			}
		}

		return ret;
	}

	public static String getVersionName(Context mContext) {
		// Null when the app's own package info cannot be read.
		PackageInfo ownPackageInfo = getOwnPackageInfo(mContext);
		String str = null;
		if (ownPackageInfo != null) {
			str = ownPackageInfo.versionName;
		}
		return str;

	}

	/** Registers a receiver of the app's own broadcasts, not exported to other apps on Android 13 and later. */
	public static Intent registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Returns whatever registerReceiver returns, which is the current sticky intent when
			// the filter matches a sticky broadcast.
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter);
	}

	public static String getStringSafe(Context context, int resId) {
		// A null context yields an empty string instead of throwing.
		if (context == null || context == null) {
			return "";
		}
		return context.getString(resId);
	}

	public static String getAppLabel(Context context, String pkgName,
			String className) {
		String label = null;
		PackageManager pm = context.getPackageManager();
		// Without a class name, the label comes from the package's first launcher activity, found
		// by a launcher-category query restricted to that package.
		if (TextUtils.isEmpty(className)) {
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
				if (appInfo != null) {
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
					resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					resolveIntent.setPackage(appInfo.packageName);

					final List<ResolveInfo> riList = pm.queryIntentActivities(resolveIntent, 0);
					// A package without a launcher activity yields no match and falls through to a
					// null label, as does an unknown package.
					final ResolveInfo ri = riList.isEmpty() ? null : riList.get(0);
					if (ri != null) {
						return ri.loadLabel(pm).toString();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			label = null;
		} else {
			try {
				// With a class name, that exact activity's label is loaded; an unknown component
				// leaves label null.
				label = "" + pm.getActivityInfo(new ComponentName(pkgName, className), 16)
						.loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return label;
	}

	public static void createNoMediaFile(File dir) {
		// The media scanner skips folders holding a .nomedia file; an existing marker is left
		// alone and creation failures are only printed.
		File noMedia = new File(dir, ".nomedia");
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void installApk(File complete, Context ctx) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// Hands the file to whichever app handles the package-archive MIME type; any exception
			// from building or starting the intent is swallowed.
			intent.setDataAndType(Uri.fromFile(complete),
					"application/vnd.android.package-archive");
			ctx.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static boolean moveFile(String srcPath, String destPath) {
		boolean result = false;
		try {
			File srcFile = new File(srcPath);
			// Moves by copying in 1 KB chunks and then deleting the source, so the destination
			// path may be on a different volume from the source.
			if (srcFile.exists() && srcFile.isFile()) {
				InputStream istream = new FileInputStream(srcPath);
				FileOutputStream ostream = new FileOutputStream(destPath);
				byte[] byteBuf = new byte[1024];
				int nLength = 0;
				while ((nLength = istream.read(byteBuf)) != -1) {
					ostream.write(byteBuf, 0, nLength);
				}
				istream.close();
				ostream.close();
				srcFile.delete();
			}
			// The result is true whenever no exception occurs, including when the source is
			// missing or is a directory and nothing is copied.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean copyAssetsDir(String assetsDir, String destDir, Context mContext) {
		boolean result = false;

		// Nothing is copied and false is returned unless external storage is mounted.
		if (AppUtils.isSdCardMounted()) {
			final String[] fileNames;
			try {
				// The trailing separator is trimmed so that the child paths built below with '/'
				// do not get a doubled separator.
				if (assetsDir.endsWith("/") || assetsDir.endsWith("\\")) {
					assetsDir = assetsDir.substring(0, assetsDir.length() - 1);
				}

				fileNames = mContext.getResources()
						.getAssets().list(assetsDir);
			} catch (Exception e) {
				e.printStackTrace();
				String.valueOf(e);
				Logger.logError("fail to list assets");
				return result;
			}

			try {
				if (destDir.endsWith("/") || destDir.endsWith("\\")) {
					destDir = destDir.substring(0, destDir.length() - 1);
				}
				for (final String name : fileNames) {
					// An entry counts as a file only if its name contains a dot; every other entry
					// is treated as a subfolder and copied recursively.
					if (name.contains(".")) {

						String k = assetsDir + "/" + name;

						// destDir is passed on relative to external storage, and copyAssetFile
						// adds the root itself.
						if (!AppUtils.copyAssetFile(k, destDir + "/"
								+ name, mContext)) {

							// The first failing file or subfolder stops the walk with false;
							// anything already copied stays on disk.
							return result;
						}
					} else {
						// ensureDir already tries to create the folder; the mkdirs below is a
						// second attempt.
						final File fileDir = AppUtils.ensureDir(destDir + "/" + name);

						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}

						if (!AppUtils.copyAssetsDir(assetsDir + "/"
								+ name, destDir + "/" + name, mContext)) {
							return result;
						}
					}
				}
				result = true;

			} catch (Exception ex) {
				ex.printStackTrace();
				String.valueOf(ex);
				Logger.logError("fail to copy assets");
			}
		}
		return result;
	}

	public static boolean writeLogFile(Vector<String> lines, String fileName) {
		boolean result;
		try {
			// When storage is not mounted nothing is written, yet true is returned.
			if (isSdCardMounted()) {
				File logDir = AppUtils.ensureDir("/DockLock_Full/Log/");
				// The file is overwritten rather than appended, and lines are written exactly as
				// given, so each needs its own line terminator.
				File logFile = new File(logDir, fileName);
				OutputStreamWriter osw = new OutputStreamWriter(
						new FileOutputStream(logFile), "UTF-8");
				BufferedWriter writer = new BufferedWriter(osw);
				for (String line : lines) {
					writer.write(line);
				}
				writer.close();
				osw.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// Breaks text into lines that fit maxWidth, also splitting at '\n'
	public static String[] splitTextLines(String text, float maxWidth, Paint paint) {
		int start = 0;
		String[] lines;
		// A non-positive width, or null or empty text, gives a single empty line.
		if (!(maxWidth <= 0.0F) && text != null && !text.equals("")) {
			ArrayList<String> list = new ArrayList<String>();
			int length = text.length();
			// start marks the first character of the current line and end grows one character per
			// step; the loop stops once start reaches the end of the text.
			for (int end = 0; start < length && end <= length; end++) {
				// At a newline, the text before it becomes a line if it fits and the next line
				// starts after the newline; otherwise that text minus its last character is
				// emitted and scanning resumes at that character.
				if (start >= 0 && end < length && text.charAt(end) == '\n') {
					if (paint.measureText(text.substring(start, end)) <= maxWidth) {
						list.add(text.substring(start, end));
						start = end + 1;
					} else {
						list.add(text.substring(start, end - 1));
						end--;
						start = end;
					}
				} else if (start >= 0
						&& paint.measureText(text.substring(start, end)) >= maxWidth) {
					list.add(text.substring(start, end - 1));
					start = end - 1;
				}
			}
			// Whatever remains after the last break becomes the final line.
			if (start < length) {
				list.add(text.substring(start, length));
			}
			lines = new String[list.size()];
			list.toArray(lines);
			list.clear();
		} else {
			lines = new String[] { "" };
		}
		return lines;
	}

	public static int getVersionCode(Context mContext) {
		// 0 when own package info is unavailable; versionCode is the older int form of the version
		// number.
		PackageInfo ownPackageInfo = getOwnPackageInfo(mContext);
		int code = 0;
		if (ownPackageInfo != null) {
			code = ownPackageInfo.versionCode;
		}
		return code;
	}

	public static DataInputStream openDataStream(Context mContext, String path) {
		// The caller owns the returned stream and must close it; null means a null argument, a
		// missing file or a failed open.
		DataInputStream s = null;

		if (path != null && mContext != null) {
			try {
				// Paths containing the app's external folder name are read from storage, with the
				// root added if missing; every other path is opened from the bundled assets.
				if (path.indexOf("/DockLock_Full/") >= 0) {
					File f = AppUtils.findExistingFile(path);

					if (f != null && f.exists()) {
						s = new DataInputStream(new FileInputStream(f));
					}
				} else {

					InputStream in = mContext.getAssets().open(path);
					s = new DataInputStream(in);
				}
			} catch (Exception e) {
				Log.d("HGB", "error when read assets file: " + path);

				e.printStackTrace();
				s = null;
			}
		} else {
			Log.d("HGB", "path is null or mContext is null");
		}

		return s;
	}

	public static File ensureDir(String appPath) {
		String path = appPath;
		String ss = "" + Environment.getExternalStorageDirectory();
		// Same root-prefixing rule as findExistingFile.
		if (!path.startsWith(ss)) {
			path = Environment.getExternalStorageDirectory() + path;
		}
		File f = new File(path);
		try {
			// A failed mkdirs gets one retry after half a second; the returned File may still not
			// exist if both attempts fail.
			if (!f.exists() && !f.mkdirs()) {
				Thread.sleep(500);
				f.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;

	}

	public static String getUpdateApkPath() {
		// The same location as getUpdateApkFile, returned as a string and without creating the
		// folder.
		String apkPath = Environment.getExternalStorageDirectory()
				+ "/DockLock_Full/Down//QQupdate.apk";
		return apkPath;
	}

	public static void startAppActivity(final Context ctx, final String pkgName,
			final String className) {

		// An empty class name, or the literal text 'null', falls back to the package's first
		// launcher activity.
		if (TextUtils.isEmpty(className) || className.equals("null")) {

			launchMainActivity(ctx, pkgName);
			return;
		}

		try {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK lets a non-activity context start it; CLEAR_TOP brings an existing instance
			// to the front and clears the activities above it.
			mainIntent
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mainIntent.setComponent(new ComponentName(pkgName, className));
			ctx.startActivity(mainIntent);
		} catch (SecurityException ex) {
			launchMainActivity(ctx, pkgName);
		}
	}

	public static boolean unzip(String zipPath, String destDir) {
		boolean result = false;
		try {
			FileInputStream fis = new FileInputStream(zipPath);
			ZipInputStream zis = new ZipInputStream(fis);
			byte[] byteBuf = new byte[256];
			while (true) {
				ZipEntry entry = zis.getNextEntry();
				if (entry == null) {
					break;
				}
				// After backslashes become slashes, entries with a '..' segment are skipped so
				// nothing is written above destDir; wrapping the name in slashes catches the
				// segment at either end, so '../x' becomes '/../x/'.
				if (("/" + entry.getName().replace('\\', '/') + "/").contains("/../")) {
					zis.closeEntry();
					continue;
				}
				// destDir is joined by plain concatenation, so it must end with a separator.
				File outFile = new File(destDir + entry.getName());
				File parentDir = new File(outFile.getParentFile().getPath());
				// Directory entries only create their folder; file entries get their parent
				// folders made first.
				if (entry.isDirectory()) {
					if (!outFile.exists()) {
						outFile.mkdirs();
					}
					zis.closeEntry();
					continue;
				}
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(outFile);
				int nLength = 0;
				while ((nLength = zis.read(byteBuf)) != -1) {
					fos.write(byteBuf, 0, nLength);
				}
				zis.closeEntry();
				fos.close();
			}
			// True only after every entry is processed; any exception is logged and returns false,
			// and files written so far stay.
			fis.close();
			zis.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("fail to ectract file:" + zipPath);
			Logger.logException(e);
		}
		return result;
	}

	public static boolean copyAssetFile(final String assetFileName,
			final String destFileName, final Context mContext) {
		boolean ret = false;
		if (AppUtils.isSdCardMounted()) {

			// A destination name without a dot returns false without copying.
			if (destFileName.contains(".")) {
				File f = new File(Environment.getExternalStorageDirectory()
						+ destFileName);

				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}

				InputStream istream = null;
				OutputStream ostream = null;

				try {
					istream = mContext.getAssets().open(assetFileName);

					String ss = "" + Environment.getExternalStorageDirectory();
					String strFileName = destFileName;
					if (!strFileName.startsWith(ss)) {
						strFileName = Environment.getExternalStorageDirectory()
								+ destFileName;
					}
					ostream = new BufferedOutputStream(new FileOutputStream(
							strFileName));
					byte[] byteBuf = new byte[512];
					int nLength = 0;
					while ((nLength = istream.read(byteBuf)) != -1) {
						ostream.write(byteBuf, 0, nLength);
					}
					// Release resources
					istream.close();
					ostream.close();
					// true is set only after both streams close; the output is buffered, so
					// closing it flushes the last bytes.
					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return ret;
	}

	public static String getDeviceModel() {
		String deviceModel = "";
		try {
			// Manufacturer and model joined by an underscore.
			deviceModel = "" + Build.MANUFACTURER;
			deviceModel += "_" + Build.MODEL;
		} catch (Exception e) {
		}
		return deviceModel;
	}

	/** The suffix of this app's own stores: its package name. */
	public static String getSuffix(Context context) {
		return context.getPackageName();
	}

	public static String getAppName(Context context) {
		String appName = "";
		PackageInfo ownPackageInfo = getOwnPackageInfo(context);
		// Empty string when own package info is unavailable; appending converts the label's
		// CharSequence to a String.
		if (ownPackageInfo != null) {
			appName += context.getPackageManager().getApplicationLabel(
					ownPackageInfo.applicationInfo);
		}
		return appName;
	}

	public static void deleteRecursively(String path) {
		try {
			// The contents go first, then the emptied folder is renamed with the current time in
			// milliseconds appended and deleted under that name.
			deleteContents(path);
			File dir = new File(path);
			File to = new File(dir.getAbsolutePath() + System.currentTimeMillis());
			dir.renameTo(to);
			to.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasLaunchIntent(Context context, String pkgName) {
		boolean result = false;

		if (!TextUtils.isEmpty(pkgName) && context != null) {

			PackageManager pm = context.getPackageManager();
			// True only when the package has an activity the system resolves as its launch entry.
			if (pm.getLaunchIntentForPackage(pkgName) != null) {
				result = true;
			}
		}

		return result;
	}

	public static String getDeviceUniqueId(Context mContext) {

		// Builds androidId_imei_mac with each part empty when unreadable; the MAC is only looked
		// up when the Android ID or IMEI is missing, so with both present the result ends in a
		// bare underscore.
		String uniqueId = "";

		String imei = "";
		String androidId = "";

		try {
			androidId = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		if (androidId == null) {
			androidId = "";
		}

		imei = getImei(mContext);
		if (imei == null) {
			imei = "";
		}
		// An IMEI equal to the Android ID is dropped, which also triggers the MAC lookup below.
		if (imei.equals(androidId)) {
			imei = "";
		}

		String mac = null;
		if (TextUtils.isEmpty(androidId) || TextUtils.isEmpty(imei)) {
			mac = getWifiMacAddress(mContext);
		}

		if (mac == null) {
			mac = "";
		}

		uniqueId = androidId + "_" + imei + "_" + mac;

		return uniqueId;
	}

	public static void launchMainActivity(final Context ctx,
			final String pkgName) {
		try {
			PackageInfo appInfo = null;
			final PackageManager pm = ctx.getPackageManager();
			try {
				// An unknown package leaves appInfo null and nothing is started.
				appInfo = pm.getPackageInfo(pkgName, 0);
			} catch (Exception e) {
			}
			if (appInfo != null) {
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(appInfo.packageName);

				List<ResolveInfo> resolveinfoList = pm
						.queryIntentActivities(resolveIntent, 0);

				// The first resolved launcher activity is started; an empty list makes next()
				// throw, which the outer catch prints.
				final ResolveInfo ri = resolveinfoList.iterator().next();
				if (ri != null) {
					String cpn = ri.activityInfo.packageName;
					String act = ri.activityInfo.name;

					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					mainIntent.setComponent(new ComponentName(cpn, act));

					ctx.startActivity(mainIntent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static boolean isSdCardMounted() {
		// Only MEDIA_MOUNTED counts, so read-only media returns false.
		final boolean isMoutned = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		return isMoutned;
	}

	/**
	 * Deletes all the files and directories contained in the specified dir.
	 */
	public static boolean deleteContents(String path) {
		boolean bRet = false;
		try {
			File dir = new File(path);
			// A missing path or a plain file returns false without deleting anything.
			if (!dir.exists() || !dir.isDirectory()) {
				return false;
			}
			String[] file = dir.list();
			for (int i = 0; i < file.length; i++) {
				File tempFile;
				if (path.endsWith(File.separator)) {
					tempFile = new File(path + file[i]);
				} else {
					tempFile = new File(path + File.separator + file[i]);
				}
				if (tempFile.isFile()) {
					tempFile.delete();
				}
				if (tempFile.isDirectory()) {
					// Subfolders are emptied and then removed through deleteRecursively, which
					// calls deleteContents again, so each subtree is walked twice.
					deleteContents(path + "/" + file[i]);
					deleteRecursively(path + "/" + file[i]);
					// bRet turns true only when a subfolder was found; a folder holding only files
					// returns false even after they are deleted.
					bRet = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

	public static int parseInt(String value) {
		// Null or empty gives 0; other non-numeric text throws NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	public static String getImei(Context mContext) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing permission, leaves the empty string;
			// getDeviceUniqueId maps a null result to empty.
			deviceId = tm.getDeviceId();

		} catch (Exception e) {
		}
		return deviceId;
	}

	public static void openLauncherAppSettings() {
		// Uses the context held in AppConfig.context, starting the settings screen in a new task
		// kept out of history and recents, then sends a broadcast after it.
		Intent intent = new Intent(AppConfig.context, LauncherAppSettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		AppConfig.context.startActivity(intent);
		AppConfig.context.sendBroadcast(new Intent("com.brilezo.lock.fastapp.link"));
	}

	public static void openUrl(Context context, String url) {
		// NEW_TASK lets a non-activity context start the viewer; a URL no app handles throws
		// ActivityNotFoundException to the caller.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static final int getStringResId(Context context, String name) {

		try {
			// Reads the field by reflection from the app's generated R$string class; getInt
			// ignores its argument for a static field, and unknown names return 0.
			final int id = Class.forName(context.getPackageName() + ".R$string")
					.getField(name).getInt(name);
			return id;
		} catch (Exception e) {
			e.printStackTrace();

			return 0;
		}
	}

	public static long parseLong(String value) {
		return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
	}

	public static String getSimInfo(Context mContext) {
		String simInfo;
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simSerialNumber = tm.getSimSerialNumber();
			String subscriberId = tm.getSubscriberId();
			// Serial number and subscriber id joined by an underscore, with nulls as empty, and
			// the result is cut to 61 characters.
			simInfo = (simSerialNumber == null ? "" : simSerialNumber) + "_"
					+ (subscriberId == null ? "" : subscriberId);
			if (simInfo.length() > 61) {
				simInfo = simInfo.substring(0, 61);
			}
		} catch (Exception e) {
			e.printStackTrace();
			simInfo = "";
		}
		return simInfo;
	}

	public static final int getDrawableResId(Context context, String name) {

		try {
			// Same reflective lookup against R$drawable, with 0 for unknown names.
			final int id = Class.forName(context.getPackageName() + ".R$drawable")
					.getField(name).getInt(name);
			return id;
		} catch (Exception e) {
			e.printStackTrace();

			return 0;
		}
	}

	// Decodes a small copy of the image, rotated upright when EXIF says 90 degrees
	public static Bitmap loadThumbnail(String path) {
		int defaultSampleSize = 1;
		Bitmap bitmap;
		if (TextUtils.isEmpty(path)) {
			bitmap = null;
		} else {
			PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, 3);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			if (isSdCardMounted()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				// The first decode only reads the dimensions used to pick the sample size.
				int width = opts.outWidth;
				int height = opts.outHeight;
				bitmap = null;
				try {
					int rotation;
					// Only an orientation value of 6 triggers a 90-degree turn; any other value,
					// including a missing tag, leaves the image as is.
					if (new ExifInterface(path).getAttributeInt("Orientation", -1) == 6) {
						rotation = 90;
					} else {
						rotation = 0;
					}
					// Width against 90 decides the sample size, and height against 150 is used
					// only when the width is under 90: 1080x1920 gives 12, while 60x300 gives 2.
					int widthRatio = width / 90;
					int sampleSize = height / 150;
					if (widthRatio <= 0) {
						if (sampleSize <= 0) {
							sampleSize = 1;
						}
					} else {
						sampleSize = widthRatio;
					}
					opts.inSampleSize = sampleSize > 0 ? sampleSize : defaultSampleSize;
					opts.inJustDecodeBounds = false;
					Bitmap source = BitmapFactory.decodeFile(path, opts);
					if (source == null) {
						bitmap = null;
					} else {
						if (rotation != 0 && source != null) {
							Matrix matrix = new Matrix();
							matrix.postRotate(rotation);
							// createBitmap with the matrix already yields the rotated copy; the
							// canvas then draws the source through the same matrix onto it.
							bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
									source.getHeight(), matrix, true);
							Canvas canvas = new Canvas();
							canvas.setBitmap(bitmap);
							canvas.drawBitmap(source, matrix, paint);
						} else {
							// Without rotation, the decoded image is copied into a new ARGB_8888
							// bitmap through the filtering canvas.
							bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas();
							canvas.setDrawFilter(filter);
							canvas.setBitmap(bitmap);
							canvas.drawBitmap(source, 0.0F, 0.0F, paint);
						}
						if (source != null) {
							// The decoded source is recycled because only the copy is returned.
							source.recycle();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	public static void sendExitBroadcast(Context context) {

		String packageName = context.getPackageName();
		// The exit broadcast carries the sender's package, the current time as 'prikey', a fixed
		// 'pubkey', and CipherUtil's device id encrypted with both keys.
		Intent intent = new Intent("com.brilezo.lock.exit");
		intent.putExtra("pack", packageName);
		String prikey = System.currentTimeMillis() + "";
		intent.putExtra("prikey", prikey);

		intent.putExtra("pubkey", "com.brilezo.lock");

		CipherUtil.getDeviceId2(context);
		new CipherUtil();
		String imei = CipherUtil.getDeviceId2(context);
		String encrypt = CipherUtil.encrypt(imei, "com.brilezo.lock", prikey);
		intent.putExtra("imei", encrypt);

		context.sendBroadcast(intent);
	}

	public static void vibrate2(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 milliseconds; the app needs the VIBRATE permission.
		vibrator.vibrate(100);
	}

	public static boolean diyFileExists(String fileName) {
		boolean result = false;

		if (isSdCardMounted()) {
			try {
				// ensureDir creates the diy folder as a side effect even though this only checks
				// for the file.
				final File diyDir = AppUtils.ensureDir("/DockLock_Full/diy/");
				File adFile = new File(diyDir, fileName);
				if (adFile.exists()) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static PackageInfo getOwnPackageInfo(Context mContext) {
		// Shared by getVersionName, getVersionCode and getAppName; any lookup failure returns
		// null.
		PackageInfo packageInfo = null;

		try {
			String packageName = mContext.getPackageName();
			PackageManager packageManager = mContext.getPackageManager();
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}

		return packageInfo;
	}

	/**
	 * 在 diy 目录下创建标志文件
	 * @param fileName 文件名
	 */
	public static void createDiyFile(String fileName) {

		// Does nothing unless storage is mounted; fileName may include subfolders, which are
		// created first, and an existing file is left unchanged.
		if (isSdCardMounted()) {
			try {
				final File diyDir = AppUtils.ensureDir("/DockLock_Full/diy/");

				File adFile = new File(diyDir, fileName);
				//判断目录是否存在
				if (!adFile.getParentFile().exists()) {
					adFile.getParentFile().mkdirs();

				}
				// 创建文件
				adFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static String getWifiMacAddress(Context mContext) {

		// Any failure, including a missing Wi-Fi service, leaves the empty string; a null MAC is
		// mapped to empty by getDeviceUniqueId.
		String mac = "";

		try {

			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
		}

		return mac;
	}

}
