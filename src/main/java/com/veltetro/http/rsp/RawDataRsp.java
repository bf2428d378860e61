/*
 * Keeps the payload as an untyped Gson tree. Callers can later convert it to any class, read it
 * back as JSON text, or pull one top-level value as a string. When data is missing, the text
 * getters return an empty string.
 */
package com.veltetro.http.rsp;

import com.veltetro.base.util.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@SuppressWarnings("unused")
public class RawDataRsp extends BaseResponse {

	protected JsonElement data;
	
	public <T> T getData(Class<T> clazz) {
		return JsonUtils.fromJson(data != null ? data.toString() : null, clazz);
	}

	public String getDataJson() {
		if (data != null) {
			return data.toString();
		}
		return "";
	}

	public String getValueByKey(String key) {
		if (null != data && data.isJsonObject()) {
			JsonObject object = data.getAsJsonObject();
			if (null != object && object.has(key)) {
				return object.get(key).getAsString();
			}
		}

		return "";
	}
}
