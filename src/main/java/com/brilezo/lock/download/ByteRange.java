package com.brilezo.lock.download;

/**
 * 文件中的一段[start, end]，downloaded为已下载的字节数
 */
final class ByteRange {
    final int index;
    final long start;
    final long end;
    long downloaded;
    boolean allocated;

    ByteRange(int index, long start, long end) {
        this.index = index;
        this.start = start;
        this.end = end;
    }

    /**
     * end is inclusive: start 0 and end 99 is 100 bytes.
     */
    final long length() {
        return end - start + 1;
    }

    final boolean isFinished() {
        return downloaded >= length();
    }
}
