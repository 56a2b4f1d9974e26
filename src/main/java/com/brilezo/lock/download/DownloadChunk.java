package com.brilezo.lock.download;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载线程：下载整个文件，或一段接一段地下载分配给它的段
 */
final class DownloadChunk implements RunnerCallback {
    private final String url;
    private final File file;
    private final long totalLength;
    /**
     * range and cancelled are volatile because setRange and cancel can change them while execute
     * is looping.
     */
    private volatile ByteRange range;
    private volatile boolean cancelled;
    private ChunkListener listener;
    private HttpGet request;

    DownloadChunk(String url, long total, File file) {
        this.url = url;
        this.totalLength = total;
        this.file = file;
    }

    DownloadChunk(String url, ByteRange range, File file) {
        this.url = url;
        this.range = range;
        // totalLength is only checked on whole-file downloads. Here it is end + 1, the file length
        // up to this range's last byte.
        this.totalLength = range.end + 1;
        this.file = file;
    }

    final void setListener(ChunkListener listener) {
        this.listener = listener;
    }

    final void setRange(ByteRange range) {
        this.range = range;
    }

    final void cancel() {
        cancelled = true;
        try {
            // cancelled is set before the abort, so the failing read that follows is neither
            // logged nor reported as a result.
            if (request != null) {
                request.abort();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void execute(Pair param) {
        ChunkListener l = listener;
        if (range == null) {
            // 整个文件
            boolean ok = download(0, -1, 0);
            if (!cancelled && l != null) {
                l.onSegmentFinished(0, this, ok);
            }
        } else {
            while (!cancelled) {
                ByteRange current = range;
                // Resumes the range where its downloaded count left off.
                boolean ok = download(current.start + current.downloaded, current.end, current.index);
                // A cancelled chunk reports no segment result, only onStop.
                if (cancelled || l == null) {
                    break;
                }
                if (!ok) {
                    l.onChunkDone(this, false);
                    break;
                }
                // 本段完成，请求下一段
                l.onSegmentFinished(current.index, this, true);
                // onSegmentFinished may give this chunk its next range through setRange. If range
                // is still the same object, none was given and the thread ends.
                if (range == current) {
                    break;
                }
            }
        }
        // onStop is reached on every exit path, cancel included.
        if (l != null) {
            l.onStop();
        }
    }

    /**
     * 下载[from, to]写入文件的同一位置，to为-1时下载到结尾
     */
    private boolean download(long from, long to, int index) {
        // An empty range counts as done without a request. This is the case when start +
        // downloaded has passed end.
        if (to >= 0 && from > to) {
            return true;
        }
        // A new client is made for each call, and its connection manager is shut down in finally.
        DefaultHttpClient client = DownloadTask.createHttpClient();
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            // Kept in a field so cancel() can abort it.
            request = new HttpGet(url);
            if (to >= 0) {
                request.setHeader("Range", "bytes=" + from + "-" + to);
            }
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code != 200 && code != 206) {
                return false;
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return false;
            }
            in = entity.getContent();
            // A 200 reply to a Range request starts at byte 0, so the bytes before from are
            // skipped to keep the write offset right.
            if (code == 200 && from > 0) {
                // 服务器不支持Range：跳过前面的部分
                long skip = from;
                while (skip > 0) {
                    long n = in.skip(skip);
                    // skip returning 0 or less is treated as failure rather than looping forever.
                    if (n <= 0) {
                        return false;
                    }
                    skip -= n;
                }
            }
            out = new RandomAccessFile(file, "rw");
            // Each chunk writes at its own offset in the shared file, so parallel ranges do not
            // overlap.
            out.seek(from);
            // With no end, Long.MAX_VALUE lets the loop run to the end of the stream.
            long remaining = to >= 0 ? to - from + 1 : Long.MAX_VALUE;
            byte[] buffer = new byte[8 * 1024];
            while (remaining > 0 && !cancelled) {
                // Reads no more than what is left of the range, so extra bytes from the server
                // never reach the next range.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                remaining -= n;
                if (listener != null) {
                    listener.onProgress(n, index);
                }
            }
            // Whole file: success if not cancelled and the file reaches totalLength, or if
            // totalLength is 0 or less. Range: success only when every byte arrived.
            return to < 0 ? !cancelled && (totalLength <= 0 || out.length() >= totalLength) : remaining == 0;
        } catch (Exception e) {
            if (!cancelled) {
                Logger.logException(e);
            }
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
    }
}
