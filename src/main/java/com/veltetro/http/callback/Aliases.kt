package com.veltetro.http.callback

/** The upload callback and result under the names ShareHelper imports. */
typealias ResultCallback = com.veltetro.http.upload.ResultCallback
typealias UploadResult = com.veltetro.http.upload.UploadResult
