/*
 * Generic holder of one list of T, which is null until assigned.
 */
package com.veltetro.glance.data.rsp;

import java.util.List;

public class RspListParams<T> {
    public List<T> list;
}
