/*
 * Holds one user's follow, follower, topic and circle counts, keyed by uid, with plain getters and
 * setters. Nothing is computed or checked, so each value reads back exactly as last set, and unset
 * counts read 0.
 */
package com.veltetro.glance.data;

public class UserStats {
    private long uid;
    private long follow_count;
    private long follower_count;
    private long topic_count;
    private long circle_count;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(long follow_count) {
        this.follow_count = follow_count;
    }

    public long getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(long follower_count) {
        this.follower_count = follower_count;
    }

    public long getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(long topic_count) {
        this.topic_count = topic_count;
    }

    public long getCircle_count() {
        return circle_count;
    }

    public void setCircle_count(long circle_count) {
        this.circle_count = circle_count;
    }

}
