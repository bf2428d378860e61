/*
 * Fieldless, methodless class, so an instance carries nothing but its type.
 */
package com.veltetro.glance.data.event;

public class BackToMainPage {
}
