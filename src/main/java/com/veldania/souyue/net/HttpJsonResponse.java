/*
 * A response wrapper built in one of two ways. From a string, it parses and keeps head and body.
 * From a JsonObject, it keeps only json, leaving head and body null.
 */
package com.veldania.souyue.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 接口返回：{"head":{...},"body":...}
 */
public class HttpJsonResponse {
	private JsonObject head;
	private JsonElement body;

	public HttpJsonResponse(String json) {
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		// A missing head becomes an empty object, so string-built responses never return a null
		// head.
		head = obj.has("head") ? obj.getAsJsonObject("head") : new JsonObject();
		// This is null when the response has no body key.
		body = obj.get("body");
	}

	public JsonObject getHead() {
		return head;
	}

	public JsonElement getBodyArray() {
		return body;
	}

	/**
	 * Volley 接口返回的整个 JSON 对象
	 */
	public JsonObject json;

	/**
	 * head and body stay null here; only json is set.
	 */
	public HttpJsonResponse(JsonObject json) {
		this.json = json;
	}
}
