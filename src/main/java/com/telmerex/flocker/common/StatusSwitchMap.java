/*
 * Maps each AsyncStatus ordinal to a small int for switch use: RUNNING to 1, FINISHED to 2, and
 * PENDING keeps 0. A constant missing at runtime leaves its slot 0 instead of failing class setup.
 */
package com.telmerex.flocker.common;

final class StatusSwitchMap {

    static final int map[];

    static {
        map = new int[AsyncStatus.values().length];
        try {
            map[AsyncStatus.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[AsyncStatus.FINISHED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
