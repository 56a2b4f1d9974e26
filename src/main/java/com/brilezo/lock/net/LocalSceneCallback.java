/*
 * Callback for locally stored scenes: a whole list, a first page or later pages with a count,
 * stored labels, or notice that nothing is stored.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.cache.SceneFileStore;
import com.telmerex.locker.api.dtd.LabelData;

import java.util.List;

public interface LocalSceneCallback {
    void onLocalSceneListLoaded(List<SceneFileStore> scenes);

    void onNoLocalData();

    void onLocalScenesLoaded(List<SceneFileStore> scenes, int count);

    void onMoreLocalScenesLoaded(List<SceneFileStore> scenes, int count);

    void onLocalLabelsLoaded(List<LabelData> labels);
}
