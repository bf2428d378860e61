// Stands in for the Agora RTC SDK 3.x (io.agora.rtc.video.BeautyOptions).
package io.agora.rtc.video;

/**
 * Lacks the library's no-argument constructor and contrast-level constants.
 */
public class BeautyOptions {
    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness) {
        this.lighteningContrastLevel = contrastLevel;
        this.lighteningLevel = lightening;
        this.smoothnessLevel = smoothness;
        this.rednessLevel = redness;
    }
}
