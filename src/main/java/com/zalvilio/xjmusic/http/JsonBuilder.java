package com.zalvilio.xjmusic.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a request's JSON object by chained put calls; a null value leaves its key out.
 */
public class JsonBuilder {
	private JSONObject json = new JSONObject();

	public JsonBuilder put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String build() {
		return json.toString();
	}

	@Override
	public String toString() {
		return build();
	}
}
