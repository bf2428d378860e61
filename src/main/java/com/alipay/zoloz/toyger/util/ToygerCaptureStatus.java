/*
 * Names five capture states: init, capture, paused, dark triggered and frame returned.
 */
package com.alipay.zoloz.toyger.util;

public enum ToygerCaptureStatus {
    INIT,
    CAPTURE,
    PAUSED,
    DARK_TRIGGERED,
    FRAME_RETURNED

}
