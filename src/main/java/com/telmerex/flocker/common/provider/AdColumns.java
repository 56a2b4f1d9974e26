/*
 * Builds the ad table's content URI by appending "ad" to the shared authority URI.
 */
package com.telmerex.flocker.common.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AdColumns implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ContentAuthority.CONTENT_URI, "ad");

}
