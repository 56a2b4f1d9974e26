package com.brilezo.lock.net;

/**
 * The kind of scene request a sync callback answers (related scenes).
 */
enum SceneType {
    /**
     * The only constant; valueOf with any other name throws.
     */
    RELASCENE
}
