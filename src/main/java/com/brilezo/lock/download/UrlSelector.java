/*
 * Holds a download request and, once a weighted host list is loaded, rewrites the request url to a
 * host picked at random in proportion to its weight. The constructor splits the original url into
 * host and path. setUrls copies the candidate lists, and each pickNextUrl call applies one host
 * and removes it, so hosts are not repeated.
 */
package com.brilezo.lock.download;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 按权重在多个主机中选择下载地址
 */
final class UrlSelector {
    boolean enabled;
    DownloadTask2 request;
    boolean pending;
    short attempts;
    boolean rewriteHost;
    List<String> urls;
    List<Integer> weights;
    boolean listLoaded;
    int blockSize;
    String path;
    String host;
    final DownloadManager manager;

    UrlSelector(DownloadManager downloadManager, DownloadTask2 downloadTask,
            boolean enabled, boolean rewriteHost) {
    	manager = downloadManager;
        this.enabled = enabled;
        request = downloadTask;
        pending = false;
        attempts = 0;
        this.rewriteHost = rewriteHost;
        if (rewriteHost) {
            String url = request.url;// 从下载任务中得到下载地址
            // 在URL中取出主机名
            int splitIndex = url.indexOf("://") + 3;
            String withoutProtocol = url.substring(splitIndex);
            int pathsplittedIndex = withoutProtocol.indexOf("/");
            host = "http://" + withoutProtocol.substring(0, pathsplittedIndex);
            path = withoutProtocol.substring(pathsplittedIndex);
            request.url = host + path;
        }
    }

    /**
     * Maps a seed in 0..99 onto cumulative percentage bands. Weights 1 and 3 give bands 0–25 and
     * 25–100, so seed 10 picks 0 and seed 60 picks 1; a boundary seed goes to the lower index, and
     * a seed matching no band falls back to 0.
     */
    private int pickWeightedIndex(int seed) {
        int total = 0;
        int size = weights.size();
        for (int i = 0; i < size; i++) {
            total += weights.get(i);
        }

        float acc = 0;

        for (int i = 0; i < size; i++) {
            int weight = weights.get(i);
            float next = acc + ((weight * 100.0f) / total);
            if (seed >= acc && seed <= next){
            	return i;
            }
            acc = next;
        }
        return 0;
    }

    private void applyHost(String selected) {

        if (path == null) {
            return;
        }
        // Resets pending and attempts for the new host; nothing changes if the constructor split
        // out no path.
        pending = false;
        attempts = 0;
        if (selected.startsWith("http://")){
        	request.url = selected + path;
        }else{
        	request.url = "http://" + selected + path;
        }
        if (!request.url.endsWith(".jpg")){
        	request.url = request.url + ".jpg";
        }
    }

    final void pickNextUrl() {
        if (urls != null) {
            // A single remaining host is applied and both lists are dropped, so later calls do
            // nothing.
            if (urls.size() == 1) {
                applyHost(urls.get(0));
                urls = null;
                weights = null;
                return;
            }
            // Two clock-seeded draws are summed and reduced to 0..99; a sum equal to
            // Integer.MIN_VALUE stays negative after Math.abs, matches no band and picks index 0.
            Random random = new Random(System.currentTimeMillis());
            int seed = random.nextInt();
            random.setSeed(System.currentTimeMillis() + random.nextInt());
            seed += random.nextInt();
            seed = Math.abs(seed) % 100;
            int selected = pickWeightedIndex(seed);
            applyHost(urls.get(selected));
            urls.remove(selected);
            weights.remove(selected);
        }
    }

    /**
     * Copies the lists so that removals in pickNextUrl leave the caller's lists untouched. If
     * weightList is shorter, the exception is swallowed, the partial copy is kept and rewriteHost
     * is left as it was. A null or empty list turns host rewriting off.
     */
    final void setUrls(List<String> urlList, List<Integer> weightList) {
        int size = 0;
        if (urlList != null) {
            size = urlList.size();
        }
        listLoaded = true;
        if (size > 0) {
            try {
                urls = new ArrayList<String>(size);
                weights = new ArrayList<Integer>(size);
                for (int i = 0; i < size; i++) {
                    urls.add(urlList.get(i));
                    weights.add(weightList.get(i));
                }
                rewriteHost = true;
            } catch (Exception exception) {
            }
            return;
        }
        rewriteHost = false;
    }
}
