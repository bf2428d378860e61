package com.veltetro.http;

import com.veltetro.http.rsp.BaseResponse;

/**
 * ResponseObserver under the name the chat screens use; hasError is its handleError.
 */
public abstract class HttpObserver<T> extends ResponseObserver<T> {

    protected boolean hasError(BaseResponse response) {
        return handleError(response);
    }
}
