package com.telmerex.flocker.settings.sync;

import android.content.Context;
import android.util.SparseArray;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;

import java.util.ArrayList;
import java.util.List;

public final class SceneUtils {
    public static List<SceneFileStore> sceneList = null;

    public static int getCurrentSceneId() {
        FlockerStore flockerStore = new FlockerStore(FLockerApp.appContext);
        int nSceneId = flockerStore.getFlockerLevel();
        flockerStore.release();
        return nSceneId;
    }

    public static int getSceneColor(Context context, SceneFileStore sceneFile) {
        int state = SceneUtils.getSceneState(sceneFile);
        int processstate = SceneUtils.getProcessState(sceneFile);
        int color;
        if (processstate == 0 && (state == 3 || state == 2)) {
            color = context.getResources().getColor(R.color.scenestatus_ui_red);
        } else {
            color = context.getResources().getColor(R.color.scenestatus_ui_black);
        }
        return color;
    }

    public static SceneFileStore getSceneAt(List<SceneFileStore> clonedSceneList, int position) {
        return clonedSceneList != null && clonedSceneList.size() > position && position >= 0
                ? clonedSceneList.get(position)
                : null;
    }

    public static List<SceneFileStore> findScenesByIds(String[] ids) {
        List<SceneFileStore> result = null;
        if (ids != null && ids.length > 0) {
            SparseArray<SceneFileStore> cachedScenes = SceneManager.getInstance().scenes;
            result = new ArrayList<SceneFileStore>();
            for (String idStr : ids) {
                try {
                    SceneFileStore scene = cachedScenes.get(Integer.parseInt(idStr));
                    if (scene != null) {
                        result.add(scene);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return result;
    }

    public static void sortScenes(List<SceneFileStore> clonedSceneList, boolean fitCurrent) {
        int currentId = getCurrentSceneId();
        int size = clonedSceneList == null ? 0 : clonedSceneList.size();
        if (size != 0) {
            try {
                for (int i = 0; i < size - 1; i++) {
                    for (int j = i + 1; j < size; j++) {
                        SceneFileStore tempLeft = clonedSceneList.get(j);
                        long iUpdateTime = getUpdateTime(tempLeft);
                        SceneFileStore tempRight = clonedSceneList.get(i);
                        long jUpdateTime = getUpdateTime(tempRight);
                        if (fitCurrent) {
                            boolean isCurrentLeft = currentId == tempLeft.getSceneId();
                            boolean isCurrentRight = currentId == tempRight.getSceneId();
                            if (iUpdateTime > jUpdateTime && !isCurrentRight || isCurrentLeft) {
                                clonedSceneList.set(j, tempRight);
                                clonedSceneList.set(i, tempLeft);
                            }
                            continue;
                        }
                        if (iUpdateTime > jUpdateTime) {
                            clonedSceneList.set(j, tempRight);
                            clonedSceneList.set(i, tempLeft);
                        }
                    }
                }

                if (fitCurrent) {
                    promoteActiveScene(clonedSceneList);
                }
            } catch (Exception e) {
              e.printStackTrace();
            }
        }
    }

    /**
     * A scene counts as new when older than five days on mobile data or two
     * days on wifi.
     */
    public static boolean isNewScene(SceneFileStore scene) {
        if (scene != null) {
            long addedDaysInMS = scene.getSceneAge();
            if ((addedDaysInMS > 432000000L && NetworkUtils.isMobileConnected(FLockerApp.appContext))
                    || (addedDaysInMS > 172800000L && NetworkUtils
                            .isWifiConnected(FLockerApp.appContext))) {
                return true;
            }
        }

        return false;
    }

    public static String getSceneStateText(SceneFileStore sceneFile, boolean isManager,
            boolean isSelected) {
        String toastMsg = null;
        int sceneState = AppUtils.parseInt(sceneFile.getProperty("sceneState", "1"));
        int processState = AppUtils.parseInt(sceneFile.getProperty("processState", "0"));
        switch (processState) {
            case 0:
                if (sceneState == 2) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_canupdate);
                } else if (sceneState == 3) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_iserror);
                } else {
                    if (sceneState != 1 && !isManager) {
                        toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_isdownload);
                    }
                }
                break;
            case 1:
                if (sceneState == 2) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_waitupdate);
                } else if (sceneState == 3) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_waitfix);
                } else {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_waitdownload);
                }
                break;
            case 2:
                if (sceneState == 2) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_updateing);
                } else if (sceneState == 3) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_fixing);
                } else {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_downing);
                }
                if (isSelected) {
                    int sceneId =  sceneFile.getSceneId();
                    int downloadedSize =  SceneManager.getInstance()
                            .getSceneDownloadedSize(sceneId);
                    int totalSize =  SceneManager.getInstance()
                            .getSceneTotalSize(sceneId);
                    if (downloadedSize == 0) {
                        toastMsg = toastMsg + ":0%";
                    } else {
                        toastMsg = toastMsg + ":" + (totalSize >= downloadedSize ? 100 : totalSize * 100 / downloadedSize) + "%";
                    }
                }
                break;
            case 4:
                toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_copying);
                break;
            case 5:
                if (sceneState == 2) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_pauseupdate);
                } else if (sceneState == 3) {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_pausefix);
                } else {
                    toastMsg = AppUtils.getStringSafe(AppConfig.context, R.string.scene_state_pausedown);
                }
                break;
            default:
                break;
        }
        return toastMsg;
    }

    public static String joinSceneIds(List<SceneFileStore> scenes) {
        StringBuilder selectedBuilder = new StringBuilder();
        if (scenes != null) {
            for (SceneFileStore scene : scenes) {
                if (scene != null) {
                    selectedBuilder.append(scene.getSceneId());
                    selectedBuilder.append(",");
                }
            }
        }
        return selectedBuilder.toString();
    }

    public static List<SceneFileStore> parseSceneIds(String selected) {
        if (selected == null) {
            return null;
        } else {
            return findScenesByIds(selected.split(","));
        }
    }

    public static long getUpdateTime(SceneFileStore scene) {
        return Long.parseLong(scene.getProperty("updateTime", "0"));
    }

    public static void promoteActiveScene(List<SceneFileStore> clonedSceneList) {
        int sceneId = getCurrentSceneId();
        if (sceneId != 1 && clonedSceneList.size() > 2 && clonedSceneList.get(1).getSceneId() != 1) {
            for (SceneFileStore scene : clonedSceneList) {
                if (scene.getSceneId() == 1) {
                    clonedSceneList.remove(scene);
                    clonedSceneList.add(1, scene);
                    return;
                }
            }
        }
    }

    public static int getProcessState(SceneFileStore sceneFile) {
        String processstate = sceneFile.getProperty("processState", "0");
        return Integer.parseInt(processstate);
    }

    public static int getSceneState(SceneFileStore sceneFile) {
        String state = sceneFile.getProperty("sceneState", "0");
        return Integer.parseInt(state);
    }
}
