package com.brilezo.lock.net;

/**
 * Why a scene sync request failed.
 */
enum ErrorCode {
    /**
     * Reordering these changes their ordinal() values and natural order.
     */
    ERROR_NET_NOT_CON,
    ERROR_CON_TIMEOUT,
    ERROR_RECEIVE_EXCPTION,
    ERROR_FAILRESULT,
    ERROR_DATA_CONVERSION,
    ERROR_NULL_VALUE
}
