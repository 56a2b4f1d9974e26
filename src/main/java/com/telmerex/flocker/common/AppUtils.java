/*
 * Static helpers over Android system services. They read the foreground task through
 * ActivityManager, and they get package labels, icons, launchability and install location through
 * PackageManager. They also decode and rotate bitmaps from URIs, copy assets and find files under
 * the external storage root, and call internal platform methods by reflection. The class keeps no
 * state, so every method works only from its arguments, the Context and static app values.
 * isTopActivity, isPhoneUidTask and isOwnAppOnTop all build on getTopActivity, and
 * isKeyguardSecure2 uses invokeLockPatternUtils on old releases. Many lookups catch their own
 * failures and return null, false or an empty ComponentName.
 */
package com.telmerex.flocker.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.flocker.FLockerApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppUtils {
	
    /**
     * Queries the MediaStore orientation column for uri and uses it only when exactly one row
     * comes back. No row, several rows or any exception leave -1, which decodeSampledBitmap reads
     * as "orientation unknown".
     */
    @SuppressWarnings("deprecation")
    private static int getExifOrientation(Context context, Uri uri) {
		int rotate = -1;
		try {
			Cursor cursor = context.getContentResolver().query(uri, new String[] {
					android.provider.MediaStore.Images.Media.ORIENTATION
			}, null, null, null);
			if((cursor != null) && (cursor.getCount() == 1)) {
				cursor.moveToFirst();
				rotate = cursor.getInt(0);
			}
		}catch(Exception e) {}
		return rotate;
    }
    
    /**
     * Requests index + 1 running tasks so that the entry at index is included, counting from the
     * foreground task at 0; for example, index 1 asks for two tasks and reads the second. A null
     * list or too few tasks gives a ComponentName with empty package and class rather than null,
     * so callers can dereference it.
     */
    public static ComponentName getTopActivity(Context context, int index) {
        List tasks = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE))
        .getRunningTasks(index + 1);
        ComponentName top;
        if ((tasks == null) || (index >= tasks.size()))
            top = new ComponentName("", "");
        else
            top = ((ActivityManager.RunningTaskInfo)tasks.get(index)).topActivity;
        return top;
    }
    
	
    /**
     * The MAIN action with the HOME category targets whatever activity serves as the home screen.
     */
    public static Intent homeIntent() {
        return new Intent()
        .setAction("android.intent.action.MAIN")
        .addCategory("android.intent.category.HOME");
    }
	
    /**
     * Returns null instead of throwing when the package cannot be found or any other exception
     * occurs.
     */
    public static PackageInfo getPackageInfoOrNull(PackageManager packageManager, String packageName) {
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(packageName, 1);
        } catch (Exception e) {
        	info = null;
        }
        return info;
    }
    
    /**
     * Decodes uri in two passes. A bounds-only pass reads the size, then a sampled pass decodes
     * the pixels, and the result is rotated when the orientation calls for it. Returns null for a
     * null uri, when the external-storage check fails, when decoding yields nothing, or on
     * IOException. reqWidth and reqHeight are divisors and must not be zero.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        Bitmap bitmap;
        if(null == uri) {
            bitmap = null;
        } else {
            // This filter, which adds bitmap filtering and anti-aliasing, is set only on the
            // canvas of the unrotated copy path.
            PaintFlagsDrawFilter drawfilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            if(!com.brilezo.lock.util.AppUtils.isSdCardMounted()) {
            	bitmap = null;
            } else {
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            // Only outWidth and outHeight are filled on this pass; no pixels are allocated.
	            options.inJustDecodeBounds = true;
	            try {
					BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
					// MediaStore is asked first; -1 means the orientation is unknown and sends the
					// code to the EXIF fallback below.
					int i = getExifOrientation(context, uri);
		            if(i == -1) {
		            	// EXIF is read only from a file path, so other schemes such as content get
		            	// rotation 0. Of the EXIF values only ROTATE_90 is used; any other value,
		            	// or a read failure, gives 0.
		            	if(uri.getScheme().startsWith("file")) {
		                    try
		                    {
		                      if(new ExifInterface(uri.getPath()).getAttributeInt(
		          					ExifInterface.TAG_ORIENTATION, -1) == ExifInterface.ORIENTATION_ROTATE_90)
		                        i = 90;
		                      else
		                        i = 0;
		                    }
		                  catch (Exception e)
		                  {
		                    e.printStackTrace();
		                    i = 0;
		                  }
		                } else {
		                  i = 0;
		                }
		            }
					// The width ratio wins when it is positive: a 4000x3000 image with a 1000x1000
					// request gives j = 4, so inSampleSize is 4. If the width is below the request
					// the height ratio is used, so 800x3000 gives j = 0, k = 3. If both ratios are
					// 0 the sample size becomes 1.
					int j = options.outWidth / reqWidth;
					int k = options.outHeight / reqHeight;
					if(j <= 0) {
						if(k <= 0)
							k = 1;
					}else {
						k = j;
					}
					options.inSampleSize = k;
					
					if(k <= 0)
						options.inSampleSize = 1;
					// The second decode opens a new stream because the bounds pass consumed the
					// first one.
					options.inJustDecodeBounds = false;
					Bitmap bitmap1 = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), 
							null, options);
					if(bitmap1 == null){
				        bitmap = null;
					}else{
						// With rotation 0 the decoded image is drawn onto a new ARGB_8888 bitmap
						// of the same size through the filtering canvas, so this path always
						// returns that config.
						if (i == 0 || bitmap1 == null) {
							bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas();
							canvas.setDrawFilter(drawfilter);
							canvas.setBitmap(bitmap);
							canvas.drawBitmap(bitmap1, 0.0f, 0.0f, paint);
						}else {
							// For a non-zero rotation, postRotate(i) turns the image by i degrees
							// inside createBitmap, and filter true smooths the resampled pixels; a
							// 90-degree turn of a 400x300 image gives 300x400.
							Matrix matrix = new Matrix();
							matrix.postRotate(i);
							bitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
							Canvas canvas = new Canvas();
							canvas.setBitmap(bitmap);
							canvas.drawBitmap(bitmap1, matrix, paint);
						}
						// The sampled source is recycled once its pixels are in the returned
						// bitmap, which frees its memory without waiting for garbage collection.
						if(bitmap1 != null)
							bitmap1.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
					bitmap = null;
				}
            }
        }
        return bitmap;
    }
    
    /**
     * A BitmapDrawable hands back its own bitmap, and a nine-patch is rendered once at its
     * intrinsic size. A null drawable or any other drawable type yields null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
    	Bitmap bitmap;
    	if(null == drawable) {
    		bitmap = null;
    	}else if((drawable instanceof BitmapDrawable)) {
    		bitmap = ((BitmapDrawable)drawable).getBitmap();
    	} else if((drawable instanceof NinePatchDrawable)) {
    		// Opaque drawables use RGB_565, which has no alpha channel and takes two bytes per
    		// pixel instead of four.
    		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), 
    				drawable.getIntrinsicHeight(), 
    				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    		Canvas canvas = new Canvas(bitmap);
    		// Bounds must be set before draw; otherwise the drawable paints within whatever bounds
    		// it last had.
    		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    		drawable.draw(canvas);
    	}else {
    		bitmap = null;
    	}
    	return bitmap;
    }
    
    /**
     * A path not already starting with the external storage root is prefixed with it without
     * adding a separator, so "/app/a.png" becomes root + "/app/a.png" and callers must supply the
     * leading slash. Returns null for null or empty input and for a file that does not exist.
     */
    public static File getExistingFile(String path) {
    	if(TextUtils.isEmpty(path))
    		return null;
    	else {
    		if(!path.startsWith("" + Environment.getExternalStorageDirectory()))
    			path = Environment.getExternalStorageDirectory() + path;
    		File f = new File(path);
    		if(f.exists())
    			return f;
    		else
    			return null;
    	}
    }
    
    /**
     * A null resolveInfo returns null rather than an empty label.
     */
    public static String getAppLabel(Context context, ResolveInfo resolveInfo) {
    	String appLabel;
    	if(resolveInfo == null) {
    		appLabel = null;
    	}else {
    		appLabel = resolveInfo.loadLabel(context.getPackageManager()).toString();
    	}
    	return appLabel;
    }
    
    /**
     * From API 16 the KeyguardManager answers directly. Older releases call the internal
     * LockPatternUtils.isSecure by reflection, and a failed call returns null, which is read as
     * not secure.
     */
    @TargetApi(16)
    public static boolean isKeyguardSecure2(Context context) {
		boolean result = false;
		if(Build.VERSION.SDK_INT >= 16) {
			result = ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
		}else {
			Object isSecure = invokeLockPatternUtils(context, "isSecure");
			if (isSecure != null)
				result = (Boolean) isSecure;
		}
		return result;
	}
    
    /**
     * True only when packageName is non-empty, context is non-null and the package has a launch
     * intent; short-circuiting keeps getPackageManager from being called on a null context.
     */
    public static boolean isAppLaunchable(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && context != null && 
        			context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
    
    /**
     * Both the package and the class of the foreground task's top activity must match; a null
     * argument gives false.
     */
    public static boolean isTopActivity(Context context, String pckName, String className) {
		ComponentName topActivity = getTopActivity(context, 0);
		if (topActivity != null && pckName != null && className != null) {
			return pckName.equals(topActivity.getPackageName()) && className.equals(topActivity.getClassName());
		}
		return false;
	}
    
    /**
     * Copies an asset to a file under the external storage root, with the path prefixed as in
     * getExistingFile, and creates missing parent folders first. Returns false without copying
     * when storage is not mounted or path has no dot. Returns true once all bytes are written and
     * both streams are closed, and false on any exception.
     */
    public static boolean copyAssetToStorage(String assetName, String path, Context context) {
        boolean copied;
        if (isExternalStorageMounted() && path.contains(".")) {
          if (!path.startsWith("" + Environment.getExternalStorageDirectory()))
            path = Environment.getExternalStorageDirectory() + path;
          File appDir = new File(path);
          if (!appDir.getParentFile().exists())
            appDir.getParentFile().mkdirs();
          try {
            InputStream in = context.getAssets().open(assetName);
            if (!path.startsWith("" + Environment.getExternalStorageDirectory()))
              path = Environment.getExternalStorageDirectory() + path;
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path));
            // Copies in 512-byte chunks until read returns -1. Only the i bytes just read are
            // written because the last chunk may be short: a 1300-byte asset is written as 512,
            // 512 and 276.
            byte[] buffer = new byte[512];
            while (true)
            {
              int i = in.read(buffer);
              if (i == -1)
                break;
              out.write(buffer, 0, i);
            }
            in.close();
            out.close();
            copied = true;
          }
          catch (Exception e) {
        	  copied = false;
              e.printStackTrace();
          }
        } else {
          copied = false;
        }
        return copied;
      }
      /**
       * BitmapFactory returns null when the resource cannot be decoded as an image.
       */
      public static Bitmap decodeResourceBitmap(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
      }
      
      /**
       * An empty class name or the literal text "null" falls back to the application icon.
       * Otherwise the activity's icon resource is loaded from the owning app's resources. Any
       * failure, such as an unknown package or class, prints the trace and returns null.
       */
      public static Drawable getActivityIcon(Context context, String pckName, String shortClsName) {
          Drawable icon;
          PackageManager pm = context.getPackageManager();
          try {
          	String className = shortClsName;
              if (!TextUtils.isEmpty(className) && !className.equals("null")) {
                  ActivityInfo info = pm.getActivityInfo(new ComponentName(pckName, className), 16);
                  Resources res = pm.getResourcesForApplication(pckName);
                  int iconRes = info.getIconResource();
                  icon = res.getDrawable(iconRes);
              }else {
            	  icon = pm.getApplicationIcon(pckName);
              }
          } catch (Exception e) {
              icon = null;
              e.printStackTrace();
          }
          return icon;
      }

      /**
       * Returns the application label of packageName, or null when the package is unknown.
       */
      public static String getAppName(Context context, String packageName) {
          String name = null;
          PackageManager pm = context.getPackageManager();
          String className = null;
          if (TextUtils.isEmpty(className)) {
              try {
                  ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                  if (info != null) {
                      name = info.loadLabel(pm).toString();
                      // When loadLabel yields text equal to packageName, the label of the
                      // package's first launcher activity replaces it; with no launcher activity
                      // the package name stays as the result.
                      if (packageName.equals(name)) {
                        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                          resolveIntent.addCategory("android.intent.category.LAUNCHER");
                          resolveIntent.setPackage(info.packageName);
                          List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(resolveIntent, 0);
                          if (resolveinfoList != null && resolveinfoList.size() > 0) {
                              ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                              if (resolveinfo != null) {
                                  name = resolveinfo.loadLabel(pm).toString();
                              }
                          }
                      }
                  }else {
                	  name = null;
                  }
              } catch (PackageManager.NameNotFoundException e) {
                  name = null;
              }
          }else {
              try {
            	  packageName = pm.getActivityInfo(new ComponentName(packageName, className), 0).loadLabel(pm).toString();
              } catch (PackageManager.NameNotFoundException e) {
                  
              }
              name = packageName;
          }
          return name;
      }

      /**
       * Calls the status bar service's no-argument collapse method by reflection: it is named
       * collapse below API 17 and collapsePanels from 17 on. Failures are only logged, and for an
       * InvocationTargetException the logged value is the exception thrown inside that method.
       */
      public static void collapseStatusBar(Context context) {
          String methodName;
          Object statusBar = context.getSystemService("statusbar");

          if (Build.VERSION.SDK_INT < 17) {
              methodName = "collapse";
          } else {
              methodName = "collapsePanels";
          }
          try {
		        statusBar
		              .getClass()
		              .getMethod(methodName)
		              .invoke(statusBar);
      	} catch (InvocationTargetException e) {
      	    Log.e("FLocker.Utils", "Failed to collapse SystemUI panels: " + e.getTargetException());
      	} catch (Exception e) {
      	    Log.e("FLocker.Utils", "Failed to collapse SystemUI panels: " + e);
      	}
      }

      public static boolean isExternalStorageMounted() {
          String state = Environment.getExternalStorageState();
          // "mounted" is the string value of Environment.MEDIA_MOUNTED.
          return state.equals("mounted");
      }

      /**
       * /proc/self/cmdline holds the command line as NUL-separated arguments, so the bytes before
       * the first NUL are the process name. At most 255 bytes are read, which leaves the last byte
       * 0 so the scan below always stops. A failed read leaves the buffer zeroed and yields an
       * empty string.
       */
      public static String getProcessName() {
          byte[] buf = new byte[256];
          BufferedInputStream in = null;
          try {
              in = new BufferedInputStream(new FileInputStream("/proc/self/cmdline"));
              in.read(buf, 0, buf.length - 1);
          } catch (Exception e) {

          } finally {
              if (in != null) {
                  try {
                      in.close();
                  } catch (Exception err) {

                  }
                  in = null;
              }
          }
          int len = 0;
          while (len < buf.length && buf[len] != 0) len++;
          byte[] buf2 = new byte[len];
          System.arraycopy(buf, 0, buf2, 0, len);
          return new String(buf2);
      }

      /**
       * Finds every activity that declares MAIN with the LAUNCHER category, across installed
       * packages.
       */
      public static List<ResolveInfo> getLauncherActivities(Context context) {
          Intent intent = new Intent(Intent.ACTION_MAIN, null);
          intent.addCategory(Intent.CATEGORY_LAUNCHER);
          return context.getPackageManager().queryIntentActivities(intent, 0);
      }
      /**
       * Written under prefs_widget_type with commit, which writes synchronously; getWidgetType
       * reads the same key.
       */
      public static void saveWidgetType(Context context, int widgetType)  {
          PrefsUtil.getInstance(context).edit().putInt("prefs_widget_type", widgetType).commit();
      }
	  
      // checks the 0x40000 application flag (installed on external storage)
      public static boolean isOnExternalStorage(Context context, String pckName) {
          // An unknown package or any other lookup failure prints the trace and leaves false.
          boolean result = false;
          try {
              if ((context.getPackageManager().getApplicationInfo(pckName, 0).flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                  result = true;
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
          return result;
      }
      /**
       * Resolves the base intent of up to 64 recent tasks, excluded ones included, giving one
       * entry per task in the order returned. An entry is null when resolveActivity finds no
       * match, and an app with several tasks appears more than once.
       */
      public static List<ResolveInfo> getRecentApps(Context context) {
          List<ResolveInfo> tRunningActivities = new ArrayList<ResolveInfo>();
          List<String> pkgs = new ArrayList<String>();
          ActivityManager activityManager =
              (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          PackageManager pm = context.getPackageManager();
          List<ActivityManager.RecentTaskInfo> taskInfo =
              activityManager.getRecentTasks(64,
                  ActivityManager.RECENT_WITH_EXCLUDED);
          if (taskInfo.size() > 0) {
              Iterator<ActivityManager.RecentTaskInfo> i = taskInfo.iterator();
              while (i.hasNext()) {
                  ActivityManager.RecentTaskInfo ti = i.next();
                  ResolveInfo resolveInfo = (ResolveInfo)pm.resolveActivity(ti.baseIntent, 0);
                  tRunningActivities.add(resolveInfo);

              }
          }
          return tRunningActivities;
      }
      
      /**
       * From API 9 the standard app-details settings screen is opened with a package URI. Earlier
       * releases start the settings InstalledAppDetails activity directly and pass the package
       * under extra "pkg" on API 8, or under the longer key otherwise.
       */
      public static void openAppDetails(Context context, String packageName) {
          Intent appIntent = new Intent();
          final int apiLevel = Build.VERSION.SDK_INT;
          if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
              appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              appIntent.setData(Uri.fromParts("package", packageName, null));
          } else {
              final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
              appIntent.setAction(Intent.ACTION_VIEW);
              appIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
              appIntent.putExtra(appPkgName, packageName);
          }
          context.startActivity(appIntent);
      }
      
      /**
       * Low means below 15 percent, computed in integer math: level 14 of scale 100 gives 14,
       * which is low, and level 30 of scale 200 gives 15, which is not. A disabled check or a
       * non-positive scale returns false, which also avoids dividing by zero.
       */
      public static boolean isBatteryLow() {
          if (FLockerApp.batteryCheckDisabled) {
              return false;
          } else if (FLockerApp.batteryScale <= 0) {
              return false;
          } else {
              return FLockerApp.batteryLevel * 100 / FLockerApp.batteryScale < 15;
          }
      }
	  
      /**
       * True when the package of the top activity at index shares the android.uid.phone user id.
       * The empty component from getTopActivity, an unknown package or any other failure gives
       * false.
       */
      public static boolean isPhoneUidTask(Context context, int index) {
          boolean bool = false;
          ComponentName top = getTopActivity(context, index);
          try {
              String packageName = top.getPackageName();
              PackageManager pm = context.getPackageManager();
              PackageInfo info = pm.getPackageInfo(packageName, 0);
              String sharedUseId = info.sharedUserId;
              if ("android.uid.phone".equals(sharedUseId)) {
                  bool = true;
              }
          } catch (PackageManager.NameNotFoundException e) {
          } catch (Exception e) {
          }
          return bool;
      }

      /**
       * Returns -1 when no widget type has been saved.
       */
      public static int getWidgetType(Context context) {
          return PrefsUtil.getInstance(context).getInt("prefs_widget_type", -1);
      }

      /**
       * Builds the internal LockPatternUtils through its Context constructor, calls the named
       * public no-argument method on it and returns the boxed result. Any failure, including a
       * class or method missing on this release, is logged and gives null.
       */
      private static Object invokeLockPatternUtils(Context context, String methodName) {
          Object result = null;
          try {
              Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
              Constructor<?> lockPatternUtilsCon = lockPatternUtilsCls.getConstructor(Context.class);
              Object lockPatternUtils = lockPatternUtilsCon.newInstance(context);
              Method method = lockPatternUtilsCls.getMethod(methodName);
              result = method.invoke(lockPatternUtils);
          } catch (Exception e) {
              Log.e("FLocker.Utils", "Failed to execute method " + methodName + ": " + e);
          }
          return result;
      }
      
      /**
       * True only when a specific companion package is installed and the first row of its
       * provider's ActiveTable holds 1 in column 1. A missing package makes getPackageInfo throw,
       * which is caught and gives false, as does an empty table or any query failure.
       */
      public static boolean isDockOneLockActive(Context context) {
          boolean active = false;
          try {
              PackageInfo info =
                  context.getPackageManager().getPackageInfo("com.brilezo.dockonelock", 0);
              if (info == null) {
                  return false;
              }
              Cursor cursor = context.getContentResolver().query(
                  Uri.parse("content://com.brilezo.lock.provider/ActiveTable"),
                  null, null, null, null);
              if (cursor != null) {
                  // On an empty cursor isAfterLast is true after moveToFirst, so column 1 is read
                  // only when a row exists.
                  cursor.moveToFirst();
                  if (!cursor.isAfterLast()) {
                      active = cursor.getInt(1) == 1;
                  }
                  cursor.close();
              }
          } catch (Exception e) {

          }

          return active;
      }
      
      /**
       * Only packages are compared, so any of this app's activities on top counts; an empty
       * component or a failure gives false.
       */
      public static boolean isOwnAppOnTop(Context context) {
          boolean result = false;
          ComponentName top = getTopActivity(context, 0);
          try {
              result = top.getPackageName().equals(context.getPackageName());
          } catch (Exception e) {

          }
          return result;
      }
  }
