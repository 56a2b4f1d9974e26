/*
 * Keeps a list of user-made (DIY) scape images in step across three stores: their files in the diy
 * folder on external storage, the SceneryDao records, and a "scape_diy.ini" file in that folder.
 * The ini file holds one writeUTF string: the Gson JSON of a ScapeDiyBean, whose diyFileName and
 * iconFileName arrays are paired by index. checkScapeDiy drives the sync: when the database has
 * records it keeps those whose image file still exists and rewrites the ini from them; when the
 * database is empty it rebuilds records from the ini. Each scene's current scape image is stored
 * as a SceneObjectDao element of object type 9501, whose CurScapeImg holds the image path.
 */
package com.brilezo.lock.object.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.database.SceneObjectDao;
import com.telmerex.flocker.common.database.SceneryDao;
import com.telmerex.flocker.common.database.SdUrlRecord;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScapeDiyController {

	/**
	 * 保存有效值
	 */
	public static void checkScapeDiy(Context context) {
		// A pending flag makes one pass call deleteScenery with a null key before the sync, and
		// the flag is cleared first so only this pass does it.
		if (PrefsUtil.isScapeDiyPending(context)) {
			PrefsUtil.clearScapeDiyPending(context);
			new SceneryDao().deleteScenery(context, null);
		}
		// Every later step reads or writes the diy folder, so with no mounted card nothing is
		// checked and both stores stay as they are.
		if (!AppUtils.isSdCardMounted()) {
			return;
		}
		List<SdUrlRecord> allScapes = null;
		try {
			allScapes = new SceneryDao().getAllScenery(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// With database records present the database is the source, and the ini is regenerated
		// from the records that pass the file check.
		if (allScapes != null && allScapes.size() != 0) {
			try {
				boolean flag = false;
				int size = allScapes.size();
				ArrayList<SdUrlRecord> uselessList = new ArrayList<SdUrlRecord>();
				String[] diyFileName = new String[size];
				String[] iconFileName = new String[size];
				SdUrlRecord record = null;
				SaveScapeElementBean regBean = null;
				// Despite its name, uselessList collects the records to keep: checkAppIcon returns
				// true only when the image file exists, and it regenerates a missing icon on the
				// way.
				for (int i = 0; i < size; i++) {
					record = allScapes.get(i);
					diyFileName[i] = record.getSdUrlKey();
					regBean = new Gson().fromJson(record.getJson(), SaveScapeElementBean.class);
					iconFileName[i] = regBean.getIconFileName();
					flag = checkAppIcon(context, diyFileName[i], iconFileName[i]);
					if (flag) {
						uselessList.add(record);
					}
				}
				// updateInI returns at once for an empty list, so if no record survives, the old
				// ini file is left in place.
				updateInI(context, uselessList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no database records, the ini file is the only list left and is used to rebuild
			// them; with no ini file there is nothing to restore.
			try {
				File date = AppUtils.ensureDir("/DockLock_Full/diy/");
				File file = new File(date, "scape_diy.ini");
				if (!file.exists()) {
					return;
				}
				DataInputStream in = null;
				try {
					in = new DataInputStream(new FileInputStream(file));
					String scapeValue = in.readUTF();
					ScapeDiyBean bean = new Gson().fromJson(scapeValue, ScapeDiyBean.class);
					String[] diyFileName = bean.getDiyFileName();
					String[] iconFileName = bean.getIconFileName();

					int size = diyFileName.length;
					List<SdUrlRecord> uselessList = new ArrayList<SdUrlRecord>();
					SdUrlRecord record = null;
					SaveScapeElementBean regBean = null;
					for (int i = 0; i < size; i++) {
						// Empty slots in the stored arrays are skipped and so dropped from the
						// rebuilt list.
						if (TextUtils.isEmpty(diyFileName[i])) {
							continue;
						}
						// An entry whose image file is gone is skipped, and checkAppIcon has
						// already deleted any leftover icon and database record for it.
						if (!checkAppIcon(context, diyFileName[i], iconFileName[i])) {
							continue;
						}
						record = new SdUrlRecord();
						record.setSdUrlKey(diyFileName[i]);
						regBean = new SaveScapeElementBean();
						regBean.setDiy(true);
						regBean.setIconFileName(iconFileName[i]);
						regBean.setFileName(diyFileName[i]);
						record.setJson(new Gson().toJson(regBean, SaveScapeElementBean.class));
						uselessList.add(record);
					}
					// The rebuilt records are marked DIY and saved, and the first of them becomes
					// scene 1's current scape only if scene 1 has no 9501 element yet.
					if (uselessList.size() != 0 && !TextUtils.isEmpty(uselessList.get(0).getSdUrlKey())) {
						new SceneryDao().saveScenery(context, uselessList);

						if (isNew(context, 1)) {
							saveDiyScape(context, 1, uselessList.get(0).getSdUrlKey());
						}
					}
					// The ini is rewritten only when some entries were dropped. For example, 3
					// stored names with 2 surviving gives 2 != 3, so the ini then holds just those
					// 2.
					if (diyFileName != null && uselessList.size() != diyFileName.length) {
						updateInI(context, uselessList);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean checkIcon(Context context, String diyFileName, String iconFileName) {
		boolean flag = false;
		if (!AppUtils.isSdCardMounted()) {
			return flag;
		}
		File date = AppUtils.ensureDir("/DockLock_Full/diy/");
		// getPath strips any leading ".../DockLock_Full/diy/" so that both absolute paths and bare
		// names resolve inside the diy folder.
		File file = new File(date, getPath(diyFileName));
		if (!file.exists()) {
			Logger.logError("scapeDiyController checkIcon fileName = " + file.getPath());
			Logger.logException(new Exception("ScapeDiyController checkIcon not find SD path = " + file.getPath()));
			// Unlike checkAppIcon, a missing image here goes through deleteScapeDiy, which also
			// deletes the ini file and runs a full checkScapeDiy pass.
			new SceneryDao().deleteScenery(context, diyFileName);
			deleteScapeDiy(context, diyFileName, iconFileName);
			return flag;
		}
		date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File iconFile = new File(date, getPath(iconFileName));
		// A missing icon is rebuilt from the image's thumbnail, scaled to 90 by 150 pixels and
		// written as a PNG at quality 100.
		if (!iconFile.exists()) {
			Logger.logError("scapeDiyController checkIcon icon FileName = " + iconFile.getPath());
			Logger.logException(new Exception("ScapeDiyController checkIcon  icon not find SD path = " + iconFile.getPath()));
			FileOutputStream fs = null;
			Bitmap bitmap = null;
			Bitmap waterBitmap = null;
			try {
				waterBitmap = AppUtils.loadThumbnail(diyFileName);
				bitmap = Bitmap.createScaledBitmap(waterBitmap, 90, 150, true);
				fs = new FileOutputStream(iconFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fs != null) {
						fs.flush();
						fs.close();
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (waterBitmap != null) {
						waterBitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// True means the image file exists; it is returned even if rebuilding the icon failed and
		// was only printed.
		flag = true;
		return flag;
	}

	private static boolean checkAppIcon(Context context, String fileName, String iconFileName) {
		boolean flag = false;
		if (!AppUtils.isSdCardMounted()) {
			return flag;
		}
		File date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File file = new File(date, getPath(fileName));
		if (!file.exists()) {
			Logger.logError("scapeDiyController checkAppIcon fileName = " + file.getPath());
			Logger.logException(new Exception("ScapeDiyController checkAppIcon not find SD path = " + file.getPath()));
			new SceneryDao().deleteScenery(context, fileName);
			// Only the image and icon files are removed here, not the ini, because checkScapeDiy
			// rewrites the ini itself after its loop.
			deleteAppDate(context, fileName, iconFileName);
			return flag;
		}
		date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File iconFile = new File(date, getPath(iconFileName));
		if (!iconFile.exists()) {
			Logger.logError("scapeDiyController checkAppIcon IconFileName = " + iconFile.getPath());
			Logger.logException(new Exception("ScapeDiyController checkAppIcon  not find icon to SD path  = " + iconFile.getPath()));
			FileOutputStream fs = null;
			Bitmap bitmap = null;
			Bitmap waterBitmap = null;
			try {
				waterBitmap = AppUtils.loadThumbnail(fileName);
				bitmap = Bitmap.createScaledBitmap(waterBitmap, 90, 150, true);
				fs = new FileOutputStream(iconFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fs != null) {
						fs.flush();
						fs.close();
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (waterBitmap != null) {
						waterBitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		flag = true;
		return flag;
	}

	/**
	 * Deletes the image and its icon if they exist and logs each deletion. It leaves the database
	 * and the ini file to the caller.
	 */
	private static void deleteAppDate(Context context, String diyFileName, String iconFileName) {
		if (!AppUtils.isSdCardMounted()) {
			return;
		}
		File date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File file = new File(date, getPath(diyFileName));
		if (file.exists()) {
			Logger.logError("scapeDiyController delete fileName = " + file.getPath());
			Logger.logException(new Exception("ScapeDiyController delete find SD path = " + file.getPath()));
			file.delete();
		}
		File iconFile = new File(date, getPath(iconFileName));
		if (iconFile.exists()) {
			Logger.logError("scapeDiyController iconFileName = " + iconFile.getPath());
			Logger.logException(new Exception("ScapeDiyController delete icon find SD path = " + iconFile.getPath()));
			iconFile.delete();
		}
	}

	/**
	 * Turns a stored path into a name relative to the diy folder, e.g.
	 * "/storage/emulated/0/DockLock_Full/diy/a.jpg" becomes "a.jpg", while "a.jpg" is returned
	 * unchanged. A null path throws from indexOf.
	 */
	private static String getPath(String path) {

		String key = path;
		String mark = "/DockLock_Full/diy/";
		int indexOf = path.indexOf(mark);
		if (indexOf != -1) {
			key = path.substring(indexOf + mark.length());
		}
		return key;
	}

	/**
	 * Deletes the DIY image, its icon and the ini file, then re-checks all DIY scapes.
	 */
	public static void deleteScapeDiy(Context context, String diyFileName, String iconFileName) {
		if (!AppUtils.isSdCardMounted()) {
			return;
		}
		File date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File file = new File(date, getPath(diyFileName));
		if (file.exists()) {
			file.delete();
		}
		File iconFile = new File(date, getPath(iconFileName));
		if (iconFile.exists()) {
			iconFile.delete();
		}
		// The ini file is removed so that the checkScapeDiy call below rebuilds it from the
		// database records that remain; if none remain, the ini is not rebuilt.
		date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File iniFile = new File(date, "scape_diy.ini");
		if (iniFile.exists()) {
			iniFile.delete();
		}
		checkScapeDiy(context);
	}

	private static List<SdUrlRecord> getScapeDiyAll(Context context) {
		List<SdUrlRecord> allScenery = new SceneryDao().getAllScenery(context);
		return allScenery;
	}

	/**
	 * Returns each stored DIY scape as { file name, icon file name }.
	 */
	public static List<String[]> getScapeDiyAllBean(Context context) {
		List<SdUrlRecord> allScapes = getScapeDiyAll(context);
		List<String[]> allBeans = null;
		// Returns null, not an empty list, when there are no records, so callers must check for
		// null.
		if (allScapes != null && allScapes.size() != 0) {
			allBeans = new ArrayList<String[]>();
			for (SdUrlRecord record : allScapes) {
				SaveScapeElementBean regBean = new Gson().fromJson(record.getJson(), SaveScapeElementBean.class);
				allBeans.add(new String[] { record.getSdUrlKey(), regBean.getIconFileName() });
			}
		}
		return allBeans;
	}

	public static int getScapeDiyCount(Context context) {
		List<SdUrlRecord> allScenery = new SceneryDao().getAllScenery(context);
		// A null result from the DAO counts as zero scapes.
		return allScenery != null ? allScenery.size() : 0;
	}

	public static void saveDiyScape(Context context, int sceneid, String path) {
		SceneObjectDao xmlOpt = new SceneObjectDao();
		// Object type 9501 is the element that holds the scene's current scape image, and the same
		// number is used by isNew and getCurPath.
		JsonElement element = xmlOpt.loadElementByType(context, sceneid, 9501);
		boolean isNew = false;
		if (element == null) {
			isNew = true;
		}
		if (isNew) {
			element = new JsonElement();
		}
		element.setObjType(9501);
		// This writes back the id the element already holds, or the default id of a freshly built
		// element.
		element.setObjId(element.getObjId());
		element.setCurScapeImg(path);

		// A scene without a 9501 element gets one inserted; otherwise its existing element is
		// updated in place.
		if (isNew) {
			xmlOpt.insertElement(context, element, sceneid);
		} else {
			xmlOpt.updateElement(context, element, sceneid);
		}
	}

	/**
	 * True when the scene has no 9501 element, i.e. no current scape image has been recorded yet.
	 */
	private static boolean isNew(Context context, int sceneid) {
		JsonElement element = new SceneObjectDao().loadElementByType(context, sceneid, 9501);
		boolean isNew = element == null;
		return isNew;
	}

	/**
	 * DIY值插入 Insert DIY Value
	 */
	public static void insertScapeDiy(String fileName, String iconName) {
		File date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File iniFile = new File(date, "scape_diy.ini");
		String newDiyFileName = null;
		// An existing ini is read, and the new pair is appended unless it is already listed.
		if (iniFile.exists()) {
			DataInputStream in = null;
			try {
				in = new DataInputStream(new FileInputStream(iniFile));
				String scapeValue = in.readUTF();
				ScapeDiyBean eleBean = new Gson().fromJson(scapeValue, ScapeDiyBean.class);
				String[] diyFileName = eleBean.getDiyFileName();
				String[] iconFileName = eleBean.getIconFileName();
				int size = diyFileName.length;
				boolean isSame = false;
				for (int i = 0; i < size; i++) {
					// A match on either the image name or the icon name counts as already listed,
					// and the unchanged JSON is written back.
					if (fileName.equals(diyFileName[i]) || iconName.equals(iconFileName[i])) {
						isSame = true;
					}
				}
				if (isSame) {
					newDiyFileName = scapeValue;
				} else {
					// Appending copies both arrays into arrays one longer and puts the new pair
					// last. For example, ["a.jpg"] with ["a_i.png"] plus "b.jpg" and "b_i.png"
					// gives ["a.jpg","b.jpg"] and ["a_i.png","b_i.png"].
					int len = diyFileName.length + 1;
					String[] newDiyName = new String[len];
					String[] newIconName = new String[len];
					for (int i = 0; i < len; i++) {
						if (i < len - 1) {
							newDiyName[i] = diyFileName[i];
							newIconName[i] = iconFileName[i];
						} else {
							newDiyName[i] = fileName;
							newIconName[i] = iconName;
						}
					}
					eleBean.setDiyFileName(newDiyName);
					eleBean.setIconFileName(newIconName);
					newDiyFileName = new Gson().toJson(eleBean, ScapeDiyBean.class);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// With no ini file yet, a new one is started holding just this pair.
			ScapeDiyBean eleBean = new ScapeDiyBean();
			String[] diyFileName = new String[] { fileName };
			String[] iconFileName = new String[] { iconName };
			eleBean.setDiyFileName(diyFileName);
			eleBean.setIconFileName(iconFileName);
			newDiyFileName = new Gson().toJson(eleBean, ScapeDiyBean.class);
		}
		DataOutputStream out = null;
		try {
			// FileOutputStream truncates the file, so the whole list is rewritten each time.
			// writeUTF allows at most 65535 encoded bytes, and a longer JSON string throws an
			// IOException that is only printed.
			out = new DataOutputStream(new FileOutputStream(iniFile));
			out.writeUTF(newDiyFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void updateInI(Context context, List<SdUrlRecord> allScapes) {
		// A null or empty list leaves the ini file untouched, so this method never writes an empty
		// list.
		if (allScapes == null || allScapes.size() == 0) {
			return;
		}
		File date = AppUtils.ensureDir("/DockLock_Full/diy/");
		File iniFile = new File(date, "scape_diy.ini");
		// The old file is deleted first and the full list is then written from the given records,
		// keeping the same index pairing of image and icon names.
		if (iniFile.exists()) {
			iniFile.delete();
		}
		DataOutputStream out = null;
		try {
			int size = allScapes.size();
			String[] diyFileName = new String[size];
			String[] iconFileName = new String[size];
			for (int i = 0; i < size; i++) {
				SdUrlRecord record = allScapes.get(i);
				diyFileName[i] = record.getSdUrlKey();
				SaveScapeElementBean regBean = new Gson().fromJson(record.getJson(), SaveScapeElementBean.class);
				iconFileName[i] = regBean.getIconFileName();
			}
			ScapeDiyBean bean = new ScapeDiyBean();
			bean.setDiyFileName(diyFileName);
			bean.setIconFileName(iconFileName);
			String newDiyFileName = new Gson().toJson(bean, ScapeDiyBean.class);
			out = new DataOutputStream(new FileOutputStream(iniFile));
			out.writeUTF(newDiyFileName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the stored bean of the scene's current scape image, or null.
	 */
	public static SaveScapeElementBean getCurPath(Context context, int sceneid) {
		SceneObjectDao xmlOtp = new SceneObjectDao();
		JsonElement element = xmlOtp.loadElementByType(context, sceneid, 9501);
		SaveScapeElementBean regBean = null;
		if (element != null) {
			String scapePath = element.getCurScapeImg();
			if (!TextUtils.isEmpty(scapePath)) {
				// The stored image path is made absolute with getKeyName before the lookup,
				// because database keys are compared in that form.
				SdUrlRecord scenery = getTabSceneryByKey(context, getKeyName(scapePath));
				if (scenery != null && !TextUtils.isEmpty(scenery.getJson())) {
					regBean = new Gson().fromJson(scenery.getJson(), SaveScapeElementBean.class);
				}
			}
		}
		return regBean;
	}

	public static SdUrlRecord getTabSceneryByKey(Context context, String diyFileName) {
		// The context argument is not used; the lookup uses AppConfig.context, and getKeyName
		// leaves an already absolute key unchanged.
		SdUrlRecord scenery = new SceneryDao().getSceneryBySdurlKey(AppConfig.context, ScapeDiyController.getKeyName(diyFileName));
		return scenery;
	}

	public static void useLocalImg(Context context, int sceneid, String imgSdKey, String iconFileName, boolean diy) {
		try {
			// The scene's current image is stored in absolute form, while the database record
			// below uses imgSdKey exactly as passed.
			saveDiyScape(context, sceneid, ScapeDiyController.getKeyName(imgSdKey));
			// For a DIY image the existing list is checked and pruned first, so the new record is
			// added to an already synced database and ini.
			if (diy) {
				checkScapeDiy(context);
			}
			SceneryDao sceneOpt = new SceneryDao();
			SdUrlRecord record = new SdUrlRecord();
			record.setSdUrlKey(imgSdKey);
			SaveScapeElementBean regBean = new SaveScapeElementBean();
			regBean.setDiy(diy);
			regBean.setIconFileName(iconFileName);
			regBean.setFileName(imgSdKey);
			regBean.setSenceid(sceneid);
			record.setJson(new Gson().toJson(regBean, SaveScapeElementBean.class));
			List<SdUrlRecord> records = new ArrayList<SdUrlRecord>();
			records.add(record);
			sceneOpt.saveScenery(context, records);
			// Only DIY images are added to the ini file; a non-DIY selection is recorded in the
			// database alone.
			if (diy) {
				ScapeDiyController.insertScapeDiy(imgSdKey, iconFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null, empty or already absolute paths are returned as they are. Otherwise the path is
	 * resolved under the diy folder, e.g. "a.jpg" becomes the external storage root plus
	 * "/DockLock_Full/diy/a.jpg".
	 */
	public static String getKeyName(String path) {
		if (TextUtils.isEmpty(path)|| path.startsWith(Environment.getExternalStorageDirectory() + ""))
			return path;
		String imgSdKey = null;
		imgSdKey = Environment.getExternalStorageDirectory() + "/DockLock_Full/diy/" + path;
		return imgSdKey;
	}
}
