package com.veltetro.glance.data;

import com.veltetro.http.rsp.PageData;

import java.util.List;

/**
 * One page of a list response: records, plus page and has_more from PageData and the total.
 */
public class RspRecordsParams<T> extends PageData {
    public List<T> records;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
