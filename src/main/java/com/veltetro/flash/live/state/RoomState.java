/*
 * Holds room state in two private collections, a list of RTC room members and a map from string
 * keys to Boolean values.
 */
package com.veltetro.flash.live.state;

import com.veltetro.flash.data.RoomMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomState {

    private List<RoomMember> mRtcMembers = new ArrayList<>();
    private Map<String, Boolean> mMicList = new HashMap<>();

    public RoomState() { }

    public void setActive(boolean b) {

    }
}
