package com.veltetro.http.model;

/**
 * An area of the user profile (home, work, house location).
 */
public class Area {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
