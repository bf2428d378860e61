/*
 * Marks a method with a runtime-visible alias string, readable by reflection through value().
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodAlias {

    /**
     * alias of the method.
     */
    String value();
}
