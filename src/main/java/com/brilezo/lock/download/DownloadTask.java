/*
 * Drives one download for the request held by a UrlSelector. startDownload hands setup to a
 * DownloadTaskRunner thread, which probes the resource and then calls prepareFile to create the
 * target file and submit DownloadChunk workers to a DaemonPool. Chunks report back through the
 * ChunkListener callbacks, which update progress in SegmentedDownload storage, hand out further
 * byte ranges, and finally tell the ResultListener whether the file arrived. When the length is
 * unknown, storage is null and a single chunk streams the whole body. The paused and cancelled
 * flags gate the callbacks, while cancelChunks, abort and release tear the workers down and resume
 * rebuilds them.
 */
package com.brilezo.lock.download;

import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadTask implements ChunkListener {

    /**
     * Stays false unless changed here; DownloadTaskRunner reads it through isDebug to decide
     * whether to fetch all response headers.
     */
    private static boolean debug = false;

    protected static boolean isDebug() {
        return debug;
    }

    UrlSelector source; //下载地址
    ResultListener listener;
    SegmentedDownload storage; //下载的内容
    File file; //下载文件名
    String proxyHost = null;
    /**
     * Sets both the pool size and the number of parallel segments; the runner sets it to 1 for
     * files under 256 KB and to 2 otherwise.
     */
    int chunkCount = 2;
    /**
     * Holds the live chunk workers. Entries are removed as they finish or are cancelled, and an
     * empty list after a removal means the last worker is done.
     */
    private Vector<DownloadChunk> chunks = new Vector<DownloadChunk>();
    /**
     * The runner sets this when the probed Content-Length is positive or when resumable progress
     * exists; it selects segmented download over a single stream.
     */
    boolean rangeSupported = false;
    long totalLength = 0;
    long downloadedLength = 0;
    private DaemonPool taskQueue;
    private boolean cancelled = false;//是否取消
    private boolean paused; //是否暂停

    public DownloadTask(UrlSelector selector) {
        this(selector, (byte) 0);
    }

    private DownloadTask(UrlSelector selector, byte unused) {
        source = selector;
        paused = false;
        chunkCount = 2;
    }

    /**
     * Builds a client with a 15 s connect timeout, a 20 s read timeout, a 9 KB socket buffer and
     * redirects enabled; the runner makes a new one after each manual redirect.
     */
    static DefaultHttpClient createHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 9 * 1024);
        HttpClientParams.setRedirecting(httpParams, true);
        return new DefaultHttpClient(httpParams);
    }

    /**
     * Needs rangeSupported, totalLength and, in segmented mode, storage to be set first, because
     * storage is read whenever rangeSupported is true.
     */
    final void prepareFile() throws FileNotFoundException {
        // 准备要下载到的文件
        String filePath = source.request.filePath;
        file = new File(filePath);
        try {
            if (!file.exists()) {
                // Makes up to three attempts to create the parent directory, pausing 100 ms after
                // each, then gives up even if the directory is still missing.
                int i = 3;
                while (!file.getParentFile().exists()) {
                    i--;
                    if (i >= 0) {
                        try {
                            //文件夹不存在，新建文件夹
                            file.getParentFile().mkdirs();
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    } else {
                        break;
                    }

                }
                int j = 3;
                //通过循环，可以尝试多次新建文件，为了防止新建文件的流程可能会失败。
                while (!file.exists()) {
                    j--;
                    if (j >= 0) {
                        try {
                            file.createNewFile();
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }

        // The old pool is shut down first so that a resume does not leave earlier workers running
        // beside the new ones.
        if (taskQueue != null) {
            taskQueue.shutdown();
        }
        taskQueue = new DaemonPool(chunkCount);

        if (!rangeSupported) {
        	//如果可下载范围不知道，则新建一个下载Chunk，直接下载
            DownloadChunk dChunk = new DownloadChunk(source.request.url, totalLength, file);
            dChunk.setListener(this);
            chunks.add(dChunk);
            taskQueue.submit(null, null, dChunk);
        } else {
        	//可下载范围已知，则将文件下载任务切换再不同的Chunk中，多线程下载
            List<ByteRange> segements = storage.getSegments();
            // If getSegments returns null, no chunk is created and nothing is submitted to the
            // pool.
            if (segements != null) {
                try {
                	//创建指定大小的文件
                    RandomAccessFile rf = new RandomAccessFile(file, "rwd");
                    rf.setLength(totalLength);
                    rf.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                for (ByteRange r : segements) {
                	//将一个下载文件的任务，分多次，在不同的chunk中下载
                    DownloadChunk dChunk = new DownloadChunk(source.request.url, r, file);
                    dChunk.setListener(this);
                    chunks.add(dChunk);
                    taskQueue.submit(null, null, dChunk);
                }
            }
        }
    }

    /**
     * Reports failure with badAddress false; after abort or release the listener is null and
     * nothing is reported.
     */
    final void notifyFailure() {
    	//下载失败的情况下，执行
        if (listener != null) {
            listener.onResult(false, source, false);
        }
    }

    /**
     * Saves progress, marks the task paused, cancels and forgets every chunk and drops the pool.
     * Because paused is now set, later onSegmentFinished calls take the pause branch until resume
     * clears it.
     */
    final synchronized void cancelChunks() {
        if (chunks != null) {
            if (storage != null) {
                storage.flushProgress();
            }
            paused = true;
            // Locks the Vector for the whole loop so that no other thread changes it while it is
            // iterated.
            synchronized (chunks) {
            	//将chunk中所有数据置空
                for (DownloadChunk chunk : chunks) {
                    chunk.cancel();
                }
                chunks.clear();
            }
            //如果有任务在执行，则关闭ExecutorService的线程池
            if (taskQueue != null) {
                taskQueue.shutdown();
            }
            taskQueue = null;
        }
    }

    /**
     * 开始下载的任务
     */
    final void startDownload() {
        // Runs the probe and setup on a new thread so that the caller is not blocked by network
        // I/O.
        new Thread(new DownloadTaskRunner(this)).start();
    }

    @Override
    public final synchronized void onStop() {
        // Skipped once cancelled is set, which happens on completion or abort.
        if (storage != null && !cancelled) {//记录下载的数据
            storage.flushProgress();
        }
    }

    @Override
    public final synchronized void onProgress(int size, int chunkIdx) {
        try {
            if (!cancelled) {
                CompletionListener handler = source.request.handler;
                if (storage != null) {//更新下载进度
                    storage.addSegmentProgress(size, chunkIdx);
                    downloadedLength = storage.getDownloadedSize();
                    if (handler != null){
                    	handler.onProgress(source.request, downloadedLength, totalLength);
                    }
                } else {
                    //不支持分段下载
                    downloadedLength += size;
                    if (handler != null){
                    	handler.onProgress(source.request, downloadedLength, totalLength);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Decides what a chunk does after finishing a range. A cancelled task stops it, and
     * single-stream mode reports the chunk's result. A lost network or a pause tears everything
     * down and reports failure. Otherwise the segment is marked done and the chunk receives the
     * next free range. With no range left, the chunk retires, and success is reported once storage
     * is complete, or failure when the last chunk retires without that.
     */
    @Override
    public final synchronized void onSegmentFinished(int segmentIndex, DownloadChunk chunk,
            boolean success) {
        if (cancelled) {
            chunk.cancel();
        } else if (storage == null) {
            if (listener != null){
            	listener.onResult(success, source, false);
            }
        } else if (!DownloadManager.isNetworkReady() || paused) {
            chunk.cancel();//取消任务
            cancelChunks();
            if (listener != null){
            	listener.onResult(false, source, false);
            }
        } else {
        	//本段已下载完成，为该chunk分配下一段
            storage.markSegmentDone(segmentIndex);
            ByteRange range = storage.allocateSegment();
            if (range != null) {
            	//设置下载区间
                chunk.setRange(range);
            } else {
            	//没有剩余区间，取消任务
                chunk.cancel();
                if (chunks != null) {
                    chunks.remove(chunk);
                }
                if (storage.isComplete()) {
                    chunks.clear();
                    // Setting cancelled turns later callbacks from the other chunks into no-ops,
                    // so success is reported only once.
                    cancelled = true;
                    if (taskQueue != null) {
                        taskQueue.shutdown();
                    }
                    taskQueue = null;
                    if (listener != null){
                    	listener.onResult(true, source, false);
                    }
                } else if (chunks == null || chunks.size() == 0) {
                    if (listener != null){
                    	listener.onResult(false, source, false);
                    }
                }
            }
        }
    }

    /**
     * Runs when a chunk ends on its own. The last chunk to leave reports the result: success only
     * if storage exists and is complete, so single-stream mode reports false here. badAddress is
     * passed through, and attempts is set from request.flags first.
     */
    @Override
    public final synchronized void onChunkDone(DownloadChunk chunk, boolean badAddress) {
        if (chunks != null && !cancelled) {
            try {
                chunk.cancel();
                if (chunks != null){
                	chunks.remove(chunk);
                }
                if (chunks == null || chunks.size() == 0) {
                    if (listener != null) {
                        source.attempts = source.request.flags;
                        if (storage != null && storage.isComplete()){//判断存储数据的完整性
                            listener.onResult(true, source, badAddress);
                        } else {
                            listener.onResult(false, source, badAddress);
                        }
                        if (taskQueue != null){
                        	taskQueue.shutdown();
                        }
                        taskQueue = null;
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulls the request's fields and the selector's request reference and drops the listener so
     * that no further result is delivered. It then stops the chunks and forgets storage.
     */
    final synchronized void release() {
        try {
            if (source != null && source.request != null) {
            	//将source中所有参数清除，让gc回收
                source.request.fileName = null;
                source.request.tag = null;
                source.request.result = null;
                source.request.handler = null;
                source.request.filePath = null;
                source.request.url = null;
                source.request = null;
            }
            listener = null;
            cancelChunks();
            storage = null;
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * @Title: resume
     * @Description: 恢复下载，主要是对下载流程的恢复
     * @return void 返回类型
     */
    final synchronized void resume() {
        if (paused) {
            paused = false;
            CompletionListener handler = source.request.handler; //获取下载的customHandler通知
            if (!rangeSupported) { //不支持分片下载
                try {
                    downloadedLength = 0;
                    prepareFile();
                    if (handler != null){
                    	handler.onProgress(source.request, downloadedLength, totalLength); //通知开始下载了
                    }
                } catch (FileNotFoundException exception) {//捕捉文件找不到的情况
                    try {
                        String filePath = source.request.filePath;
                        file = new File(filePath);
                        if (!file.exists()) {
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();
                        }
                        prepareFile();
                    } catch (Exception e) {
                        Logger.logException(e);
                        e.printStackTrace();
                        notifyFailure();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                    e.printStackTrace();
                    notifyFailure();
                }
            } else if (storage == null) {//分片下载，但是没有对应的数据
                startDownload();
            } else {
                synchronized (storage) {//分片下载，且已经有数据
                    storage.resetUnfinished();
                    downloadedLength = storage.getDownloadedSize();
                    try {
                        // With no segments left to hand out, refillSegments rebuilds them before
                        // prepareFile reads getSegments.
                        if (storage.getSegmentCount() == 0) {
                            storage.refillSegments();
                        }
                        prepareFile();
                        if (handler != null){
                        	handler.onProgress(source.request, downloadedLength, totalLength);
                        }
                    } catch (FileNotFoundException fnf) {
                        Logger.logException(fnf);
                        try {
                            String fp = source.request.filePath;
                            file = new File(fp);
                            if (!file.exists()) {
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                file.createNewFile();
                            }
                            prepareFile();
                        } catch (Exception ex) {
                            Logger.logException(ex);
                            ex.printStackTrace();
                            notifyFailure();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                        notifyFailure();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Marks the task cancelled, so every chunk callback becomes a no-op or cancels its chunk. It
     * drops the listener so that no result is reported, then tears down the chunks and storage
     * while leaving the request intact.
     */
    protected final void abort(){
        try {
        	cancelled = true;
        	paused = true;
        	listener = null;
        	cancelChunks();
        	storage = null;
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
