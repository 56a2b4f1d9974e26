package com.brilezo.lock.service;

/**
 * Dock or fast state; handler message 100 always resets it to STATE_DOCK.
 */
enum FastAppState {
    STATE_DOCK,
    STATE_FAST
}
