/*
 * Plain data holder for activity data, its result, room status timing, three MeetUser lists and an
 * int role type; the lists stay null and role_type stays 0 until assigned.
 */
package com.veltetro.glance.data.rsp;

import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.data.ActivityResult;
import com.veltetro.glance.data.MeetUser;
import com.veltetro.glance.data.RoomStatusTime;

import java.util.List;

public class RspGlanceActivityResult {
    public ActivityData activity;
    public ActivityResult activity_result;

    public RoomStatusTime room_status_time;

    public List<MeetUser> both_like_list;
    public List<MeetUser> me_like_list;
    public List<MeetUser> like_me_list;

    public int role_type;

}
