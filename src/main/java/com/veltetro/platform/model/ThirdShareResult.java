/*
 * Plain holder for a share outcome. ThirdShareResultManager stores and restores it field by field, and it
 * is passed to ShareManager.ShareCallback.
 */
package com.veltetro.platform.model;

public class ThirdShareResult {

	//返回码
	private int result;
	//返回信息
	private String resultDescription;
	//分享渠道
	private int sharePlatform ;
	//状态
	private String state;

	/**
	 * The share code writes 0 for success, 1 for cancel and 2 for failure; ThirdShareResultManager treats
	 * any negative value as no result.
	 */
	public int getResult() {
		return result;
	}
	public String getResultDescription() {
		return resultDescription;
	}
	public int getSharePlatform() {
		return sharePlatform;
	}
	
	public String getState() {
		return state;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}
	public void setSharePlatform(int sharePlatform) {
		this.sharePlatform = sharePlatform;
	}
	public void setState(String state) {
		this.state = state;
	}
	@Override
	public String toString() {
		// Null texts print as empty slots. For example, result 2 with no description, platform 3
		// and no state gives "(2,,3,)".
		StringBuffer sb = new StringBuffer();
		sb.append('(');
		sb.append(result);
		sb.append(',');
		if(resultDescription != null){
			sb.append(resultDescription);
		}
		sb.append(',').append(sharePlatform);
		sb.append(',');
		if(state != null){
			sb.append(state);
		}
		sb.append(')');
		return sb.toString();
	}
	
}
