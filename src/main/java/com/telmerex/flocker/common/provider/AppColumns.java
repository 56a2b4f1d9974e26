/*
 * Builds the app table's content URI by appending "app" to the shared authority URI.
 */
package com.telmerex.flocker.common.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppColumns implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ContentAuthority.CONTENT_URI, "app");

}
