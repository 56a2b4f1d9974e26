package com.brilezo.lock.download;

/**
 * 一个下载请求：url为下载地址，filePath为保存路径，fileName为调用方的短名称
 */
public final class DownloadTask2 {
    public String url;
    public String filePath;
    public String fileName;
    /**
     * Read by DownloadManager as the retry limit for a failed item.
     */
    public short flags;
    public CompletionListener handler;
    public Object tag;
    public int retries;
    public Object result;
}
