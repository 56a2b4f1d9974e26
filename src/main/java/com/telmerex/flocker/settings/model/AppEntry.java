/*
 * Mutable record of one launchable app: display name, package, class name, and two integers, order
 * and priority, each with a plain getter and setter.
 */
package com.telmerex.flocker.settings.model;

public final class AppEntry {
    private String name;
    private String packageName;
    private String className;
    /**
     * Order and priority default to 0 and are stored as given; this class does no range check or
     * comparison on them.
     */
    private int order;
    private int priority;

    public final String getName() {
        return name;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackageName() {
        return packageName;
    }

    /**
     * @param priority the priority to set
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final int getOrder() {
        return order;
    }

    public final int getPriority() {
        return priority;
    }
}
