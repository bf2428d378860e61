/*
 * Checks the Gson adapter that builds a User from JSON. The nested extend object's relation and
 * profile fields are expected to land on the user itself. A body whose uid cannot be read is
 * expected to give a non-null user with uid 0 instead of an exception.
 */
package com.veltetro.glance.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltetro.base.BaseApplication;
import com.veltetro.glance.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserDeserializerTest {

    /**
     * Only User goes through UserDeserializer, and both tests parse through this one instance.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(User.class, new UserDeserializer()).create();

    @Test
    public void theExtendPartIsCopiedIntoTheUser() {
        User user = gson.fromJson("{\"uid\":9,\"nick_name\":\"Cy\",\"extend\":{\"relation\":3,"
                + "\"profile\":{\"follow_count\":4,\"followed_count\":6,\"area\":\"Hangzhou\"}}}", User.class);

        assertEquals(9, user.getUid());
        assertEquals(3, user.getRelation());
        assertEquals(4, user.getFollow_count());
        assertEquals("Hangzhou", user.getArea());
    }

    @Test
    public void anUnreadableUserBecomesAnEmptyUser() {
        // The uid is a string that cannot be read as a number, so the user is expected to keep its
        // default values.
        User user = gson.fromJson("{\"uid\":\"not a number\"}", User.class);

        assertNotNull(user);
        assertEquals(0, user.getUid());
    }
}
