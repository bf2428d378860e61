/*
 * One page of user labels with total, min_id and per-category remaining counts in unused_labels,
 * on top of the PageData fields.
 */
package com.veltetro.glance.data;

import com.veltetro.http.rsp.PageData;

import java.util.List;

public class UserLabelRspRecordsParams extends PageData{
  public List<UserLabel> records;
  private int total;
  public long min_id;
  public List<UserLabelCate> unused_labels;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
