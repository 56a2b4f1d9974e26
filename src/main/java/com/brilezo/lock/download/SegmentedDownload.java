package com.brilezo.lock.download;

import com.brilezo.lock.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 分段下载的进度：文件被分为若干块，同时下载chunkCount块；进度记录在"<文件>.seg"中，
 * 下载中断后用同一地址再次下载时从记录处继续
 */
public final class SegmentedDownload {
    private static final String SUFFIX = ".seg";

    boolean resumable;
    private final String url;
    private final File record;
    private long totalSize;
    private int chunkCount = 1;
    private final List<ByteRange> blocks = new ArrayList<ByteRange>();

    SegmentedDownload(String url, String filePath) {
        this.url = url;
        this.record = new File(filePath + SUFFIX);
        // Saved progress is used only when the record names this url and the partial file still
        // exists. Otherwise the download starts over.
        resumable = load() && new File(filePath).exists();
        if (!resumable) {
            blocks.clear();
        }
    }

    public static void deleteTempFile(DownloadTask2 task) {
        if (task != null && task.filePath != null) {
            new File(task.filePath + SUFFIX).delete();
        }
    }

    final synchronized void initSegments(long total, int blockSize, int chunks) {
        totalSize = total;
        // At least one chunk is always allowed.
        chunkCount = chunks > 0 ? chunks : 1;
        blocks.clear();
        if (blockSize <= 0) {
            blockSize = (int) total;
        }
        int index = 0;
        // Example: total 10000 and blockSize 4096 give [0,4095], [4096,8191] and [8192,9999]. A
        // blockSize of 0 or less gives one block for the whole file.
        for (long start = 0; start < total; start += blockSize) {
            blocks.add(new ByteRange(index++, start, Math.min(total, start + blockSize) - 1));
        }
        refillSegments();
    }

    /**
     * 正在下载的段
     */
    final synchronized List<ByteRange> getSegments() {
        List<ByteRange> list = new ArrayList<ByteRange>();
        for (ByteRange r : blocks) {
            // A block counts as active only while allocated and not yet finished.
            if (r.allocated && !r.isFinished()) {
                list.add(r);
            }
        }
        return list;
    }

    final synchronized int getSegmentCount() {
        return getSegments().size();
    }

    /**
     * 分配未下载的块，直到同时下载chunkCount块
     */
    final synchronized void refillSegments() {
        int active = getSegmentCount();
        // Stops early when no free block is left.
        while (active < chunkCount && allocateSegment() != null) {
            active++;
        }
    }

    final synchronized ByteRange allocateSegment() {
        for (ByteRange r : blocks) {
            if (!r.allocated && !r.isFinished()) {
                r.allocated = true;
                return r;
            }
        }
        return null;
    }

    /**
     * 一块已下载完成
     */
    final synchronized void markSegmentDone(int index) {
        for (ByteRange r : blocks) {
            if (r.index == index) {
                // The block is set fully downloaded whatever was counted, and the progress is
                // saved at once.
                r.allocated = false;
                r.downloaded = r.length();
            }
        }
        flushProgress();
    }

    /**
     * 把已分配但未完成的块放回待下载
     */
    final synchronized void resetUnfinished() {
        for (ByteRange r : blocks) {
            if (!r.isFinished()) {
                // Downloaded bytes are kept, so a block allocated again resumes from its offset.
                r.allocated = false;
            }
        }
    }

    final synchronized void addSegmentProgress(int size, int index) {
        for (ByteRange r : blocks) {
            if (r.index == index) {
                // Progress is kept only in memory until the next flushProgress.
                r.downloaded += size;
                return;
            }
        }
    }

    final synchronized long getDownloadedSize() {
        long size = 0;
        for (ByteRange r : blocks) {
            // Capped per block, so a block counted past its length adds no more than its size.
            size += Math.min(r.downloaded, r.length());
        }
        return size;
    }

    final long getTotalSize() {
        return totalSize;
    }

    final synchronized boolean isComplete() {
        // No blocks means the sizes were never set up, so the download is not complete.
        if (blocks.isEmpty()) {
            return false;
        }
        for (ByteRange r : blocks) {
            if (!r.isFinished()) {
                return false;
            }
        }
        return true;
    }

    final synchronized void flushProgress() {
        try {
            FileWriter writer = new FileWriter(record);
            // Record format: url, total size and chunkCount on their own lines, then "index start
            // end downloaded" for each block.
            writer.write(url + "\n" + totalSize + "\n" + chunkCount + "\n");
            for (ByteRange r : blocks) {
                writer.write(r.index + " " + r.start + " " + r.end + " " + r.downloaded + "\n");
            }
            writer.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private boolean load() {
        if (!record.exists()) {
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(record));
            // A record written for another url is ignored.
            if (!url.equals(reader.readLine())) {
                return false;
            }
            // A missing or malformed line throws, and the record is then treated as absent.
            totalSize = Long.parseLong(reader.readLine().trim());
            chunkCount = Integer.parseInt(reader.readLine().trim());
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                // Lines without exactly four fields are skipped.
                if (parts.length == 4) {
                    ByteRange r = new ByteRange(Integer.parseInt(parts[0]), Long.parseLong(parts[1]),
                            Long.parseLong(parts[2]));
                    r.downloaded = Long.parseLong(parts[3]);
                    blocks.add(r);
                }
            }
            return !blocks.isEmpty();
        } catch (Exception e) {
            blocks.clear();
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
