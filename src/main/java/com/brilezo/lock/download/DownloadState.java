package com.brilezo.lock.download;

import java.util.List;

/**
 * 资源服务器列表及其权重(带宽)，由Downloader.init()取得
 */
final class DownloadState {
    /**
     * hosts and hostWeights are built together, index-aligned and of equal length. Both are null
     * until Downloader gets a reply.
     */
    static List<String> hosts;
    static List<Integer> hostWeights;
}
