package com.telmerex.flocker.settings.model;

/**
 * Plain holder for one resource record. The id is a long and the count is an int, both starting at
 * 0. The title, url and path start null.
 */
public final class ResourceInfo {
    private long id;
    private int count;

    private String title;
    private String url;
    private String path;

    /**
     * @return the id
     */
    public final long getId() {
        return id;
    }

    /**
     * @param count the count to set
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @param id the id to set
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * @param title the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * @param url the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * @param path the path to set
     */
    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final int getCount() {
        return count;
    }

}
