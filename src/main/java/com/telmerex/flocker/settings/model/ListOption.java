/*
 * Public-field option with id, name and path; enabled and visible start true, selected starts
 * false.
 */
package com.telmerex.flocker.settings.model;

public final class ListOption {
    public int id;

    public String name;

    public String path;

    public boolean enabled = true;

    public boolean visible = true;

    public boolean selected;
}
