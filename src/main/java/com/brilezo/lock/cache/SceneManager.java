/*
 * Keeps one shared registry of scene profiles read from the scene data folder on external storage,
 * and drives their downloads. Profiles are cached by id in a sparse array, and readyScenes is an
 * ordered subset of them: refreshScenes rebuilds it and addScene inserts single entries. Downloads
 * run as tasks titled "1005", and the code caps the running ones at two. When a task ends,
 * onLoaded removes it and startQueuedTasks starts waiting tasks, then retries a pending download
 * or starts a Wi-Fi update of the next ready scene id. Requests also sit in pendingDownloads with
 * a try counter, and TaskLifeService is stopped once nothing is pending.
 */
package com.brilezo.lock.cache;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.service.TaskLifeService;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.sync.SceneUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements LoadCallback so that finished tasks report back through onLoaded.
 */
public final class SceneManager implements LoadCallback {
	/**
	 * Created lazily by getInstance and reset to null by release, so the next getInstance builds a
	 * new manager.
	 */
	private static SceneManager instance;
	private Task currentTask;
	/**
	 * Holds every task given to addTask, running or waiting. Tasks leave it through onLoaded,
	 * pauseScene, cancelDownloads or a scene reload.
	 */
	List<Task> activeTasks;
	/**
	 * Holds the scene ids already started by startWifiUpdate, so each ready id is auto-downloaded
	 * once until flushUpdateQueue or removeFromUpdateQueue clears it. Created on first use.
	 */
	private ArrayList<Integer> updateQueue;
	private HashMap<String, Task> tasksByType;
	private boolean refreshing;
	private long lastRefreshTime;

	/**
	 * Set in the finally block of refreshScenes, so it becomes true after the first pass even if
	 * that pass failed.
	 */
	public boolean loaded;

	// 等待重试的下载
	public List<CacheSlot> pendingDownloads;
	/**
	 * Main cache of profiles by scene id. refreshScenes, putScene, addScene and addScenes fill it,
	 * and readyScenes is built from it.
	 */
	public SparseArray<SceneFileStore> scenes = new SparseArray<SceneFileStore>(
			200);;
	/**
	 * Ordered subset of scenes. refreshScenes clears, refills and sorts it, and addScene inserts
	 * into it in place and also locks on it.
	 */
	public ArrayList<SceneFileStore> readyScenes = new ArrayList<SceneFileStore>(
			50);

	// 记录服务器的变化的ReadyScene
	public ArrayList<Integer> readySceneIds;

	/**
	 * Persistent store. Each task's priority value is used as a key for a boolean active flag, and
	 * setSceneSizes writes the scene sizes here.
	 */
	LockStore downloader;
	/**
	 * In-memory sizes per scene. getSceneTotalSize reports the total plus the extra size.
	 */
	private HashMap<Integer, Integer> sceneDownloadedSizes = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> sceneTotalSizes = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> sceneExtraSizes = new HashMap<Integer, Integer>();
	
	// 下载监听
	Listener callback;
	/**
	 * Receives onShow with a scene id after that scene's processState is saved.
	 */
	IntEventListener listener;

	/**
	 * Builds the store from AppConfig.context, so that context is read when getInstance first
	 * runs.
	 */
	public SceneManager() {
		
		downloader = new LockStore(AppConfig.context);
		activeTasks = new ArrayList<Task>();
		pendingDownloads = new ArrayList<CacheSlot>();
		tasksByType = new HashMap<String, Task>();
		downloadingTasks = new ArrayList<Task>();
	}

	/**
	 * For example, id 42 gives scene42.ini, which is the profile file name inside the scene data
	 * folder.
	 */
	public static String sceneFileName(long sceneId) {
		return "scene" + sceneId + ".ini";
	}

	/**
	 * Every task is recorded and flagged active. A "1005" download executes only if fewer than two
	 * are already downloading; otherwise it waits in activeTasks until startQueuedTasks picks it
	 * up. Tasks with other titles execute at once.
	 */
	private synchronized void addTask(Task task) {
		activeTasks.add(task);
		downloader.writeBoolean(task.getPriority(), true);
		if (task.getTitle().equals("1005")) {
			if (downloadingTasks.size() >= 2) {
				return;
			} else {
				downloadingTasks.add(task);
			}
		}
		task.execute();
	}

	public static synchronized SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}

	/**
	 * Returns the ids of profiles whose acceptKernel is no higher than the running kernel version
	 * and that are either sceneState 0 and ready, or sceneState 2, ready, with processState 0 and
	 * unlocked. Returns null with no SD card or no folder. An exception ends the scan, and the ids
	 * found so far are returned.
	 */
	public static ArrayList<Integer> listReadySceneIds() {
		ArrayList<Integer> readySceneIds = null;
		if (AppUtils.isSdCardMounted()) {
			File scenceDir = new File(Environment.getExternalStorageDirectory()
					+ "/DockLock_Full/SceneData/");
			if (scenceDir.isDirectory() && scenceDir.exists()) {
				try {
					readySceneIds = new ArrayList<Integer>();
					String sceneFiles[] = scenceDir.list();
					for (String relativePath : sceneFiles) {
						// Only names that contain both a dot and "scene" are read as profiles.
						if (relativePath.contains(".")
								&& relativePath.contains("scene")) {
							SceneFileStore profile = SceneFileStore
									.loadIfExists("/DockLock_Full/SceneData/"
											+ relativePath);
							int acceptKernel = AppUtils
									.parseInt(profile
											.getProperty("acceptKernel"));
							int sceneId = profile.getSceneId();
							if (com.telmerex.flocker.common.AppConfig.kernelVersion >= acceptKernel
									&& profile.loaded) {
								if ("0".equals(profile
										.getProperty("sceneState"))
										&& "1".equals(profile
												.getProperty("sceneReady"))) {
									readySceneIds.add(sceneId);
								} else if ("2"
										.equals(profile
												.getProperty("sceneState"))
										&& "1".equals(profile
												.getProperty("sceneReady"))
										&& "0".equals(profile
												.getProperty("processState"))
										&& "0"
												.equals(profile
														.getProperty("sceneLocked"))) {
									readySceneIds.add(sceneId);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return readySceneIds;
	}

	private void removeReadySceneId(int sceneId) {
		if (readySceneIds != null) {
			try {
				synchronized (readySceneIds) {
					for (Integer ids : readySceneIds) {
						if (ids == sceneId) {
							try {
								// remove is given the Integer object, so it removes by value
								// rather than by index.
								readySceneIds.remove(ids);
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Download tasks that are executing. Every add is preceded by a size check against two.
	 */
	List<Task> downloadingTasks;

	/**
	 * 开始就绪队列中的任务
	 */
	final void startQueuedTasks() {

		// Starts waiting "1005" tasks in list order until two are downloading, and skips cancelled
		// tasks and tasks already running.
		for (Task ioTask : this.activeTasks) {
			if (ioTask.getTitle().equals("1005")
					&& downloadingTasks.size() < 2 && !ioTask.isCancelled()
					&& !downloadingTasks.contains(ioTask)) {
				downloadingTasks.add(ioTask);
				ioTask.execute();
			}
		}
		
				// With pending entries and a free slot, a Wi-Fi update is tried and then one
				// pending retry. Otherwise, including when both slots are busy, only the Wi-Fi
				// update runs.
				if (pendingDownloads.size() > 0 && downloadingTasks.size() < 2) {
					// start download scene from wifi
					startWifiUpdate();
					// start same scene pending download task
					retryPendingDownloads(AppConfig.context);
				}
		else {
			// start download scene from wifi
			startWifiUpdate();
		}

	}

	/**
	 * 检查Wifi下载状态
	 */
	public final void startWifiUpdate() {

		// Auto-update runs only when this preference is on (default off), ready ids exist and
		// Wi-Fi is connected.
		boolean wifion = PrefsUtil
				.getInstance(AppConfig.context)
				.getBoolean("prefs_wifiautoupdate_enabled", false);
		if (readySceneIds != null && readySceneIds.size() > 0 && wifion) {
			if (NetworkUtils.isWifiConnected(AppConfig.context)) {
				try {
					if (updateQueue == null) {
						updateQueue = new ArrayList<Integer>();
					}
					synchronized (readySceneIds) {
						// default is false.
						for (Integer sceneId : readySceneIds) {
							boolean contains = false;
							for (Integer ids : updateQueue) {
								if (ids.equals(sceneId)) {
									contains = true;
								}
							}
							if (contains != true) {
								startDownload(sceneId, null);
								updateQueue.add(sceneId);
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	// 用户删除
	public final void discardScene(int sceneId) {
		// Removes the scene from the ready ids and the Wi-Fi queue. Does nothing until ready ids
		// have been set.
		if (readySceneIds != null) {
			removeReadySceneId(sceneId);
			removeFromUpdateQueue(sceneId);
		}
	}

	public final synchronized void setExtraSize(int sceneId, int extraSize) {
		sceneExtraSizes.put(sceneId, extraSize);
	}

	/**
	 * 场景的总大小和已下载大小
	 * 
	 * @param sceneId
	 * @param sceneTotalSize
	 * @param sceneDownSize
	 */
	public final void setSceneSizes(int sceneId, int sceneTotalSize,
			int sceneDownSize) {
		// The same values are stored under 110000 + id for the downloaded size and 100000 + id for
		// the total; for example, scene 7 uses keys 110007 and 100007. The calls go through
		// getInstance, so they reach the current singleton's store.
		SceneManager.getInstance().downloader.writeInt(
				110000 + sceneId, sceneDownSize);
		SceneManager.getInstance().downloader.writeInt(
				100000 + sceneId, sceneTotalSize);
		sceneTotalSizes.put(sceneId, sceneTotalSize);
		sceneDownloadedSizes.put(sceneId, sceneDownSize);

	}

	/**
	 * 开始下载
	 *
	 * @param sceneId
	 * @param listener
	 */
	public final void startDownload(int sceneId, Marker listener) {
		// Without an SD card only a toast is shown, but the TaskLifeService check at the end still
		// runs.
		if (AppUtils.isSdCardMounted()) {
			try {
				// A scene that already has a SceneDownloader in activeTasks gets no second task.
				// Its profile is still marked processState 1, unless it is already 2.
				boolean ignoredTaskExist = false;
				for (Task task : activeTasks) {
					if (task instanceof SceneDownloader
							&& ((SceneDownloader) task).getSceneId() == sceneId) {
						ignoredTaskExist = true;
						break;
					}
				}
				if (!ignoredTaskExist) {
					String sDir = "/DockLock_Full/SceneData/"
							+ SceneManager.sceneFileName(sceneId);

					SceneFileStore scene = SceneFileStore.loadIfExists(sDir);
					// The profile is saved before onShow, so the change is on disk when the
					// listener is told.
					scene.setProperty("processState", "1");
					scene.save();
					if (this.listener != null) {
						this.listener.onShow(sceneId);
					}
					scene.clear();
					SceneDownloader downloader = new SceneDownloader(this,
							"1005");
					downloader.setSceneId(sceneId);
					downloader.setListener(listener);
					addTask(downloader);

				} else {
					String sDir = "/DockLock_Full/SceneData/"
							+ SceneManager.sceneFileName(sceneId);

					SceneFileStore scene = SceneFileStore.loadIfExists(sDir);
					if (!"2".equals(scene
							.getProperty("processState"))) {
						scene.setProperty("processState", "1");
						scene.save();
					}
					if (this.listener != null) {
						this.listener.onShow(sceneId);
					}
					scene.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try even if it threw, so every request made with an SD card is
			// recorded as pending or has its counter raised.
			recordPendingDownload(sceneId, listener);

		} else {
			DialogUtils.showToast(AppConfig.context, R.string.download_not_sd);
		}
		// Starts TaskLifeService if it is stopped, whether or not a download was queued.
		if (TaskLifeService.isStopped()) {
			TaskLifeService.start(AppConfig.context);
		}

	}

	/**
	 * 更新场景
	 * 
	 * @param sceneId
	 * @param notifyEnabled
	 * @param onComplete
	 */
	public final void reloadScene(int sceneId, boolean notifyEnabled,
			Action onComplete) {
		// Runs the reset on a new thread. The caller returns at once, and onComplete marks the
		// end.
		new Thread(new SceneReloadTask(this, sceneId, notifyEnabled,
				onComplete)).start();
	}

	/**
	 * 重新恢复下载
	 * 
	 * @param context
	 */
	public final void retryPendingDownloads(Context context) {
		try {
			// Retries at most one pending entry per call. This happens only when a download slot
			// is free and a network is available, and only for entries last touched more than 30
			// seconds ago.
			if (pendingDownloads.size() > 0 && downloadingTasks.size() < 2) {
				synchronized (pendingDownloads) {
					if (NetworkUtils.isNetworkAvailable(context)) {
						for (Iterator<CacheSlot> iterator = pendingDownloads
								.iterator(); iterator.hasNext();) {
							CacheSlot slot = (CacheSlot) iterator.next();
							if (System.currentTimeMillis() - slot.timestamp > 1000 * 30) {
								String path = "/DockLock_Full/SceneData/"
										+ SceneManager.sceneFileName(slot.version);
								SceneFileStore scene = SceneFileStore
										.loadIfExists(path);
								// Entries whose profile has processState 5, the value pauseScene
								// writes, are removed instead of retried.
								if ("5"
										.equals(scene
												.getProperty(
														"processState",
														"0"))) {
									removePendingDownload(TextUtil
											.parseIntOrZero(scene
													.getProperty("sceneId")));
									scene.clear();
									continue;
								}
								// startDownload finds this same slot still listed and only raises
								// its counter. Removing the slot afterwards leaves no entry for
								// the scene until a later request records one.
								startDownload(slot.version, slot.data);
								iterator.remove();
								pendingDownloads.remove(slot);
								scene.clear();
								break;
							}

						}

					}
				}
			}
			// Stops TaskLifeService once nothing is pending, checked even when no retry was tried.
			if (pendingDownloads.size() == 0) {
				if (!TaskLifeService.isStopped()) {
					TaskLifeService.stop(AppConfig.context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A "1008" task only clears currentTask. A disabled task leaves both lists and its store flag
	 * is cleared. An enabled "1005" task leaves both lists but keeps its flag, and other enabled
	 * tasks stay in activeTasks. In every case except "1008", startQueuedTasks then fills any
	 * freed slot.
	 */
	@Override
	public final synchronized void onLoaded(Task task) {
		if (task.getTitle().equals("1008")) {
			currentTask = null;
		} else {
			if (!task.isEnabled()) {
				if (task.getTitle().equals("1005")) {
					downloadingTasks.remove(task);
				}
				activeTasks.remove(task);
				downloader.writeBoolean(task.getPriority(), false);
			} else {
				if (task.getTitle().equals("1005")) {
					activeTasks.remove(task);
					downloadingTasks.remove(task);
				}
			}
			startQueuedTasks();
		}
	}

	public final synchronized boolean isBusy() {
		return false;
	}

	/**
	 * Closes the store, calls onFinish on every active task, then drops the singleton and all
	 * cached profiles. Most fields end up null, and the next getInstance builds a new manager.
	 */
	public final void release() {
		if (downloader != null)
			downloader.close();
		downloader = null;
		if (tasksByType != null) {
			tasksByType.clear();
			tasksByType = null;
		}
		if (this.activeTasks != null) {
			Iterator<Task> iter = this.activeTasks.iterator();
			while (iter.hasNext()) {
				((Task) iter.next()).onFinish();
			}
			this.activeTasks.clear();
			this.activeTasks = null;
		}
		instance = null;
		if (scenes != null) {
			// Each cached profile is cleared before the array itself is emptied.
			for (int i = 0, N = scenes.size(); i < N; i++) {
				SceneFileStore scene = scenes.valueAt(i);
				scene.clear();
				scenes.setValueAt(i, null);
			}
			scenes.clear();
			scenes = null;
		}
		if (readyScenes != null) {
			readyScenes.clear();
			readyScenes = null;
		}
	}

	/*
	 * Records a pending download for the scene. If the scene is already
	 * pending, its try counter is incremented and its timestamp refreshed; an
	 * entry that has been tried more than 32 times is dropped.
	 */
	public final void recordPendingDownload(int version, Marker data) {
		try {
			for (short count = 0; count < this.pendingDownloads.size(); ++count) {
				CacheSlot slotInformation = this.pendingDownloads.get(count);

				if (slotInformation.version != version) {
					continue;
				}

				slotInformation.size++;
				slotInformation.timestamp = System.currentTimeMillis();

				// Example: a first request sets size to 1, and the 32nd repeat raises it to 33,
				// which removes the entry; the next request then starts a new slot at 1.
				if (slotInformation.size > 32) {
					this.pendingDownloads.remove(count);
				}

				// Returns after the first match, so only one slot per scene id is updated.
				return;
			}
			CacheSlot slot = new CacheSlot();
			slot.version = version;
			slot.size = 1;
			slot.timestamp = System.currentTimeMillis();
			slot.data = data;
			this.pendingDownloads.add(slot);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any cached profile with the same id; null is ignored.
	 */
	public final void putScene(SceneFileStore scene) {
		if (scene != null) {
			this.scenes.put(scene.getSceneId(), scene);
		}
	}

	/**
	 * Caches the profile, then places it in readyScenes. An entry with the same id is replaced in
	 * place; otherwise the scene is inserted by the ordering rules below.
	 */
	public final void addScene(SceneFileStore scene) {
		try {
			synchronized (readyScenes) {
				int sceneId = scene.getSceneId();
				// SparseArray.indexOfValue compares by identity, so the same object already cached
				// is left alone, while a different object with the same id replaces the old one.
				if (scenes.indexOfValue(scene) < 0) {
					int index = scenes.indexOfKey(sceneId);
					if (index < 0) {
						scenes.append(sceneId, scene);
					} else {
						scenes.setValueAt(index, scene);
					}
				}
				if (readyScenes != null) {
					try {
						if (readyScenes.size() != 0) {
							int index = 0;
							for (SceneFileStore ready : readyScenes) {
								if (ready.getSceneId() == scene.getSceneId()) {
									readyScenes.set(index, scene);
									return;
								}
								index++;
							}
						}
					} catch (Exception e) {
					}
					// 按当前场景、场景1和排序值插入就绪列表
					List<SceneFileStore> list = readyScenes;
					if (scene != null) {
						try {
							int size = list == null ? 0 : list.size();
							if (size == 0) {
								list.add(scene);
							} else {
								int currentSceneId = SceneUtils.getCurrentSceneId();
								int newSceneId = scene.getSceneId();
								// The current scene goes to the front and promoteActiveScene is
								// applied. Scene 1 goes to index 1 unless it already sits there.
								// Any other scene goes before the first entry from index 1 on that
								// is older and is not scene 1, or else at the end. Example: with
								// entries [A, 1, t50, t30] and a new scene of time 40, the loop
								// passes scene 1 and t50 and inserts at index 3.
								if (currentSceneId == newSceneId) {
									list.add(0, scene);
									SceneUtils.promoteActiveScene(list);
								} else if (newSceneId == 1) {
									if (!(size > 1 && list.get(1).getSceneId() == 1)) {
										list.add(1, scene);
									}
								} else {
									long sortKey = SceneUtils.getUpdateTime(scene);
									boolean inserted = false;
									for (int i = 1; i < size; i++) {
										SceneFileStore other = list.get(i);
										if (sortKey > SceneUtils.getUpdateTime(other)
												&& other.getSceneId() != 1) {
											list.add(i, scene);
											inserted = true;
											break;
										}
									}
									if (!inserted) {
										list.add(scene);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Existing copies of each given id are removed first and then all are appended, so the given
	 * ids end up at the tail in their own order.
	 */
	public final void addSceneIds(ArrayList<Integer> readySceneId) {
		if (readySceneId != null) {
			try {
				if (readySceneIds == null) {
					readySceneIds = new ArrayList<Integer>();
					synchronized (readySceneIds) {
						readySceneIds.addAll(readySceneId);
					}
				} else {
					synchronized (readySceneIds) {
						for (int i = 0; i < readySceneId.size(); i++) {
							removeReadySceneId(readySceneId.get(i));
						}
						readySceneIds.addAll(readySceneId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the total from setSceneSizes, or 0 if none was set. The extra size is not included
	 * here.
	 */
	public final int getSceneSize(int sceneId) {
		return sceneTotalSizes.containsKey(sceneId) ? sceneTotalSizes
				.get(sceneId) : 0;
	}

	/**
	 * Uses the same caching rule as addScene for each profile, but locks on the array and leaves
	 * readyScenes untouched.
	 */
	public final void addScenes(List<SceneFileStore> scenes) {
		try {
			synchronized (this.scenes) {
				int size = scenes.size();
				for (int i = 0; i < size; i++) {
					SceneFileStore scene = scenes.get(i);
					int sceneId = scene.getSceneId();
					if (this.scenes.indexOfValue(scene) < 0) {
						int index = this.scenes.indexOfKey(sceneId);
						if (index < 0) {
							this.scenes.append(sceneId, scene);
						} else {
							this.scenes.setValueAt(index, scene);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id is narrowed to int, so a long id outside int range maps to a different key.
	 */
	public final boolean hasScene(long sceneId) {
		return scenes.indexOfKey((int) sceneId) >= 0;
	}

	public final SceneFileStore getScene(long sceneId) {
		return scenes.get((int) sceneId);
	}

	public final IntEventListener getListener() {
		return listener;
	}

	public final void setListener(IntEventListener listener) {
		this.listener = listener;
	}

	public final SceneFileStore getSceneById(int sceneId) {
		return scenes.get(sceneId);
	}

	public final LockStore getDownloader() {
		return downloader;
	}

	/**
	 * Pauses every scene the Wi-Fi update started, then empties the queue so a later
	 * startWifiUpdate may start them again.
	 */
	public final void flushUpdateQueue() {
		try {
			if (updateQueue != null && updateQueue.size() > 0) {
				synchronized (updateQueue) {
					for (Integer sceneId : updateQueue) {
						pauseScene(sceneId);
					}
					updateQueue.clear();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Marks the cached profile processState 5, which makes retryPendingDownloads drop it, and
	 * removes it from pending. Its running task is then cancelled with its store flag cleared, and
	 * startQueuedTasks refills the freed slot.
	 */
	public final void pauseScene(int sceneId) {
		try {
			SceneFileStore scene = scenes.get(sceneId);
			if (scene != null) {
				scene.setProperty("processState", "5");
				try {
					scene.save();
					if (this.listener != null)
						this.listener.onShow(sceneId);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			removePendingDownload(sceneId);

			if (this.activeTasks == null || this.activeTasks.size() == 0) {
				Logger.flush();
			} else {
				Iterator<Task> iter = this.activeTasks.iterator();
				while (iter.hasNext()) {
					Task ioTask= (Task) iter.next();
					String message = "pauseDownScene  =====:"
							+ ((SceneDownloader) ioTask).getSceneId() + ","
							+ sceneId;
					Logger.flush();
					
					if (((SceneDownloader) ioTask).getSceneId() == sceneId) {
						iter.remove();
						downloadingTasks.remove(ioTask);
						this.activeTasks.remove(ioTask);
						downloader.writeBoolean(ioTask.getPriority(), false);
						((SceneDownloader) ioTask).cancel();

					}
				}
			}
			startQueuedTasks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络变化时取消正在进行的下载；它们仍在等待队列中，由 retryPendingDownloads 重新开始
	 */
	public final void cancelDownloads() {
		try {
			if (this.activeTasks == null || this.activeTasks.size() == 0) {
				return;
			}
			// Only SceneDownloader tasks are removed and cancelled; other tasks stay in
			// activeTasks.
			Iterator<Task> iter = this.activeTasks.iterator();
			while (iter.hasNext()) {
				Task ioTask = (Task) iter.next();
				if (ioTask instanceof SceneDownloader) {
					iter.remove();
					downloadingTasks.remove(ioTask);
					downloader.writeBoolean(ioTask.getPriority(), false);
					((SceneDownloader) ioTask).cancel();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets startWifiUpdate pick this scene again on a later call.
	 */
	public final void removeFromUpdateQueue(int sceneId) {
		if (updateQueue != null) {
			try {
				synchronized (updateQueue) {
					for (Integer ids : updateQueue) {
						if (ids == sceneId) {
							try {
								updateQueue.remove(ids);
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the first slot for the scene, then stops TaskLifeService if nothing is pending and
	 * no ready ids remain.
	 */
	public final void removePendingDownload(int version) {
		try {
			if (pendingDownloads != null) {
				synchronized (pendingDownloads) {
					for (short count = 0; count < this.pendingDownloads.size(); ++count) {
						CacheSlot slotInformation = this.pendingDownloads
								.get(count);
						if (slotInformation.version == version) {
							this.pendingDownloads.remove(count);
							break;
						}
					}
					if (pendingDownloads.size() == 0
							&& (readySceneIds == null || readySceneIds.size() == 0)) {
						if (!TaskLifeService.isStopped()) {
							TaskLifeService.stop(AppConfig.context);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getSceneDownloadedSize(int sceneId) {
		return sceneDownloadedSizes.containsKey(sceneId) ? sceneDownloadedSizes
				.get(sceneId) : 0;
	}

	/**
	 * Example: a total of 1000 and an extra of 200 give 1200; with neither recorded the result is
	 * 0.
	 */
	public final int getSceneTotalSize(int sceneId) {
		int sceneTotalSize = getSceneSize(sceneId);
		return sceneTotalSize
				+ (sceneExtraSizes.containsKey(sceneId) ? sceneExtraSizes
						.get(sceneId) : 0);
	}

	public final synchronized void refreshScenes() {
		// 刷新场景列表优化
		if (refreshing && System.currentTimeMillis() - lastRefreshTime < 1000 * 60 * 2) {
			return;
		}
		if (!AppUtils.isSdCardMounted()) {
			return;
		}
		refreshing = true;
		lastRefreshTime = System.currentTimeMillis();
		try {
			File rootDir = new File(Environment.getExternalStorageDirectory()
					+ "/DockLock_Full/SceneData/");
			// A missing folder empties both caches.
			if (!rootDir.isDirectory() || !rootDir.exists()) {
				if (scenes != null)
					scenes.clear();
				if (readyScenes != null) {
					readyScenes.clear();
				}
				return;
			}
			if (readyScenes != null) {
				readyScenes.clear();
			} else {
				readyScenes = new ArrayList<SceneFileStore>();
			}
			// An empty cache loads every profile file. Otherwise the folder is rescanned only when
			// its entry count differs from the cache size; changed profiles are then added or
			// replaced, and ids whose file is gone are dropped.
			if (scenes.size() == 0) {
				String sceneFiles[] = rootDir.list();
				for (String relativePath : sceneFiles) {
					if (relativePath.contains(".")
							&& relativePath.contains("scene")) {
						SceneFileStore scene = SceneFileStore
								.loadIfExists("/DockLock_Full/SceneData/"
										+ relativePath);
						if (scene.loaded) {
							scenes.put(scene.getSceneId(), scene);
						}
					}
				}
			} else {
				String sceneFiles[] = rootDir.list();
				int sceneFileSize = 0;
				if (sceneFiles != null) {
					sceneFileSize = sceneFiles.length;
				}
				if (scenes.size() != sceneFileSize) {
					for (int i = 0; i < sceneFileSize; i++) {
						String relativePath = sceneFiles[i];
						if (relativePath.contains(".")
								&& relativePath.contains("scene")) {
							SceneFileStore scene = SceneFileStore
									.loadIfExists("/DockLock_Full/SceneData/"
											+ relativePath);
							if (scene.loaded) {
								int sceneId = scene.getSceneId();
								SceneFileStore temp = scenes.get(sceneId);
								if (temp == null) {
									scenes.append(sceneId, scene);
								} else if (temp != scene) {
									scenes.put(sceneId, scene);
								}
							}
						}
					}
					// 移除数据文件已不存在的场景
					int size = scenes.size();
					// Ids are collected first and removed afterwards, because removing while
					// indexing with keyAt would shift the positions.
					List<Integer> deletedSceneIdList = new ArrayList<Integer>();
					for (int i = 0; i < size; i++) {
						String sceneFileName = sceneFileName(scenes.keyAt(i));
						boolean exists = (new File(Environment
								.getExternalStorageDirectory()
								+ "/DockLock_Full/SceneData/"
								+ sceneFileName)).exists();
						if (!exists) {
							deletedSceneIdList.add(scenes.keyAt(i));
						}
					}
					int deletedSceneIdsSize = deletedSceneIdList.size();
					for (int i = 0; i < deletedSceneIdsSize; i++) {
						scenes.remove(deletedSceneIdList.get(i));
					}
				}
			}
			if (scenes.size() > 0) {
				try {
					int N = scenes.size();
					for (int i = 0; i < N; i++) {
						SceneFileStore scene = scenes.valueAt(i);
						if (scene != null) {
							String processState = scene
									.getProperty("processState");
							String sceneState = scene
									.getProperty("sceneState");
							// A scene in state 1 is listed only if ready when processState is 0 or
							// 1, and is listed regardless with any other processState. A scene in
							// any other state is always listed.
							if ("1".equals(sceneState)) {
								if ("1"
										.equals(sceneState)
										&& ("1".equals(processState) || "0"
												.equals(processState))) {
									if ("1"
											.equals(scene
													.getProperty("sceneReady"))) {
										readyScenes.add(scene);
									}
								} else {
									readyScenes.add(scene);
								}
							} else {
								readyScenes.add(scene);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sorting runs only when the cache is not empty.
				SceneUtils.sortScenes(readyScenes, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			refreshing = false;
			loaded = true;
		}
	}

}
