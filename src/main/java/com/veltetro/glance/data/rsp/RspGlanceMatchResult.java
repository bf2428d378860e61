/*
 * Plain data holder for activity data, room status timing, three MeetUser lists, a User list and
 * an int role type; the lists stay null and role_type stays 0 until assigned.
 */
package com.veltetro.glance.data.rsp;

import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.data.MeetUser;
import com.veltetro.glance.data.RoomStatusTime;
import com.veltetro.glance.data.User;

import java.util.List;

public class RspGlanceMatchResult {
    public ActivityData activity;

    public RoomStatusTime room_status_time;

    public List<MeetUser> both_like_list;
    public List<MeetUser> me_like_list;
    public List<MeetUser> like_me_list;

    public List<User> unchose_pair_result;
    public int role_type;
}
