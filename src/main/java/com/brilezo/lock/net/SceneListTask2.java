/*
 * Task-pool job that requests scenes related to one scene key and time, routing the response to
 * its SceneListCallback3.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.GetSceneListResult;

final class SceneListTask2 implements RunnerCallback
{
    /** 母对象的引用 */
    private final SceneListCallback3 owner;

    final String sceneKey;
    final long time;

    /**
     * 构造方法
     */
    SceneListTask2(SceneListCallback3 owner, String sceneKey, long time)
    {
        this.owner = owner;
        this.sceneKey = sceneKey;
        this.time = time;
    }

    @Override
    public void execute(Pair pair)
    {
        try
        {
            // The network is checked just before the call; without it, the owner's listener gets
            // onNoData at once and no request is made.
            if (NetworkUtils.isNetworkAvailable(AppConfig.context))
            {
                // owner is passed as the result handler, so every outcome of the request goes
                // through SceneListCallback3.
                LockerApi
                        .getRelatedScenes(owner, GetSceneListResult.class, sceneKey, time);
            }
            else
            {
                if (owner.callback != null)
                {
                    final SceneType type = SceneType.RELASCENE;
                    final ErrorCode code = ErrorCode.ERROR_NET_NOT_CON;
                    owner.callback.onNoData();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
