package com.brilezo.lock.download;

interface ChunkListener {
    public void onStop();

    public void onProgress(int size, int chunkIdx);

    public void onChunkError(int reason, DownloadChunk chunk, boolean resultCode);

    public void onChunkDone(DownloadChunk chunk, boolean resultCode);
}
