package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflector {

    /**
     * Invokes a static method by reflection; returns null if it cannot be found or invoked.
     */
    public static Object invoke(String classStr, String methodStr, Class[] paramTypes, Object[] args) {
        try {
            Class<?> targetClass = Class.forName(classStr);
            Method method = targetClass.getDeclaredMethod(methodStr, paramTypes);
            method.setAccessible(true);
            // The null receiver means only static methods work. Any failure, including an
            // exception thrown by the target, returns null, just like a real null result.
            return method.invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
