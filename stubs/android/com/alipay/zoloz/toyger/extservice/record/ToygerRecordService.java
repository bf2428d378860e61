// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.extservice.record.ToygerRecordService): the
// engine's event log; services come from BioServiceManager, which the stand-in never sets up.
package com.alipay.zoloz.toyger.extservice.record;

import java.util.Map;

public abstract class ToygerRecordService {
    public abstract void write(String event);

    public abstract void write(String event, Map<String, String> properties);

    public abstract void addExtProperties(Map<String, String> properties);
}
