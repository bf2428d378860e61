/*
 * Adds a list of map Poi objects to the fields it inherits from PageData.
 */
package com.veltetro.glance.data.rsp;

import com.amap.api.maps.model.Poi;
import com.veltetro.http.rsp.PageData;

import java.util.List;

public class RspPoiParams extends PageData {
    public List<Poi> pois;
}
