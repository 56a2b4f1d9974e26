package com.brilezo.lock.download;

/**
 * 一个下载请求：fileName为下载地址，filePath为保存路径，url为调用方的短名称
 */
public final class DownloadTask2 {
    public String fileName;
    public String filePath;
    public String url;
    public short flags;
    public CompletionListener handler;
    public Object tag;
    public int retries;
    public Object result;
}
