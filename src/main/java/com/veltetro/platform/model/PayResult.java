package com.veltetro.platform.model;

/**
 * Holds no state: every setter returns without storing its value, and toString always returns an
 * empty string.
 */
public class PayResult {
	
	public void setTimestamp(long timestamp) {
	}
	public void setErrorCode(int errorCode) {
	}
	public void setResultCode(int resultCode) {
	}
	public void setMessage(String message) {
	}
	public void setPlatform(int platform) {
	}
	public void setDescription(String description) {
	}
	public void setOrderId(long orderId) {
	}
	@Override
	public String toString() {
		return "";
	}
}
