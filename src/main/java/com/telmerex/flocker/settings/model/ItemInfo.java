/*
 * Public-field holder for an item's title, URL, path and count.
 */
package com.telmerex.flocker.settings.model;

public final class ItemInfo {
    public String title;

    public String url;

    public String path;

    public int count;
}
