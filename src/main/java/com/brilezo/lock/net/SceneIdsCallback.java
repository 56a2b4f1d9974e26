/*
 * Result handler for the recommended-scene-codes request made by SceneIdsRequest. Every failure,
 * timeout or business error ends in callback.onNoData(). A success converts the response into
 * GetRecommendedSceneResult, joins its scene codes into a comma-separated string and hands that
 * string to callback.onError, after which the callback is dropped.
 */
package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.GetRecommendedSceneResult;

import java.net.SocketTimeoutException;
import java.util.List;

public final class SceneIdsCallback implements ResultCallback
{
    private SceneListCallback callback;

    public SceneIdsCallback(SceneListCallback callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e)
    {
        try
        {
            // Timeouts and other exceptions take different branches, but both end in onNoData.
            if (e instanceof SocketTimeoutException)
            {
                if (callback != null)
                {
                    final SceneType type = SceneType.RELASCENE;
                    final ErrorCode code = ErrorCode.ERROR_CON_TIMEOUT;
                    callback.onNoData();
                }
            }
            else
            {
                if (callback != null)
                {
                    final SceneType type = SceneType.RELASCENE;
                    final ErrorCode code = ErrorCode.ERROR_RECEIVE_EXCPTION;
                    callback.onNoData();
                }
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
            // If checking or calling the callback threw, onNoData is tried once more here.
            if (callback != null)
            {
                final SceneType type = SceneType.RELASCENE;
                final ErrorCode code = ErrorCode.ERROR_RECEIVE_EXCPTION;
                callback.onNoData();
            }
        }
    }

    @Override
    public void onSuccess(Object result)
    {
        // Any exception in this method is swallowed without output or callback, and a result that
        // is not a BaseResult is ignored.
        try
        {
            /* 返回值是BaseResult对象 */
            if (result instanceof BaseResult)
            {
                final BaseResult baseResult = (BaseResult) result;

                /* 得到动态guson jar提交的结果对象 */
                Gson gson = new Gson();
                // Serializing the BaseResult and parsing it back as GetRecommendedSceneResult
                // converts the generic response into the typed one.
                String json = gson.toJson(baseResult);

                final GetRecommendedSceneResult jsResult = gson.fromJson(json,
                        GetRecommendedSceneResult.class);

                /* 直接计算出各种需要的参数 */
                final List<Long> sceneCodes = jsResult.getScenes();

                final StringBuilder sceneIdBuilder = new StringBuilder();
                if (sceneCodes != null)
                {
                    for (Long sceneId : sceneCodes)
                    {
                        // Each code is followed by a comma, so codes 12 and 34 give "12,34," and a
                        // null list gives an empty string.
                        sceneIdBuilder.append(sceneId + ",");
                    }
                }

                if (callback != null)
                {
                    callback.onError(sceneIdBuilder.toString());
                    // Once cleared, every later call on this instance finds callback null and does
                    // nothing.
                    callback = null;
                }
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    public void onBusinessError(Object result)
    {
        try
        {
            if (callback != null)
            {
                final SceneType type = SceneType.RELASCENE;
                final ErrorCode code = ErrorCode.ERROR_FAILRESULT;
                callback.onNoData();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
