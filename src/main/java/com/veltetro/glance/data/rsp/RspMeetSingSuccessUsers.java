/*
 * Holds an int chose, two MeetUser lists and room status timing; unset lists stay null and chose
 * stays 0.
 */
package com.veltetro.glance.data.rsp;

import com.veltetro.glance.data.MeetUser;
import com.veltetro.glance.data.RoomStatusTime;

import java.util.List;

public class RspMeetSingSuccessUsers {
    public int chose;
    public List<MeetUser> meet_users;
    public List<MeetUser> my_choice;

    public RoomStatusTime room_status_time;

}
