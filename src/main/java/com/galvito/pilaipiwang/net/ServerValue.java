/*
 * Builds a JSON array of command maps for a request. Each setCmd call starts a new map holding
 * "cmd" and appends it to the list. Later addParam calls write into that newest map, and
 * getParamToString serializes the whole list with Gson.
 */
package com.galvito.pilaipiwang.net;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerValue {
	private HashMap<String, Object> json;
	private ArrayList<HashMap<String, Object>> arrays = new ArrayList<HashMap<String, Object>>();
	private Gson mGson;

	public ServerValue() {
		this.mGson = new Gson();
	}

	/**
	 * Must run before any addParam call, which would otherwise hit a null map; e.g. setCmd("1"),
	 * addParam("a","x"), setCmd("2") gives [{"cmd":"1","a":"x"},{"cmd":"2"}].
	 */
	public void setCmd(String cmdNumber) {
		json = new HashMap<String, Object>();
		json.put("cmd", cmdNumber);
		arrays.add(json);
	}

	/**
	 * Reusing a key in the same command map replaces the earlier value.
	 */
	public void addParam(String key, String value) {
		json.put(key, value);
	}

	public void addParam(String key, int value) {
		json.put(key, value);
	}

	public void addParam(String key, ArrayList<String> value) {
		json.put(key, value);
	}

	public void addParam(String key, ArrayList<Object> value, boolean isobject) {
		json.put(key, value);
	}

	public void addParam(String key, long value) {
		json.put(key, value);
	}

	public String getParamToString() {
		return mGson.toJson(arrays);
	}

	public String toArray(ArrayList<String> arrayList) {
		Gson gson = new Gson();
		return gson.toJson(arrayList);
	}
}
