/*
 * Gives access to an object's or class's fields by name through reflection, with findField doing
 * the lookup for all three public methods.
 */
package com.veltetro.base.util;

import java.lang.reflect.Field;

/**
 * Reads and writes fields by name, private ones included, searching the class and its
 * superclasses. Failures are logged and give null (or leave the field as it was).
 */
public class ReflectUtils {

    private static Field findField(Class<?> clazz, String name) {
        // getDeclaredField sees only the fields declared on one class, so the loop climbs the
        // superclass chain. The first match wins, so a subclass field hides a same-named field
        // further up.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            Field field = findField(target.getClass(), name);
            // Primitive values come back boxed; for example, an int field comes back as an
            // Integer.
            return field != null ? field.get(target) : null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static void setField(Object target, String name, Object value) {
        if (target == null) {
            return;
        }
        try {
            Field field = findField(target.getClass(), name);
            if (field != null) {
                field.set(target, value);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static Object getStaticField(String className, String name) {
        try {
            // Class.forName also initializes the class. An unknown class name, or a field that is
            // not static, ends in the catch and returns null.
            Field field = findField(Class.forName(className), name);
            return field != null ? field.get(null) : null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
