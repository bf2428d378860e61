/*
 * Extends the base response with a payload field of the caller's type T.
 */
package com.veltetro.http.rsp;

@SuppressWarnings("unused")
public class CommonRsp<T> extends BaseResponse {

	protected T data;
	
	public T getData() {
		return data;
	}

}
