/*
 * Holds the list of socket addresses from a config response.
 */
package com.veltetro.glance.data;

import com.veltetro.http.model.SocketUrl;

import java.util.List;

public class ConfigRsp {

    public List<SocketUrl> socket_addresses;
}
