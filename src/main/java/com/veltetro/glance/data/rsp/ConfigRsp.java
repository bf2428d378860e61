/*
 * Holds one list of SocketUrl entries, which is null until assigned.
 */
package com.veltetro.glance.data.rsp;

import com.veltetro.http.model.SocketUrl;

import java.util.List;

public class ConfigRsp {
    public List<SocketUrl> socket_addresses;
}
