// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.extservice.record.TimeRecord): when the
// face-verification screen was entered.
package com.alipay.zoloz.toyger.extservice.record;

public class TimeRecord {
    private static final TimeRecord INSTANCE = new TimeRecord();
    private long entrySdkTime;

    public static TimeRecord getInstance() {
        return INSTANCE;
    }

    public long getEntrySdkTime() {
        return entrySdkTime;
    }

    public void setEntrySdkTime(long entrySdkTime) {
        this.entrySdkTime = entrySdkTime;
    }
}
