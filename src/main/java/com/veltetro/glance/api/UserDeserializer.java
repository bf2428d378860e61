/*
 * Turns a JSON object into a User through a plain Gson, then has the User parse its extend data.
 * Any failure gives an empty User instead of an exception.
 */
package com.veltetro.glance.api;

import com.veltetro.glance.data.User;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User> {

    /**
     * Has no adapters registered, so it never calls back into this deserializer.
     */
    private Gson gson = new Gson();

    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        User user;
        try {
            JsonObject result = json.getAsJsonObject();
            user = gson.fromJson(result, User.class);
            user.parseExtendData(user.getExtend());
        } catch (Exception e) {
            e.printStackTrace();
            user = new User();
        }
        return user;
    }
}
