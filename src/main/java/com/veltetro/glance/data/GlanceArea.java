package com.veltetro.glance.data;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * An area of the areas list; first-level areas hold their sub-areas in children.
 */
public class GlanceArea {

    private long id;
    private String name;
    private List<GlanceArea> children;

    public GlanceArea(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<GlanceArea> getChildren() {
        return children;
    }

    public void setChildren(List<GlanceArea> children) {
        this.children = children;
    }

    /**
     * Shows as its name in the pickers.
     */
    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
