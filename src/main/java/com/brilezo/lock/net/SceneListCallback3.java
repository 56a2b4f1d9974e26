/*
 * Result handler for the related-scenes request made by SceneListTask2. A success converts the
 * response into GetSceneListResult and passes its scene list to callback.onSceneListLoaded.
 * Timeouts, other failures, business errors, a non-BaseResult value, a null parse and exceptions
 * all end in callback.onNoData(). The callback field is package-private so SceneListTask2 can
 * report a missing network directly.
 */
package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.GetSceneListResult;
import com.telmerex.locker.api.dtd.SceneData;

import java.net.SocketTimeoutException;
import java.util.List;

public final class SceneListCallback3 implements ResultCallback
{
    SceneListCallback callback;

    public SceneListCallback3(SceneListCallback callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e)
    {
        try
        {
            // Timeouts and other exceptions take separate branches, but the listener sees the same
            // onNoData either way.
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
            // The retry sits in its own try, so a second failure is swallowed instead of escaping
            // onFailure.
            try
            {
                if (callback != null)
                {
                    final SceneType type = SceneType.RELASCENE;
                    final ErrorCode code = ErrorCode.ERROR_RECEIVE_EXCPTION;
                    callback.onNoData();
                }
            } catch (Exception e2)
            {
            }
        }
    }

    @Override
    public void onSuccess(Object result)
    {
        try
        {
            /* 返回值是BaseResult对象 */
            if (result instanceof BaseResult)
            {
                final BaseResult baseResult = (BaseResult) result;

                /* 得到动态guson jar提交的结果对象 */
                Gson gson = new Gson();
                String json = gson.toJson(baseResult);
                // Round-tripping through JSON converts the generic BaseResult into the typed
                // GetSceneListResult.
                final GetSceneListResult jsResult = gson.fromJson(json,
                        GetSceneListResult.class);
                // A null parse is reported as no data, and the method returns before the list is
                // read.
                if (jsResult == null)
                {
                    if (callback != null)
                    {
                        final SceneType type = SceneType.RELASCENE;
                        final ErrorCode code = ErrorCode.ERROR_NULL_VALUE;
                        callback.onNoData();
                    }
                    return;
                }

                /* 直接计算出各种需要的参数 */
                final int totalpage = (int) jsResult.getTotalPage();
                final List<SceneData> lists = jsResult.getSceneList();
                if (callback != null)
                {
                    // The list is passed as the response holds it, without a null or empty check.
                    callback.onSceneListLoaded(lists);
                }
            }
            else
            {
                // A result that is not a BaseResult also counts as no data.
                if (callback != null)
                {
                    final SceneType type = SceneType.RELASCENE;
                    final ErrorCode code = ErrorCode.ERROR_DATA_CONVERSION;
                    callback.onNoData();
                }
            }
        } catch (Exception e)
        {
            // An exception from onSceneListLoaded itself also lands here, so the listener can then
            // receive onNoData after the list.
            e.printStackTrace();
            try
            {
                if (callback != null)
                {
                    final SceneType type = SceneType.RELASCENE;
                    final ErrorCode code = ErrorCode.ERROR_DATA_CONVERSION;
                    callback.onNoData();
                }
            } catch (Exception e2)
            {
            }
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
