package com.brilezo.lock.net;

/**
 * Marks a pending batch of scene icon downloads in SceneSyncManager; it carries no state.
 */
final class EmptyDownloadListener {
}
