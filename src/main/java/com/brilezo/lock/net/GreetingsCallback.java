/*
 * Handles the greetings page requested by GreetingsRequest. New words are bulk-inserted into the
 * saying content provider under the request's type. The per-type downloaded count in
 * DownWordsStore then grows by the number received, and that count becomes the next request's
 * offset. Failures and business errors instead push the downhertwords task back an hour.
 */
package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Context;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.storage.DownWordsStore;
import com.telmerex.flocker.common.database.ResDao;
import com.telmerex.flocker.common.provider.SayingColumns;
import com.telmerex.locker.api.dtd.QueryGreetingsByTypeResult;

import java.util.List;

final class GreetingsCallback implements ResultCallback
{
    final GreetingsRequest request;
    /**
     * 构造方法
     */
    GreetingsCallback(GreetingsRequest owner)
    {
        request = owner;
    }

    @Override
    public void onFailure(Exception e)
    {
        // Pushes the downhertwords task 60 minutes out and calls onTick; when no such task exists,
        // nothing is rescheduled.
        final CountdownTask task = TaskManager.getInstance().findTask("downhertwords");
        if (task != null)
        {
            task.scheduleAfterMinutes(60);
            task.onTick();
        }
    }

    @Override
    public void onSuccess(Object result)
    {
        try
        {
            /* 返回值是QueryGreetingsByTypeResult对象 */
            if (result instanceof QueryGreetingsByTypeResult)
            {
                QueryGreetingsByTypeResult reRe = (QueryGreetingsByTypeResult) result;

                // A null list counts as 0, so an empty or missing page changes nothing and
                // schedules no retry.
                int count = reRe.getGreetingsList() == null ? 0 : reRe
                        .getGreetingsList().size();
                if (count > 0)
                {
                    /* 将数据插入本地数据库 */
                    new ResDao();
                    final Context context = AppConfig.context;
                    final List<String> words = reRe.getGreetingsList();
                    final int type = request.type;
                    final ContentValues[] values = new ContentValues[words.size()];
                    int index = 0;
                    for (String word : words)
                    {
                        if (values[index] == null)
                        {
                            values[index] = new ContentValues();
                        }
                        values[index].put("word", word);
                        values[index].put("num", Integer.valueOf(0));
                        // Every row gets num 0 and the type of the original request.
                        values[index].put("type", Integer.valueOf(type));
                        index++;
                    }
                    context.getContentResolver().bulkInsert(SayingColumns.CONTENT_URI, values);

                    final DownWordsStore downL = new DownWordsStore(AppConfig.context);
                    final int num = downL.getWord(request.type);
                    // For example, 40 words already stored plus 20 received stores 60, so
                    // GreetingsRequest asks for the page starting at offset 60 next time.
                    count = count + num;
                    downL.setWord(request.type, count);
                    downL.release();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessError(Object result)
    {
        // Same one-hour reschedule as onFailure.
        final CountdownTask task = TaskManager.getInstance()
                .findTask("downhertwords");
        if (task != null)
        {
            task.scheduleAfterMinutes(60);
            task.onTick();
        }
    }

}
