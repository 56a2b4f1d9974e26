/*
 * Resets a scene to its not-downloaded state on the thread that reloadScene starts. After a 300 ms
 * yield loop, it sets the stored flocker level to 111 if it held this scene, drops the scene from
 * the pending and ready lists, and pauses its download task. It then deletes the scene's sprite,
 * script and media folders and every image except the two icon files. Next it resets the profile
 * flags, zeroes the stored sizes and resource versions, removes res.ini and the scene's database
 * objects, and broadcasts the change.
 */
package com.brilezo.lock.cache;

import android.content.Intent;
import android.os.Environment;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.database.SceneObjectDao;

import java.io.File;
import java.util.Iterator;

final class SceneReloadTask implements Runnable {
	final SceneManager owner;
	final int sceneId;
	final boolean notifyOnFinish;
	final Action callback;

	SceneReloadTask(SceneManager owner, int sceneId, boolean notifyOnFinish,
			Action callback) {
		this.owner = owner;
		this.sceneId = sceneId;
		this.notifyOnFinish = notifyOnFinish;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			long now = System.currentTimeMillis();
			while (System.currentTimeMillis() - now < 300)
				Thread.yield();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			FlockerStore flockerStore = new FlockerStore(AppConfig.context);
			// When the scene being reset is the stored flocker level, receivers are told to reload
			// with 111, and the level is set to 111 as well.
			if (sceneId == flockerStore.getFlockerLevel()) {
				if (AppConfig.context != null) {
					Intent intent = new Intent("com.brilezo.lock.scence.reload");
					intent.putExtra("scenceid", 111);
					AppConfig.context.sendBroadcast(intent);
				}
				flockerStore.setFlockerLevel(111);
			}
			flockerStore.release();

			owner.removePendingDownload(sceneId);
			owner.discardScene(sceneId);

			if (owner.activeTasks != null && owner.activeTasks.size() > 0) {
				// 取消下载任务
				Iterator<Task> iter = owner.activeTasks.iterator();
				while (iter.hasNext()) {
					Task ioTask= (Task) iter.next();
					// Matching tasks are paused here, unlike pauseScene, which cancels them, and
					// startQueuedTasks then refills their slot.
					if (((SceneDownloader) ioTask).getSceneId() == sceneId) {
						iter.remove();
						owner.downloadingTasks.remove(ioTask);
						owner.activeTasks.remove(ioTask);
						owner.downloader.writeBoolean(ioTask.getPriority(), false);
						((SceneDownloader) ioTask).pause();

					}
				}
				owner.startQueuedTasks();

			}
			// 处理场景数据文件
			SceneFileStore scene = owner.scenes.get(sceneId);

			if (scene != null) {
				String logoName = scene.getProperty("iconName", "");
				String iconName = scene.getProperty("microiconName", "");
				AppUtils.deleteContents(Environment.getExternalStorageDirectory()
						+ "/DockLock_Full/Scene" + sceneId + "/SPRITE/");
				AppUtils.deleteContents(Environment.getExternalStorageDirectory()
						+ "/DockLock_Full/Scene" + sceneId + "/SCRIPT/");
				AppUtils.deleteContents(Environment.getExternalStorageDirectory()
						+ "/DockLock_Full/Scene" + sceneId + "/MEDIA/");
				File imageFile = new File(Environment.getExternalStorageDirectory()
						+ "/DockLock_Full/Scene" + sceneId + "/IMAGE/");
				if (imageFile.exists()) {
					File[] imageFiles = imageFile.listFiles();
					for (File file : imageFiles) {
						// Only the files named by iconName and microiconName are kept in the IMAGE
						// folder.
						if (!file.getName().equals(logoName)
								&& !file.getName().equals(iconName)) {
							file.delete();
						}
					}
				}

				// After this reset, refreshScenes still lists scene 111 (state 2), but leaves
				// other scenes out, since state 1 with processState 0 needs sceneReady 1.
				if (sceneId == 111) {
					scene.setProperty("sceneState", "2");
				} else {
					scene.setProperty("sceneState", "1");
				}
				scene.setProperty("processState", "0");
				scene.setProperty("sceneReady", "0");
				scene.setProperty("sceneLocked", "0");
				scene.setProperty("packageName", "");
				// The total is read before saving so that it can be written back as downTotalSize
				// in res.ini.
				int sceneTotalSize = AppUtils.parseInt(scene
						.getProperty("sceneTotalSize", "0"));
				scene.save();
				if (notifyOnFinish) {
					scene.save();
					if (owner.listener != null)
						owner.listener.onShow(sceneId);
				}
				if (owner.readyScenes != null) {
					try {
						synchronized (owner.readyScenes) {
							for (SceneFileStore scene1 : owner.readyScenes) {
								if (scene1.getSceneId() == scene.getSceneId()) {
									owner.readyScenes.remove(scene1);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (AppConfig.context != null) {
					// 发广播，告知场景文件更改
					Intent intent = new Intent("com.brilezo.lock.sence_file_change");
					intent.putExtra("senceid", sceneId);
					AppConfig.context.sendBroadcast(intent);
				}

				String iniFileName = "/DockLock_Full/Scene" + sceneId
						+ "/res.ini";
				ResourceCache iniHelper = ResourceCache
						.loadIfExists(iniFileName);
				if (iniHelper.loaded) {
					iniHelper.setProperty("downTotalSize",
							String.valueOf(sceneTotalSize));

					SceneManager.getInstance().setSceneSizes(sceneId,
							0, sceneTotalSize);

					iniHelper.setProperty("scriptVersion", "0");
					iniHelper.setProperty("spriteVersion", "0");
					iniHelper.setProperty("imageVersion", "0");
					iniHelper.setProperty("mediaVersion", "0");
					iniHelper.saveAddresses();
				}
				iniHelper.clear();
				// This call overwrites the one above, leaving both stored sizes for the scene at
				// 0.
				SceneManager.getInstance().setSceneSizes(sceneId,
						0, 0);
				// 先改名再删除资源配置文件
				File iniFile = new File(Environment.getExternalStorageDirectory()
						+ iniFileName);
				if (iniFile.exists()) {
					File newFile = new File(iniFile.getAbsolutePath()
							+ System.currentTimeMillis());
					iniFile.renameTo(newFile);
					newFile.delete();
				}
				// 删除数据库中该场景的对象条目
				try {
					SceneObjectDao soDao = new SceneObjectDao();
					soDao.deleteByScene(AppConfig.context, sceneId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (owner.callback != null) {
					Listener fileChangeListener = owner.callback;
					int changedSceneId = sceneId;
				}
			}
			// The callback runs even when the scene was not in the cache.
			if (callback != null) {
				callback.perform();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.perform();
			}
		}
	}
}
