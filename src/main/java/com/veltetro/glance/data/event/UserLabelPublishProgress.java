/*
 * Tracks one UserLabel through the five Status values. It starts at START with progress 0, an
 * empty msg and errCode 0, and all fields are public and mutable.
 */
package com.veltetro.glance.data.event;

import com.veltetro.glance.data.UserLabel;

/**
 *
 * 标签发布的状态，在本类进行标签基本信息的存储
 * */
public class UserLabelPublishProgress {

    public enum Status{START, UPLOADING, PUBLISHING, END_SUCCESS, END_FAILURE};
    public Status status = Status.START;
    public int progress;
    public String msg = "";
    public int errCode = 0;
    public UserLabel userLabelLocal;

    public UserLabelPublishProgress(UserLabel userLabelLocal) {
        this.userLabelLocal = userLabelLocal;
    }
}
