/*
 * Task-pool job that asks the server for the next page of greetings of one type, resuming after
 * the words already downloaded.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.DownWordsStore;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.locker.api.dtd.QueryGreetingsByTypeResult;

final class GreetingsRequest implements RunnerCallback
{
    final GreetingsLoader owner;
    final int type;

    GreetingsRequest(GreetingsLoader owner, int type)
    {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void execute(Pair pair)
    {
        /* 构造结果回调对象 */
        final GreetingsCallback callback = new GreetingsCallback(this);
        // For example, with 40 words stored for this type, the request asks for 20 words starting
        // at offset 40. The store is released before the network call.
        final DownWordsStore downL = new DownWordsStore(AppConfig.context);
        /* 从本地获得已下载词语总数，并以此作为偏移量进行网络下载请求 */
        final int offset = downL.getWord(type);
        downL.release();
        LockerApi.getGreetings(callback, QueryGreetingsByTypeResult.class,
                GreetingsLoader.pageSize, offset, type);
    }

}
