/*
 * Holds one list of UserMutualMessage entries under the name activities.
 */
package com.veltetro.glance.data.rsp;

import com.veltetro.glance.data.UserMutualMessage;

import java.util.List;

public class RspUserMutualMsgsParams {
    public List<UserMutualMessage> activities;
}
