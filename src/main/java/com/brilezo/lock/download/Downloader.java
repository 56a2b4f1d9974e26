package com.brilezo.lock.download;

import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.ResultCallback;
import com.telmerex.locker.api.dtd.host.ResHostData;
import com.telmerex.locker.api.dtd.host.ResHostResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时取得资源服务器列表(主机与带宽)，下载失败时按带宽权重换用其他服务器
 */
public final class Downloader implements ResultCallback {

    public static void init() {
        LockerApi.getHostInfo(new Downloader(), ResHostResult.class);
    }

    @Override
    public final void onSuccess(Object result) {
        if (!(result instanceof ResHostResult)) {
            return;
        }
        List<ResHostData> list = ((ResHostResult) result).getHosts();
        // An empty or missing list keeps whatever host list was set before.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> hosts = new ArrayList<String>(list.size());
        List<Integer> weights = new ArrayList<Integer>(list.size());
        for (ResHostData data : list) {
            // Entries without a host are dropped together with their weight, keeping the two lists
            // aligned.
            if (data != null && data.getHost() != null) {
                hosts.add(data.getHost());
                weights.add(data.getBandwidth());
            }
        }
        // Both lists are replaced whole, never changed in place.
        DownloadState.hostWeights = weights;
        DownloadState.hosts = hosts;
    }

    /**
     * A failure leaves any earlier host list in place.
     */
    @Override
    public final void onFailure(Exception e) {
    }

    @Override
    public final void onBusinessError(Object error) {
    }
}
