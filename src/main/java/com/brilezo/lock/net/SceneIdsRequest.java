/*
 * Task-pool job that sends the recommended-scene-codes request, with its SceneIdsCallback as the
 * result handler.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.GetRecommendedSceneResult;

final class SceneIdsRequest implements RunnerCallback
{
    /** 具体执行网络请求的关键对象 */
    private final SceneIdsCallback owner;

    /**
     * 构造方法
     */
    SceneIdsRequest(SceneIdsCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute(Pair pair)
    {
        SceneIdsCallback callback = owner;
        try
        {
            // An exception thrown here is only printed; the SceneIdsCallback gets no call for it.
            LockerApi.getRecommendedSceneCodes(callback,
                    GetRecommendedSceneResult.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
