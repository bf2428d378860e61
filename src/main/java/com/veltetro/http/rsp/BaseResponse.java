/*
 * Holds the status code and message of a server reply and, the first time the code is read as the
 * session-expired value, tells the application that the session is invalid. getCode drives this.
 * The flag makes the notice fire once per response object, however many times callers read the
 * code. Subclasses add the payload, and the Parcel constructor reads the code and then the
 * message, in that order.
 */
package com.veltetro.http.rsp;

import android.os.Parcel;

import com.veltetro.base.BaseApplication;

@SuppressWarnings("unused")
public class BaseResponse  {

	public static final int ERROR_SUCCESS = 0;
	public static final int OVERDUE_SESSION = 20;

	public static final int ERROR_9000 = 9000;
	public static final int ERROR_9001 = 9001;

	public static final int ERROR_9003 = 9003;
	public static final int ERROR_9004 = 9004;
	public static final int ERROR_9005 = 9005;
	public static final int ERROR_9006 = 9006;
	public static final int ERROR_9007 = 9007;
	public static final int ERROR_9008 = 9008;
	public static final int ERROR_9009 = 9009;
	public static final int ERROR_9010 = 9010;
	public static final int ERROR_9011 = 9011;
	public static final int ERROR_9012 = 9012;
	public static final int ERROR_9013 = 9013;
	public static final int ERROR_9014 = 9014;
	public static final int ERROR_9015 = 9015;

	protected int code;
	protected String msg;

	/**
	 * Kept per instance, so each new response carrying code 20 notifies again; setCode does not
	 * reset it.
	 */
	private boolean overdueSended = false;

	public BaseResponse() {
	}

	public int getCode() {
		if(code == OVERDUE_SESSION && !overdueSended) {
			overdueSended = true;
			onSessionInvalid();
		}
		return code;
	}

	public String getMsg() {
		return msg;
	}

	protected void onSessionInvalid() {
        BaseApplication.getInstance().onSessionInvalid();
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	protected BaseResponse(Parcel in) {
		code = in.readInt();
		msg = in.readString();
	}
}
