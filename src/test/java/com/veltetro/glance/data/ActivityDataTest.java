/*
 * Checks ActivityData's derived flags and its Parcelable form. The tests cover the incoming-start
 * window computed from status, current_time and ready_time, and the two sign-up states of
 * has_signed. They also cover the local placeholder rows made by the companion factories. A parcel
 * round trip must keep the fields and keep a null users list apart from an empty one.
 */
package com.veltetro.glance.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityDataTest {

    /**
     * Status, server time and ready time are all the window check reads, so no device clock is
     * involved.
     */
    private static ActivityData activity(int status, long currentTime, long readyTime) {
        ActivityData data = new ActivityData();
        data.setStatus(status);
        data.setCurrent_time(currentTime);
        data.setReady_time(readyTime);
        return data;
    }

    @Test
    public void incomingStartOnlyInsideTheTipWindowOfAnOpenActivity() {
        // default window: 5 minutes before ready_time, measured on the server's clock
        assertTrue(activity(1, 1_000_000L, 1_000_000L + 5 * 60 * 1000).isIncomingStart());
        // One millisecond past the 300000 ms window is outside. A ready time equal to the current
        // time is outside too. Status 2 fails even one minute ahead, so only status 1 qualifies.
        assertFalse(activity(1, 1_000_000L, 1_000_000L + 5 * 60 * 1000 + 1).isIncomingStart());
        assertFalse(activity(1, 1_000_000L, 1_000_000L).isIncomingStart());
        assertFalse(activity(2, 1_000_000L, 1_000_000L + 60 * 1000).isIncomingStart());
    }

    @Test
    public void signUpStatesAreTold() {
        ActivityData data = new ActivityData();
        // has_signed 2 turns on hasSinged only, and 1 turns on hasSingedJudge only.
        data.setHas_signed(2);
        assertTrue(data.hasSinged());
        assertFalse(data.hasSingedJudge());
        data.setHas_signed(1);
        assertFalse(data.hasSinged());
        assertTrue(data.hasSingedJudge());
    }

    @Test
    public void localPlaceholdersAreRecognisedAndEqualById() {
        assertTrue(ActivityData.Companion.obtainLocalDiscoverMore().isLocalDiscoverMore());
        // Arguments "end" and true give an old-recommend placeholder, which must not also read as
        // a discover-more one.
        ActivityData old = ActivityData.Companion.obtainLocalOldRecommend("end", true);
        assertTrue(old.isLocalOldRecommend());
        assertFalse(old.isLocalDiscoverMore());
        // equality is by id only, so a list finds a row again after its fields changed
        assertEquals(ActivityData.Companion.obtainLocalOldRecommend("other", false), old);
    }

    @Test
    public void parcelKeepsFieldsAndTellsNoUsersFromNone() {
        ActivityData data = activity(1, 10L, 20L);
        data.setId(42L);
        data.setTitle("Picnic");
        data.setCost(9.9f);
        data.setHas_collected(1);
        // An empty list, unlike null, must come back as an empty list.
        data.setUsers(new ArrayList<>());
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityData back = ActivityData.CREATOR.createFromParcel(parcel);
        assertEquals("Picnic", back.getTitle());
        // A delta of 0 expects the float to come back exactly.
        assertEquals(9.9f, back.getCost(), 0f);
        assertEquals(20L, back.getReady_time());
        assertTrue(back.hasCollected());
        assertNotNull(back.getUsers());
        assertEquals(0, back.getUsers().size());

        ActivityData none = new ActivityData();
        parcel = Parcel.obtain();
        none.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A default instance has null users, and the parcel must give back null, not an empty
        // list.
        assertNull(ActivityData.CREATOR.createFromParcel(parcel).getUsers());
    }
}
