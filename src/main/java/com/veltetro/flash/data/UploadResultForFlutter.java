/*
 * A CommonRsp carrying an HttpImage, with a setter for the inherited data field.
 */
package com.veltetro.flash.data;

import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;

public class UploadResultForFlutter extends CommonRsp<HttpImage> {

    public void setData(HttpImage data) {
        this.data = data;
    }
}
