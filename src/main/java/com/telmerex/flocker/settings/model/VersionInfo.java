package com.telmerex.flocker.settings.model;

/**
 * Plain holder for one version record. Strings start null and time starts at 0. The class shows no
 * unit for time and applies no format to version.
 */
public final class VersionInfo {
    private String version;

    private String description;

    private String url;

    private long time;

    private String name;

    /**
     * @return the time
     */
    public final long getTime() {
        return time;
    }

    /**
     * @param version the version to set
     */
    public final void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param time the time to set
     */
    public final void setTime(long time) {
        this.time = time;
    }

    public final String getVersion() {
        return version;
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
     * @param description the description to set
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
