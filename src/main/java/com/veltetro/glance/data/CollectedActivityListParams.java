/*
 * Page of activity records with three counters; total is private with accessors, while the records
 * and counts are public.
 */
package com.veltetro.glance.data;

import com.veltetro.http.rsp.PageData;

import java.util.List;

public class CollectedActivityListParams extends PageData {

    public List<ActivityData> records;
    public long start_count; //已参与数
    public long finish_count; //已结束数
    public long unstart_count; //未开始数
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
