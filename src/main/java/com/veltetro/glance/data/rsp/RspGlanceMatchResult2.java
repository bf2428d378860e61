/*
 * Holds only the unchose_pair_result User list, which is null until assigned.
 */
package com.veltetro.glance.data.rsp;

import com.veltetro.glance.data.User;

import java.util.List;

public class RspGlanceMatchResult2 {

    public List<User> unchose_pair_result;
}
