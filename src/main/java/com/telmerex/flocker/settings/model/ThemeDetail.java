/*
 * Mutable description of one theme: title, author, URL, path, icon drawable and a selection flag,
 * each with a plain getter and setter.
 */
package com.telmerex.flocker.settings.model;

import android.graphics.drawable.Drawable;

public final class ThemeDetail {
    private String title;
    private String author;
    private String url;
    private String path;
    /**
     * The setter keeps the given Drawable reference as is; no copy is made.
     */
    private Drawable icon;
    /**
     * False until setSelected is called; nothing in this class keeps only one ThemeDetail selected
     * at a time.
     */
    private boolean selected;
    /**
     * @param icon the icon to set
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }
    /**
     * @param title the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }
    /**
     * @param selected the selected to set
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getTitle() {
        return title;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final Drawable getIcon() {
        return icon;
    }
}
