package com.brilezo.lock.download;

/**
 * chunkIdx and segmentIndex are ByteRange.index values, and 0 for a whole-file download.
 */
interface ChunkListener {
    public void onStop();

    public void onProgress(int size, int chunkIdx);

    public void onSegmentFinished(int segmentIndex, DownloadChunk chunk, boolean success);

    public void onChunkDone(DownloadChunk chunk, boolean badAddress);
}
