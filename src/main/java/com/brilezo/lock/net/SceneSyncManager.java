/*
 * Keeps on-disk scene records in step with scene lists delivered to this object, and forwards the
 * results to a LocalSceneCallback. Instance methods submit request tasks to the shared task pool,
 * and each request callback is built with this instance. For each incoming scene, a scene unknown
 * to the SceneManager singleton gets a new record from a prepare method and is registered; a known
 * scene's record is refreshed by an update method. Both kinds of method save the record and
 * collect the ids of scenes whose micro icon image file is absent. Two static listeners are shared
 * across instances and cleared by releaseCaches, while releaseAll drops only one instance's
 * callbacks and handler.
 */
package com.brilezo.lock.net;

import android.text.TextUtils;
import android.util.SparseArray;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.settings.sync.SceneUtils;
import com.telmerex.locker.api.dtd.LabelData;
import com.telmerex.locker.api.dtd.SceneData;
import com.telmerex.locker.api.dtd.SceneV2Data;
import com.brilezo.lock.cache.ResourceCache;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题本地数据加载管理类
 */
public final class SceneSyncManager implements SceneListCallback {
    private LabelCallback syncTask;
    private LabelSceneCallback pageTask;
    private SceneListCallback2 stateTask;
    private SceneIdsCallback listTask;
    /**
     * Static, so it is shared by every instance. releaseCaches releases its downloader and then
     * clears it.
     */
    private static UpdateDownloadListener sceneTaskManager;
    /**
     * Static and created lazily by any load that finds missing micro icons. After that it is kept
     * across instances until releaseCaches clears it.
     */
    private static EmptyDownloadListener pendingResourceTask;
    /**
     * Receives every result of this class. It becomes null after releaseAll, and each callback
     * method checks it before use.
     */
    private LocalSceneCallback resultHandler;
    private SceneListCallback3 resourceCheckTask;

    // taskMask selects which request callbacks this instance creates
    public SceneSyncManager(byte taskMask, LocalSceneCallback handler) {
        this.resultHandler = handler;
        // Each mask value creates exactly one group of request callbacks. Any other value, such as
        // 0 or 5, leaves all of them null, and the dispatch methods that read them then hand a
        // null callback to their task.
        switch (taskMask) {
            case 1:
                stateTask = new SceneListCallback2(this);
                break;
            case 2:
                listTask = new SceneIdsCallback(this);
                // Mask 2 needs two callbacks because runSceneListTask submits listTask while
                // onError submits resourceCheckTask.
                resourceCheckTask = new SceneListCallback3(this);
                break;
            case 3:
                syncTask = new LabelCallback(this);
                break;
            case 4:
                pageTask = new LabelSceneCallback(this);
                break;
        }
    }

    /**
     * Builds or refreshes the record for one SceneData, reading it from the SceneData folder under
     * the file name SceneManager derives from sceneCode. It saves the record and returns it. The
     * scene id is added to waitingIds when the micro icon image is not on disk; pass null to skip
     * that collection.
     */
    public static SceneFileStore prepareSceneRecord(SceneData sceneData, List<Integer> waitingIds) {
        // The icon url must be non-null here, because lastIndexOf is called on it directly.
        String iconUrl = sceneData.getIconUrl();
        int index = iconUrl.lastIndexOf("/");
        if (index >= 0) {
            iconUrl.substring(index + 1);
        }
        long id = sceneData.getSceneCode();
        String fileName = SceneManager.sceneFileName(sceneData.getSceneCode());
        String absolute = "/DockLock_Full/SceneData/" + fileName;
        SceneFileStore sceneFile = SceneFileStore.loadIfExists(absolute);
        // A record counts as existing only when it loaded, is not released and holds at least one
        // property. Anything else falls through to the first-time branch at the end of this if.
        if (sceneFile != null && sceneFile.loaded && !sceneFile.isReleased() && sceneFile.size() != 0) {
            sceneFile.setProperty("sceneId",String.valueOf(id));
            // Both keys default to "0" when absent. Only a scene with neither progress nor a lock
            // gets the icon and resource-version checks below.
            if ("0".equals(sceneFile.getProperty("processState","0")) && "0".equals(sceneFile.getProperty("sceneLocked","0"))) {
                sceneFile.setProperty("sceneZName", sceneData.getZhName());
                sceneFile.setProperty("sceneEName", sceneData.getEnName());
                sceneFile.setProperty("authorId", String.valueOf(sceneData.getAuthorId()));
                sceneFile.setProperty("authorName",sceneData.getAuthorName());
                sceneFile.setProperty("newCount", String.valueOf(sceneData.getnCount()));
                sceneFile.setProperty("updateCount", String.valueOf(sceneData.getuCount()));
                sceneFile.setProperty("updateTime", String.valueOf(sceneData.getUpdateTime()));
                sceneFile.setProperty("intro", sceneData.getIntro());
                sceneFile.setProperty("channel", String.valueOf(sceneData.getChannel()));
                sceneFile.setProperty("hasFairy", sceneData.isHasFairy() ? "1" : "0");
                sceneFile.setProperty("sceneTotalSize", String.valueOf(sceneData.getTotalSize()));
                if ((TextUtils.isEmpty(sceneFile.getProperty("microiconName")) ||
                        !sceneData.getIconUrl().equals(sceneFile.getProperty("microiconUrl", "")))) {
                    if (!TextUtils.isEmpty(sceneData.getIconMicro()))
                        //设置iconURL
                    sceneFile.setProperty("microiconUrl", sceneData.getIconMicro());
                }
                if (!TextUtils.isEmpty(sceneData.getIconUrl()))
                sceneFile.setProperty("iconDownURL", sceneData.getIconUrl());
                if (!TextUtils.isEmpty(sceneData.getIconHd()))
                sceneFile.setProperty("iconHd", sceneData.getIconHd());
                if (!TextUtils.isEmpty(sceneData.getIconMicro()))
                sceneFile.setProperty("microiconUrl", sceneData.getIconMicro());
                // Versions are compared as strings. With server version 8 and a stored "7", the
                // block runs. With a stored "8", it is skipped. A record without severResVersion
                // reads "0", so any non-zero server version enters the block.
                if (!String.valueOf(sceneData.getResVersion()).equals(sceneFile.getProperty("severResVersion", "0"))) {
                    ResourceCache cache = ResourceCache.loadIfExists("/DockLock_Full/Scene" + id + "/res.ini");
                    // The stored server version is updated before res.ini is consulted, so the
                    // record keeps the new version whichever branch follows.
                    sceneFile.setProperty("severResVersion", String.valueOf(sceneData.getResVersion()));
                    // If res.ini already carries the server version, the resources are current.
                    // Otherwise a scene marked sceneReady "1" is moved to sceneState "2", and any
                    // other scene keeps its state.
                    if (String.valueOf(sceneData.getResVersion()).equals(cache.getProperty("resVersion"))) {
                        sceneFile.setProperty("severResVersion", String.valueOf(sceneData.getResVersion()));
                    } else {
                        if ("1".equals(sceneFile.getProperty("sceneReady","0"))) {
                            sceneFile.setProperty("sceneState", "2");
                        }
                    }
                    // A non-empty res.ini whose resVersion differs gets resState "1". An empty one
                    // is seeded with the scene id, resState "1", zero versions and empty addresses
                    // for the script, sprite, image and media parts.
                    if (cache.size() != 0) {
                        if (!cache.getProperty("resVersion").equals(String.valueOf(sceneData.getResVersion()))) {
                            cache.setProperty("resState", "1");
                        }
                    } else {
                        cache.setProperty("sceneId",String.valueOf(id));
                        cache.setProperty("resState", "1");
                        cache.setProperty("resVersion", "0");
                        cache.setProperty("scriptVersion", "0");
                        cache.setProperty("scriptAddress", "");
                        cache.setProperty("spriteVersion", "0");
                        cache.setProperty("spriteAddress", "");
                        cache.setProperty("imageVersion", "0");
                        cache.setProperty("imageAddress", "");
                        cache.setProperty("mediaVersion", "0");
                        cache.setProperty("mediaAddress", "");
                    }
                    // A failed save is only printed. The scene record itself is still updated and
                    // saved later.
                    try {
                        cache.save();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Called after save, so the properties are written first and then dropped from
                    // the in-memory cache object.
                    cache.clear();
                }
            } else {//以下是处理有进度或已锁定的主题
                // A scene with progress or a lock gets its metadata and severResVersion
                // overwritten directly. There is no res.ini check, and sceneState stays as stored.
                sceneFile.setProperty("sceneZName", sceneData.getZhName());
                sceneFile.setProperty("sceneEName", sceneData.getEnName());
                sceneFile.setProperty("severResVersion", String.valueOf(sceneData.getResVersion()));
                sceneFile.setProperty("authorId", String.valueOf(sceneData.getAuthorId()));
                sceneFile.setProperty("authorName", sceneData.getAuthorName());
                sceneFile.setProperty("newCount", String.valueOf(sceneData.getnCount()));
                sceneFile.setProperty("updateCount", String.valueOf(sceneData.getuCount()));
                sceneFile.setProperty("updateTime", String.valueOf(sceneData.getUpdateTime()));
                sceneFile.setProperty("intro", sceneData.getIntro());
                sceneFile.setProperty("channel", String.valueOf(sceneData.getChannel()));
                sceneFile.setProperty("hasFairy", sceneData.isHasFairy() ? "1" : "0");
                sceneFile.setProperty("sceneTotalSize", String.valueOf(sceneData.getTotalSize()));
                if (!TextUtils.isEmpty(sceneData.getIconUrl()))
                sceneFile.setProperty("iconDownURL", sceneData.getIconUrl());
                if (!TextUtils.isEmpty(sceneData.getIconHd()))
                sceneFile.setProperty("iconHd", sceneData.getIconHd());
                if (!TextUtils.isEmpty(sceneData.getIconMicro()))
                sceneFile.setProperty("microiconUrl", sceneData.getIconMicro());
            }
        } else {//初次进入新的主题
            // This branch writes into the object returned by loadIfExists, so it depends on that
            // object existing even when no file loaded. New records start with sceneState "1",
            // iconState "1", and processState and sceneLocked at "0".
            sceneFile.setProperty("sceneId", String.valueOf(id));
            sceneFile.setProperty("sceneZName", sceneData.getZhName());
            sceneFile.setProperty("sceneEName", sceneData.getEnName());
            sceneFile.setProperty("iconState", "1");
            sceneFile.setProperty("severResVersion", String.valueOf(sceneData.getResVersion()));
            sceneFile.setProperty("sceneState", "1");
            sceneFile.setProperty("processState", "0");
            sceneFile.setProperty("sceneLocked", "0");
            sceneFile.setProperty("authorId", String.valueOf(sceneData.getAuthorId()));
            sceneFile.setProperty("authorName", sceneData.getAuthorName());
            sceneFile.setProperty("newCount", String.valueOf(sceneData.getnCount()));
            sceneFile.setProperty("updateCount", String.valueOf(sceneData.getuCount()));
            sceneFile.setProperty("updateTime", String.valueOf(sceneData.getUpdateTime()));
            sceneFile.setProperty("intro", sceneData.getIntro());
            sceneFile.setProperty("channel", String.valueOf(sceneData.getChannel()));
            sceneFile.setProperty("sceneTotalSize", String.valueOf(sceneData.getTotalSize()));
            sceneFile.setProperty("hasFairy", sceneData.isHasFairy() ? "1" : "0");
            if (!TextUtils.isEmpty(sceneData.getIconUrl()))
            sceneFile.setProperty("iconDownURL", sceneData.getIconUrl());
            if (!TextUtils.isEmpty(sceneData.getIconHd()))
            sceneFile.setProperty("iconHd", sceneData.getIconHd());
            if (!TextUtils.isEmpty(sceneData.getIconMicro()))
            sceneFile.setProperty("microiconUrl", sceneData.getIconMicro());
        }
        // The micro icon name is the text after the last slash, so "a/b/m12.png" gives "m12.png".
        // A url without a slash is used whole, and a null url skips the block below.
        String microiconUrl = sceneData.getIconMicro();
        String microiconName = microiconUrl;
        index = microiconUrl == null ? -1 : microiconUrl.lastIndexOf("/");
        if (index >= 0) {
            microiconName = microiconUrl.substring(index + 1);
        }
        if (microiconName != null) {
            sceneFile.setProperty("microiconName",microiconName);
            // The icon path is relative to AppConfig.storageRoot. For example, scene 42 with
            // "m12.png" is checked at .../DockLock_Full/Scene42/IMAGE/m12.png.
            String s = "/DockLock_Full/Scene"+id+"/IMAGE/"+microiconName;
            File f = new File(AppConfig.storageRoot + s);
            boolean b = f.exists();
            if (!b) {
                sceneFile.setProperty("microiconName", microiconName);
                // The id is narrowed to int before it is queued. One call adds it at most once.
                if (waitingIds != null /*要下载*/)
                waitingIds.add((int)id);
            }
        }
        // iconName comes from the record's getIconUrl(), not from sceneData, so it follows
        // whatever the record holds after the writes above.
        String storedIconUrl = sceneFile.getIconUrl();
        String iconName = storedIconUrl;
        int storedSlash = storedIconUrl == null ? -1 : storedIconUrl.lastIndexOf("/");
        if (storedSlash >= 0) {
            iconName = storedIconUrl.substring(storedSlash + 1);
        }
        if (iconName != null)
        sceneFile.setProperty("iconName", iconName);
        // funcType, sceneType and updateTime are written on every path, whatever branch ran above.
        sceneFile.setProperty("funcType", String.valueOf(sceneData.getFuncType()));
        sceneFile.setProperty("sceneType", String.valueOf(sceneData.getSceneType()));
        sceneFile.setProperty("updateTime", String.valueOf(sceneData.getUpdateTime()));
        // Called before save, so anything it sets on the record goes out in the same write.
        sceneFile.markSceneTime();
        // A failed save is printed only. The record is returned either way, so callers can
        // register it even when nothing reached disk.
        try {
            sceneFile.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sceneFile;
    }

    /**
     * The V2 counterpart of prepareSceneRecord stores fewer fields: name, funcType, sceneType,
     * micro icon and updateTime. It has no res.ini or version handling, no iconName and no
     * markSceneTime. It shares the missing-icon rule for waitingIds.
     */
    private static SceneFileStore prepareSceneV2Record(SceneV2Data data, List<Integer>waitingIds) {
        String fileName = SceneManager.sceneFileName(data.getSceneCode());
        String absolute = "/DockLock_Full/SceneData/" + fileName;
        long id = data.getSceneCode();
        SceneFileStore sceneFile = SceneFileStore.loadIfExists(absolute);
        // This is the inverse of the existence test in prepareSceneRecord. A record that is
        // missing, unloaded, released or empty gets first-time defaults: sceneState "1", and
        // processState and sceneLocked at "0".
        if (sceneFile == null || !sceneFile.loaded || sceneFile.isReleased() || sceneFile.size() == 0) {
            sceneFile.setProperty("sceneId", String.valueOf(id));
            sceneFile.setProperty("sceneZName", data.getZhName());
            sceneFile.setProperty("funcType", String.valueOf(data.getFuncType()));
            sceneFile.setProperty("sceneType", String.valueOf(data.getSceneType()));
            sceneFile.setProperty("sceneState", "1");
            sceneFile.setProperty("processState", "0");
            sceneFile.setProperty("sceneLocked", "0");
            if(!TextUtils.isEmpty(data.getIconMicro()))
            sceneFile.setProperty("microiconUrl",data.getIconMicro());
        }else {
            sceneFile.setProperty("sceneId", String.valueOf(id));
            // Both branches write the same fields. The unlocked branch calls intValue() on
            // sceneType, so it needs a non-null value, while String.valueOf in the other branch
            // would store "null".
            if ("0".equals(sceneFile.getProperty("processState", "0")) && "0".equals(sceneFile.getProperty("sceneLocked", "0"))) {
                sceneFile.setProperty("sceneZName", data.getZhName());
                sceneFile.setProperty("funcType", String.valueOf(data.getFuncType()));
                sceneFile.setProperty("sceneType",String.valueOf(data.getSceneType().intValue()));
                if(!TextUtils.isEmpty(data.getIconMicro()))
                sceneFile.setProperty("microiconUrl",data.getIconMicro());
            }else {//以下是处理有进度或已锁定的主题
                sceneFile.setProperty("sceneZName", data.getZhName());
                sceneFile.setProperty("funcType",String.valueOf(data.getFuncType()));
                sceneFile.setProperty("sceneType",String.valueOf(data.getSceneType()));
                if(!TextUtils.isEmpty(data.getIconMicro()))
                sceneFile.setProperty("microiconUrl",data.getIconMicro());
            }
        }
        // updateTime is written on every path before the icon check.
        sceneFile.setProperty("updateTime",String.valueOf(data.getUpdateTime()));
        String microiconUrl = data.getIconMicro();
        String microiconName = microiconUrl;
        int index = microiconUrl == null ? - 1 : microiconUrl.lastIndexOf("/");
        if (index >= 0) {
            microiconName = microiconUrl.substring(index + 1);
        }
        // The name is the text after the last slash, or the whole url when there is none. A null
        // url skips the icon check entirely.
        if (microiconName != null) {
            sceneFile.setProperty("microiconName",microiconName);
            String s = "/DockLock_Full/Scene"+id+"/IMAGE/"+microiconName;
            File f = new File(AppConfig.storageRoot+s);
            boolean b = f.exists();
            if (!b) {
                if (waitingIds != null /*要下载*/)
                    waitingIds.add((int) id);
            }
        }
        // A failed save is only printed, and the in-memory record is still returned.
        try {
            sceneFile.save();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return sceneFile;
    }

    /**
     * Releases the shared scene task's downloader before dropping the reference, then clears both
     * static listeners. When both are already null, nothing happens.
     */
    public static void releaseCaches() {
        if(pendingResourceTask != null) {
            EmptyDownloadListener task = pendingResourceTask;
            pendingResourceTask = null;
        }
        if(sceneTaskManager != null) {
            UpdateDownloadListener sceneTask = sceneTaskManager;
            if(sceneTask.downloader != null) {
                sceneTask.downloader.release();
                sceneTask.downloader = null;
            }
            sceneTaskManager = null;
        }
    }

    /**
     * Refreshes a record already held by SceneManager from SceneData and saves it. It uses the
     * same three cases as prepareSceneRecord: empty record, unlocked scene, and scene with
     * progress or a lock. It returns nothing, and sf must be non-null because even the empty case
     * writes into it.
     */
    public static void updateSceneRecord(SceneFileStore sf, SceneData sd, List<Integer>waitingIds) {
        String iconUrl = sd.getIconUrl();
        int slash = iconUrl.lastIndexOf("/");
        if(slash >= 0) {
            iconUrl.substring(slash + 1);
        }

        long id = sd.getSceneCode();
        // Unlike prepareSceneRecord, this test ignores the loaded flag. Only released or empty
        // records get first-time defaults.
        if(sf == null || sf.isReleased() || sf.size() == 0) {
            sf.setProperty("sceneId", String.valueOf(id));
            sf.setProperty("sceneZName", sd.getZhName());
            sf.setProperty("sceneEName", sd.getEnName());
            sf.setProperty("iconState", "1");
            sf.setProperty("severResVersion", String.valueOf(sd.getResVersion()));
            sf.setProperty("sceneState", "1");
            sf.setProperty("processState", "0");
            sf.setProperty("sceneLocked", "0");
            sf.setProperty("authorId", String.valueOf(sd.getAuthorId()));
            sf.setProperty("authorName", sd.getAuthorName());
            sf.setProperty("newCount", String.valueOf(sd.getnCount()));
            sf.setProperty("updateCount", String.valueOf(sd.getuCount()));
            sf.setProperty("updateTime", String.valueOf(sd.getUpdateTime()));
            sf.setProperty("intro", sd.getIntro());
            sf.setProperty("channel", String.valueOf(sd.getChannel()));
            sf.setProperty("sceneTotalSize", String.valueOf(sd.getTotalSize()));
            sf.setProperty("hasFairy", sd.isHasFairy()?"1":"0");
            if(!TextUtils.isEmpty(sd.getIconUrl())) {
                sf.setProperty("iconDownURL", sd.getIconUrl());
            }

            if(!TextUtils.isEmpty(sd.getIconHd())) {
                sf.setProperty("iconHd", sd.getIconHd());
            }

            if(!TextUtils.isEmpty(sd.getIconMicro())) {
                sf.setProperty("microiconUrl", sd.getIconMicro());
            }
        } else if("0".equals(sf.getProperty("processState", "0")) && "0".equals(sf.getProperty("sceneLocked", "0"))) {
            sf.setProperty("sceneZName", sd.getZhName());
            sf.setProperty("sceneEName", sd.getEnName());
            sf.setProperty("authorId", String.valueOf(sd.getAuthorId()));
            sf.setProperty("authorName", sd.getAuthorName());
            sf.setProperty("newCount", String.valueOf(sd.getnCount()));
            sf.setProperty("updateCount", String.valueOf(sd.getuCount()));
            sf.setProperty("updateTime", String.valueOf(sd.getUpdateTime()));
            sf.setProperty("intro", sd.getIntro());
            sf.setProperty("channel", String.valueOf(sd.getChannel()));
            sf.setProperty("sceneTotalSize", String.valueOf(sd.getTotalSize()));
            sf.setProperty("hasFairy", sd.isHasFairy()?"1":"0");
            if(!TextUtils.isEmpty(sd.getIconUrl())) {
                sf.setProperty("iconDownURL", sd.getIconUrl());
            }

            if(!TextUtils.isEmpty(sd.getIconHd())) {
                sf.setProperty("iconHd", sd.getIconHd());
            }

            if(!TextUtils.isEmpty(sd.getIconMicro())) {
                sf.setProperty("microiconUrl", sd.getIconMicro());
            }

            // With server version 8 and a stored "7", res.ini for that scene is opened. A matching
            // resVersion there leaves sceneState alone. A different one sets sceneState "2" only
            // if sceneReady is "1".
            if(!String.valueOf(sd.getResVersion()).equals(sf.getProperty("severResVersion", "0"))) {
                ResourceCache iconMicro1 = ResourceCache.loadIfExists("/DockLock_Full/Scene" + id + "/res.ini");
                sf.setProperty("severResVersion", String.valueOf(sd.getResVersion()));
                if(String.valueOf(sd.getResVersion()).equals(iconMicro1.getProperty("resVersion"))) {
                    sf.setProperty("severResVersion", String.valueOf(sd.getResVersion()));
                } else if("1".equals(sf.getProperty("sceneReady", "0"))) {
                    sf.setProperty("sceneState", "2");
                }

                // A non-empty res.ini with a different version gets resState "1". An empty file is
                // seeded with zero versions and empty part addresses, the same as in
                // prepareSceneRecord.
                if(iconMicro1.size() != 0) {
                    if(!iconMicro1.getProperty("resVersion").equals(String.valueOf(sd.getResVersion()))) {
                        iconMicro1.setProperty("resState", "1");
                    }
                } else {
                    iconMicro1.setProperty("sceneId", String.valueOf(id));
                    iconMicro1.setProperty("resState", "1");
                    iconMicro1.setProperty("resVersion", "0");
                    iconMicro1.setProperty("scriptVersion", "0");
                    iconMicro1.setProperty("scriptAddress", "");
                    iconMicro1.setProperty("spriteVersion", "0");
                    iconMicro1.setProperty("spriteAddress", "");
                    iconMicro1.setProperty("imageVersion", "0");
                    iconMicro1.setProperty("imageAddress", "");
                    iconMicro1.setProperty("mediaVersion", "0");
                    iconMicro1.setProperty("mediaAddress", "");
                }

                try {
                    iconMicro1.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Cleared only after the save attempt, so the properties are written before being
                // dropped from memory.
                iconMicro1.clear();
            }
        } else {
            // A scene with progress or a lock has severResVersion overwritten without any res.ini
            // check, and sceneState is left unchanged.
            sf.setProperty("sceneZName",sd.getZhName());
            sf.setProperty("sceneEName",sd.getEnName());
            sf.setProperty("severResVersion",String.valueOf(sd.getResVersion()));
            sf.setProperty("authorId",String.valueOf(sd.getAuthorId()));
            sf.setProperty("authorName",sd.getAuthorName());
            sf.setProperty("newCount", String.valueOf(sd.getnCount()));
            sf.setProperty("updateCount",String.valueOf(sd.getuCount()));
            sf.setProperty("updateTime", String.valueOf(sd.getUpdateTime()));
            sf.setProperty("intro",sd.getIntro());
            sf.setProperty("channel", String.valueOf(sd.getChannel()));
            sf.setProperty("sceneTotalSize", String.valueOf(sd.getTotalSize()));
            sf.setProperty("hasFairy",sd.isHasFairy()?"1":"0");
            if(!TextUtils.isEmpty(sd.getIconUrl())) {
                sf.setProperty("iconDownURL",sd.getIconUrl());
            }

            if(!TextUtils.isEmpty(sd.getIconHd())) {
                sf.setProperty("iconHd", sd.getIconHd());
            }

            if(!TextUtils.isEmpty(sd.getIconMicro())) {
                sf.setProperty("microiconUrl", sd.getIconMicro());
            }
        }

        String microiconUrl = sd.getIconMicro();
        String microiconName = microiconUrl;
        int microSlash = microiconUrl == null?-1:microiconUrl.lastIndexOf("/");
        if(microSlash >= 0) {
            microiconName = microiconUrl.substring(microSlash + 1);
        }

        // A micro icon url gives a name, which is stored on the record. The scene id is queued
        // when the file under Scene<id>/IMAGE is absent and waitingIds is non-null.
        if(microiconName != null) {
            sf.setProperty("microiconName", microiconName);
            File f = new File(AppConfig.storageRoot + "/DockLock_Full/Scene" + id + "/IMAGE/" + microiconName);
            boolean b = f.exists();
            if(!b && waitingIds != null) {
                waitingIds.add((int)id);
            }
        }

        // iconName follows the record's own getIconUrl() after the writes above, not sd directly.
        String storedIconUrl = sf.getIconUrl();
        String iconName = storedIconUrl;
        int storedSlash = storedIconUrl == null?-1:storedIconUrl.lastIndexOf("/");
        if(storedSlash >= 0) {
            iconName = storedIconUrl.substring(storedSlash + 1);
        }
        if(iconName != null)
        sf.setProperty("iconName",iconName);
        sf.setProperty("funcType",String.valueOf(sd.getFuncType()));
        // sceneId is written here on every path, after the branch.
        sf.setProperty("sceneId", String.valueOf(id));
        sf.setProperty("sceneType", String.valueOf(sd.getSceneType()));
        // Called before save, so anything it sets is persisted in the same write.
        sf.markSceneTime();
        try {
            sf.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes an existing record from V2 data with no branching on progress or lock. The whole
     * body is guarded, so any exception is printed and the steps after it, including save, are
     * skipped.
     */
    private static void updateSceneV2Record(SceneFileStore sf, SceneV2Data data, List<Integer>waitingIds) {
        try {
            long id = data.getSceneCode();
            String microiconUrl = data.getIconMicro();
            String microiconName = null;
            int index = microiconUrl == null ?-1:microiconUrl.lastIndexOf("/");
            if (index >= 0)
                microiconName = microiconUrl.substring(index+1);
            id = data.getSceneCode();
            sf.setProperty("sceneId",String.valueOf(id));
            sf.setProperty("funcType",String.valueOf(data.getFuncType()));
            // intValue() needs a non-null sceneType. A null one throws here, the outer catch
            // prints it, and updateTime, the icon fields and the save are all skipped.
            sf.setProperty("sceneType",String.valueOf(data.getSceneType().intValue()));
            sf.setProperty("updateTime",String.valueOf(data.getUpdateTime()));
            if(!TextUtils.isEmpty(data.getIconMicro()))
            sf.setProperty("microiconUrl",data.getIconMicro());
            String abc = data.getIconMicro();
            String iconName5 = abc;
            // The name is the text after the last slash. A url without a slash is used whole, for
            // example "m12.png" stays "m12.png".
            int i9_2 = abc == null?-1:abc.lastIndexOf("/");
            if(i9_2 >= 0) {
                iconName5 = abc.substring(i9_2 + 1);
            }
            if (iconName5 != null) {
                sf.setProperty("microiconName", iconName5);
                File f = new File(AppConfig.storageRoot+"/DockLock_Full/Scene"+id+"/IMAGE/"+iconName5);
                boolean b = f.exists();
                // The id is queued only when the icon file is absent under Scene<id>/IMAGE and a
                // list was passed in.
                if (!b) {
                    if (waitingIds != null)
                    //get to download
                    waitingIds.add((int) id);
                }
            }
            // A failed save is printed here. The outer catch is not reached, so the method ends
            // quietly.
            try {
                sf.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e)  {
            e.printStackTrace();
        }
    }

    /**
     * Handles a page of V2 scenes. Each scene is created or updated in incoming order, and the
     * full list goes to onLocalScenesLoaded together with the cursor.
     */
    @Override
    public final void onScenesLoaded(List<SceneV2Data> data, long cursor) {
        try {
            if(data != null && data.size() != 0) {
                List<Integer> iconRequest = new ArrayList<>();
                List<SceneFileStore> results = new ArrayList<>();
                List<SceneFileStore> records = new ArrayList<>();//newly created records
                for (SceneV2Data data1 : data) {
                    SceneFileStore record2 = null;
                    // Membership is checked by sceneCode. A record is created only for codes
                    // SceneManager does not hold yet.
                    if (!SceneManager.getInstance().hasScene(data1.getSceneCode())) {
                        record2 = prepareSceneV2Record(data1,iconRequest);
                        // Each new record is put into SceneManager right away, so a later
                        // duplicate code in the same batch takes the update path. The new records
                        // are then passed together to addScenes after the loop.
                        SceneManager.getInstance().putScene(record2);
                        records.add(record2);
                        results.add(record2);
                    }else {
                        record2 = SceneManager.getInstance().getScene(data1.getSceneCode());
                        updateSceneV2Record(record2,data1,iconRequest);
                        results.add(record2);
                    }
                }
                if (records.size() > 0) {
                    SceneManager.getInstance().addScenes(records);
                }
                // Any queued icon id makes sure the shared pending listener exists. It is created
                // once and kept in the static field for later loads.
                if(iconRequest.size() != 0/*if is need to download icon*/) {
                    if(pendingResourceTask == null) {
                        pendingResourceTask = new EmptyDownloadListener();
                    }
                    EmptyDownloadListener load = pendingResourceTask;
                }
                if (resultHandler != null) {
                    // The cursor is narrowed to int, so values beyond int range wrap. For example,
                    // 4294967297L arrives as 1.
                    resultHandler.onLocalScenesLoaded(results, (int)cursor);
                }
            } else if(resultHandler != null) {
                resultHandler.onLocalScenesLoaded(null, 0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same create-or-update flow as onScenesLoaded for a later page, but reports
     * through onMoreLocalScenesLoaded.
     */
    @Override
    public final void onMoreScenesLoaded(List<SceneV2Data> data, long cursor) {
        try {
            if(data != null && data.size() != 0) {
                List<Integer> iconRequest = new ArrayList<>();
                List<SceneFileStore> result = new ArrayList<>();
                List<SceneFileStore> records = new ArrayList<>();
                for (SceneV2Data data1 : data) {
                    SceneFileStore record1 = null;
                    if (!SceneManager.getInstance().hasScene(data1.getSceneCode())) {
                        record1 = prepareSceneV2Record(data1,iconRequest);
                        SceneManager.getInstance().putScene(record1);
                        records.add(record1);
                        result.add(record1);
                    }else {
                        record1 = SceneManager.getInstance().getScene(data1.getSceneCode());
                        updateSceneV2Record(record1,data1,iconRequest);
                        result.add(record1);
                    }
                }
                // Only newly created records are passed to addScenes. Updated ones are already
                // held by SceneManager.
                if (records.size() > 0) {
                    SceneManager.getInstance().addScenes(records);
                }
                if(iconRequest.size() != 0) {
                    if(pendingResourceTask == null) {
                        pendingResourceTask = new EmptyDownloadListener();
                    }
                    EmptyDownloadListener task = pendingResourceTask;
                }
                if (resultHandler != null) {
                    // The cursor is narrowed to int here too, and values past int range wrap.
                    resultHandler.onMoreLocalScenesLoaded(result, (int)cursor);
                }
            } else {
                // A null or empty page reports a null list and cursor 0 through the same method.
                if (resultHandler != null){
                    resultHandler.onMoreLocalScenesLoaded(null, 0);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the SceneData variant with no cursor. New scenes go through prepareSceneRecord,
     * known ones through updateSceneRecord, and the combined list goes to onLocalSceneListLoaded.
     */
    @Override
    public final void onSceneListLoaded(List<SceneData> data) {
        try {
            if(data != null && data.size() != 0) {
                List<Integer> iconRequest = new ArrayList<>();
                List<SceneFileStore> results = new ArrayList<>();
                List<SceneFileStore> records = new ArrayList<>();//newly created records
                for (SceneData sd : data) {
                    SceneFileStore record3 = null;
                    if (!SceneManager.getInstance().hasScene(sd.getSceneCode())) {
                        record3 = prepareSceneRecord(sd,iconRequest);
                        SceneManager.getInstance().putScene(record3);
                        records.add(record3);
                        results.add(record3);
                    }else {
                        record3 = SceneManager.getInstance().getScene(sd.getSceneCode());
                        // The record comes from SceneManager. updateSceneRecord saves it in place,
                        // so nothing is re-registered.
                        updateSceneRecord(record3,sd,iconRequest);
                        results.add(record3);
                    }
                }
                if (records.size() > 0) {
                    SceneManager.getInstance().addScenes(records);
                }
                if(iconRequest.size() != 0/*if is need to download icon*/) {
                    if(pendingResourceTask == null) {
                        pendingResourceTask = new EmptyDownloadListener();
                    }
                    EmptyDownloadListener load = pendingResourceTask;
                }
                if (resultHandler != null) {
                    resultHandler.onLocalSceneListLoaded(results);
                }
            } else if(resultHandler != null) {
                // An empty or null list is reported as null.
                resultHandler.onLocalSceneListLoaded(null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the no-data signal straight to the handler when one is set. Exceptions thrown by the
     * handler are printed, not rethrown.
     */
    @Override
    public final void onNoData() {
        try {
            if(resultHandler != null) {
                resultHandler.onNoLocalData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a SceneListTask that carries stateTask and the three longs unchanged. There is no
     * network check, and nothing is submitted when the task pool is null.
     */
    public final void dispatchThreeIds(long from, long size, long max) {
        try {
            // stateTask is non-null only when this instance was built with mask 1.
            SceneListCallback2 task = this.stateTask;
            try {
                if(com.brilezo.lock.config.AppConfig.taskPool != null) {
                    com.brilezo.lock.config.AppConfig.taskPool.submit(null, null, new SceneListTask(task, from, size, max));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a SceneIdsRequest with listTask. It returns silently when there is no network, and
     * it also does nothing when the context or the task pool is null.
     */
    public final void runSceneListTask() {
        try {
            SceneIdsCallback callback = this.listTask;
            try {
                if(com.brilezo.lock.config.AppConfig.context != null) {
                    if(!NetworkUtils.isNetworkAvailable(com.brilezo.lock.config.AppConfig.context)) {
                        return;
                    }

                    if(com.brilezo.lock.config.AppConfig.taskPool != null) {
                        com.brilezo.lock.config.AppConfig.taskPool.submit(null, null, new SceneIdsRequest(callback));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a LabelTask only when syncTask exists, which requires mask 3 in the constructor.
     */
    public final void runSyncTask() {
        try {
            if(this.syncTask != null) {
                LabelCallback ex = this.syncTask;
                try {
                    if(com.brilezo.lock.config.AppConfig.taskPool != null) {
                        com.brilezo.lock.config.AppConfig.taskPool.submit(null, null, new LabelTask(ex));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a comma-separated id list. If every id has a cached scene, the sorted list is
     * reported. Otherwise the missing ids are requested again through resourceCheckTask, and in
     * that case the handler is not called here.
     */
    @Override
    public final void onError(String scIds) {
        StringBuilder from = null;
        if(scIds != null) {
            String[] condIt = scIds.split(",");
            List<SceneFileStore> list = SceneUtils.findScenesByIds(condIt);
            SceneUtils.sortScenes(list, false);
            // A size mismatch means some ids are not cached. For input "3,5,9" with 5 and 9
            // missing, the loop below builds "5,9".
            if(list.size() != condIt.length) {
                // collect the ids that are not cached locally yet
                String missingId;
                try {
                    SparseArray<SceneFileStore> scenes = SceneManager.getInstance().scenes;
                    String[] ids = condIt;
                    int count = condIt.length;
                    for(int i = 0; i < count; ++i) {
                        missingId = ids[i];
                        // Each id is parsed with Integer.parseInt. A non-numeric id throws, the
                        // catch below prints it, and the ids collected before it are still used.
                        if(scenes.get(Integer.parseInt(missingId)) == null) {
                            if(from == null) {
                                from = new StringBuilder();
                                from.append(missingId);
                            } else {
                                from.append("," + missingId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request goes out only when some id is missing and the network is available.
                // Otherwise nothing is reported for this call.
                if(from != null && NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
                    SceneListCallback3 task = this.resourceCheckTask;
                    missingId = from.toString();
                    // AppConfig.kernelVersion is passed to SceneListTask2 as its long argument.
                    long time = AppConfig.kernelVersion;
                    try {
                        if(com.brilezo.lock.config.AppConfig.taskPool != null) {
                            com.brilezo.lock.config.AppConfig.taskPool.submit(null, null, new SceneListTask2(task, missingId, time));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(this.resultHandler != null && this.resultHandler != null) {
                this.resultHandler.onLocalSceneListLoaded(list);
            }
        } else if(this.resultHandler != null) {
            this.resultHandler.onLocalSceneListLoaded(null);
        }
    }

    /**
     * Submits a LabelSceneTask with pageTask, which is set only for mask 4, and the four longs
     * unchanged. Exceptions from the submit are dropped without being printed.
     */
    public final void dispatchFourIds(long arg1, long arg2, long arg3, long arg4) {
        try {
            LabelSceneCallback task = this.pageTask;
            try {
                if(com.brilezo.lock.config.AppConfig.taskPool != null) {
                    com.brilezo.lock.config.AppConfig.taskPool.submit(null, null, new LabelSceneTask(task, arg1, arg2, arg3, arg4));
                }
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the label list to the handler as received, null included.
     */
    @Override
    public final void onLabelsLoaded(List<LabelData> data) {
        try {
            if(this.resultHandler != null) {
                this.resultHandler.onLocalLabelsLoaded(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every request callback and the handler, so later results reach no handler. The static
     * listeners stay until releaseCaches. Dispatch methods still submit tasks with null callbacks,
     * except runSyncTask, which checks its callback first.
     */
    public final void releaseAll() {
        try {
            this.syncTask = null;
            this.pageTask = null;
            this.stateTask = null;
            this.listTask = null;
            this.resourceCheckTask = null;
            this.resultHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
