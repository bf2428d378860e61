/*
 * One page of subscribable voice channels; paging fields come from PageData.
 */
package com.veltetro.glance.data;

import com.veltetro.http.rsp.PageData;

import java.util.List;

/**
 * One page of channel/list_to_subscribe.
 */
public class RspChannelListToSubscribe extends PageData {
    public List<VoiceChannel> list_to_subscribe;
}
