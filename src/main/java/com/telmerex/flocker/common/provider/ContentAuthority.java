/*
 * Holds the base content URI that the table URIs in this package extend.
 */
package com.telmerex.flocker.common.provider;

import android.net.Uri;

public final class ContentAuthority {

    public static final Uri CONTENT_URI = Uri.parse("content://com.brilezo.lock.thehungergames2");

}
