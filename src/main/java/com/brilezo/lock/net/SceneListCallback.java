/*
 * Callback for server-side scene loading: a plain scene list, paged V2 scenes with a count, later
 * pages, labels, an error reason or no data.
 */
package com.brilezo.lock.net;

import com.telmerex.locker.api.dtd.LabelData;
import com.telmerex.locker.api.dtd.SceneData;
import com.telmerex.locker.api.dtd.SceneV2Data;

import java.util.List;

public interface SceneListCallback {
    void onSceneListLoaded(List<SceneData> scene);

    void onError(String reason);

    void onNoData();

    void onScenesLoaded(List<SceneV2Data> scenes, long count);

    void onMoreScenesLoaded(List<SceneV2Data> scenes, long count);

    void onLabelsLoaded(List<LabelData> labels);
}
