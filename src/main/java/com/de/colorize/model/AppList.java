/*
 * Holds one app's name and logo address as parsed from the app-list response; both are set once in
 * the constructor and never change.
 */
package com.de.colorize.model;

/**
 * One app of the "more apps" list, as the app-list server sends it.
 */
public class AppList {
    private String name;
    private String logo;

    public AppList(String name, String logo) {
        this.name = name;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    /**
     * Address of the app's logo image, loaded by Glide.
     */
    public String getLogo() {
        return logo;
    }
}
