/*
 * Runs on its own thread to set up a DownloadTask. It creates SegmentedDownload storage for the
 * request; if storage has no resumable progress, it sends a HEAD request, through the carrier's
 * APN proxy when not on Wi-Fi, follows 300/301/302 redirects by hand and reads Content-Length. A
 * positive length switches the task to segmented mode, with chunk count and block size derived
 * from it; otherwise storage is discarded and a single stream is used. Resumable progress skips
 * the probe and restores sizes from storage. Setup ends in prepareFile, and failures are reported
 * through the task's listener.
 */
package com.brilezo.lock.download;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载线程运行器
 */
final class DownloadTaskRunner implements Runnable {
    final DownloadTask task;

    DownloadTaskRunner(DownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public final void run() {
    	//根据地址和存储路径，新建SegmentedDownload
        task.storage = new SegmentedDownload(task.source.request.url,
                task.source.request.filePath);
        task.downloadedLength = 0;
        CompletionListener handler = task.source.request.handler;
        // resumable is read straight after construction, so it reflects progress saved earlier for
        // this url and path.
        if (!task.storage.resumable) {
            try {
                String url = null;
                DefaultHttpClient httpClient = DownloadTask.createHttpClient();//创建http连接
                HttpHead httpHead;
                // Loops only to follow redirects: each one updates the request url and retries, a
                // 200 breaks out, and any other status throws.
                while (true) {
                    // 设置代理信息
                    task.proxyHost = null;
                    Cursor cursor = null;
                    try {
                        if (!NetworkUtils.isWifiConnected(FLockerApp.appContext)){
                            // Reads the preferred APN's proxy column; any exception is swallowed
                            // and the request goes out directly.
                            cursor = FLockerApp.appContext.getContentResolver().query(
                                    Uri.parse("content://telephony/carriers/preferapn"), null, null, null,
                                    null);
                            if (cursor != null) {
                                cursor.moveToNext();
                                url = cursor.getString(cursor.getColumnIndex("proxy"));
                                if (url != null && url.trim().length() > 0) {
                                    task.proxyHost = url;
                                }
                            }
                        }
                    } catch (Exception ignore) {
                        
                    } finally {
                        if (cursor != null){
                        	cursor.close();
                        }
                    }

                    // url is reused here and overwrites the proxy value read above.
                    url = task.source.request.url;
                    //设置请求参数
                    httpHead = new HttpHead(url);
                    // These per-request params set both timeouts to 15 s, overriding the client's
                    // 20 s read timeout for the probe.
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 15*1000); //设置连接超时时间  
                    HttpConnectionParams.setSoTimeout(httpParameters, 15*1000); //设置请求超时时间  
                    HttpClientParams.setRedirecting(httpParameters, true);
                    httpHead.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.0; .NET CLR 1.1.4322; .NET CLR 2.0.50215;)");
                    httpHead.setParams(httpParameters);
                    //如果有代理，设置代理
                    if (task.proxyHost != null) {
                        // The APN proxy is always addressed on port 80 and becomes the client's
                        // default route.
                        HttpHost proxy = new HttpHost(task.proxyHost, 80);
                        httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                    }
                    HttpResponse response = httpClient.execute(httpHead);
                    int code = response.getStatusLine().getStatusCode();
                    //下面的代码，主要是处理重定向的代码。
                    if (code == 300 || code == 302 || code == 301) {
                        String location = response.getLastHeader("Location").getValue();
                        if (location != null) {
                            task.source.request.url = location;
                            httpClient = DownloadTask.createHttpClient();
                            // continue repeats the proxy lookup and the HEAD request against the
                            // new location, using a fresh client.
                            continue;
                        }
                    }
                    if (code == 200) {
                    	//获取HTTP头信息
                        if (DownloadTask.isDebug()) {
                            response.getAllHeaders();
                        }

                        // Only the first Content-Length header is used. A non-numeric value throws
                        // NumberFormatException, which is an IllegalArgumentException and is
                        // reported with badAddress true.
                        Header[] headers = response.getHeaders("Content-Length");
                        if (headers.length > 0) {
                            //设置下载总长度
                            task.totalLength = Long.valueOf(headers[0].getValue());
                        }
                        headers = response.getHeaders("Content-Type");
                        if (headers.length > 0) {
                            @SuppressWarnings("unused")
                            String contentType = headers[0].getValue();
                        }

                        break;
                    } else {
                        throw new ClientProtocolException("状态码错误:statusCode = "+ code+ ",资源地址可能不存在!");
                    }
                    
                }//while（true）结束

                // Releases the probe connection before the chunks open their own.
                httpHead.abort();
                httpClient.getConnectionManager().shutdown();
                //文件下载需切割成不同的下载任务，设定chunk划分的算法
                if (task.totalLength > 0) { //可下载范围已知, 所以可以保障范围下载
                    task.rangeSupported = true;
                    // Files under 256 KB get one chunk and larger ones two; the per-chunk share is
                    // then clamped to 64–128 KB. For example, 100 KB gives 1 chunk with a 100 KB
                    // block, 1 MB gives 2 chunks with 512 KB cut to 128 KB, and 50 KB is raised to
                    // 64 KB.
                    if (256 * 1024 > task.totalLength) {
                        task.chunkCount = 1;
                    } else {
                        task.chunkCount = 2;
                    }
                    int blockSize = (int) (task.totalLength / task.chunkCount);
                    if (blockSize < 64 * 1024){
                    	blockSize = 64 * 1024;
                    }
                    else if (blockSize > 128 * 1024){
                    	blockSize = 128 * 1024;
                    }
                    task.source.blockSize = blockSize;
                }
                // The segment layout is saved at once through flushProgress. Otherwise storage is
                // set to null, which onProgress and onSegmentFinished treat as single-stream mode.
                if (task.rangeSupported) {
                    task.storage.initSegments(task.totalLength, task.source.blockSize, task.chunkCount);
                    task.storage.flushProgress();
                } else {
                    task.storage = null;
                }
                task.prepareFile();
                if (handler != null){
                	handler.onProgress(task.source.request, task.downloadedLength,task.totalLength);
                }
            } catch (ClientProtocolException e) {
                Logger.logException(e);
                e.printStackTrace();
                if (task.listener != null){
                	task.listener.onResult(false, task.source, true);
                }
                return;
            } catch (IllegalArgumentException e) {
                Logger.logException(e);
                e.printStackTrace();
                if (task.listener != null){
                	task.listener.onResult(false, task.source, true);
                }
                return;
            } catch (FileNotFoundException fnf) {
                Logger.logException(fnf);
                try {
                    String filePath = task.source.request.filePath;
                    task.file = new File(filePath);
                    if (!task.file.exists()) {
                        if (!task.file.getParentFile().exists()) {
                            task.file.getParentFile().mkdirs();
                        }
                        task.file.createNewFile();
                    }
                    task.prepareFile();
                    if (handler != null){
                    	handler.onProgress(task.source.request, task.downloadedLength,task.totalLength);
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                    ex.printStackTrace();
                    task.notifyFailure();
                }
                return;
            } catch (IOException e) {
                Logger.logException(e);
                e.printStackTrace();
                task.notifyFailure();
                return;
            } catch (Exception e) {
                Logger.logException(e);
                e.printStackTrace();
                task.notifyFailure();
                return;
            }

        } else {
            try {
                // Incomplete progress restores the sizes, refills segments and restarts the
                // chunks; a complete file is reported as success without any network request.
                if (!task.storage.isComplete()) {
                    task.rangeSupported = true;
                    task.downloadedLength = task.storage.getDownloadedSize();
                    task.totalLength = task.storage.getTotalSize();
                    task.storage.refillSegments();
                    if (handler != null){
                    	handler.onProgress(task.source.request, task.downloadedLength,task.totalLength);
                    }
                    task.prepareFile();
                } else {
                    if (task.listener != null){
                    	task.listener.onResult(true, task.source, false);
                    }
                    return;
                }
            } catch (Exception e) {
                Logger.logException(e);
                e.printStackTrace();
                task.notifyFailure();
                return;
            }
        }

    }

}
