package com.veltetro.glance.data;

import com.veltetro.flash.data.UploadJsonData;
import com.veltetro.http.rsp.CommonRsp;

/**
 * The body the upload server answers with: the stored img, video or voice.
 */
public class UploadJsonResp extends CommonRsp<UploadJsonData> {
}
