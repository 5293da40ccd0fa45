/*
 * Builds the parameters for one server command as a key-sorted map and signs them with an MD5
 * hash. setCmd must come first, because it creates the map that every addParam writes into; before
 * that call the map is null. The same object also says how the reply's data should be decoded,
 * through a class, a type or a custom parser. The response handlers read these per cmd.
 */
package com.sydato.ppbase.base.net.param;

import com.google.gson.Gson;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.parse.IDataParse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class ServerValue implements ServerValueImpl {

	/**
	 * Every map made by setCmd, in order. getParamToString serializes this whole list, but only
	 * the latest map is signed.
	 */
	private ArrayList<SortedMap<String, Object>> arrays ;
	private SortedMap<String, Object> json;
	private Gson mGson;
	private String cmd;
	private Class<?> dataClass;
	private Type dataType;
	private IDataParse parse;

	public ServerValue() {
		arrays = new ArrayList<>();
		mGson = new Gson();
	}


    public String getSign() {
        SortedMap<String, Object> params = getParams();
        String paramsStr = "";
        if(params != null && params.size() != 0) {
			// TreeMap keys serialize in sorted order, so the hash does not depend on insertion
			// order. For example, cmd login and uid 5 hash {"cmd":"login","uid":5} plus the fixed
			// suffix.
			paramsStr = mGson.toJson(params) + "YOUR_SIGN_SALT";
			return StringUtil.md5Lcase(paramsStr);
        }
        
        return "";
	
    }
    

	public void setCmd(String cmd) {
		this.cmd = cmd;
		// Each call starts a fresh map and appends it to arrays, so params added earlier stay with
		// the earlier cmd.
		json = new TreeMap<>();
		json.put("cmd", cmd);
		this.arrays.add(json);
	}


	public SortedMap<String, Object> getParams() {
		return json;
	}


	public void addParam(String key, String value) {
		if(key == null || value == null)
			return;
		
		json.put(key, value);
	}


	public void addParam(String key, int value) {
		json.put(key, value);
	}
	
	public void addParam(String key, boolean value){
		json.put(key, value);
	}

	public void addParam(String key, ArrayList<String> value) {
		json.put(key, value);
	}

	public void addParam(String key, HashMap<String, HashMap<String, String>> value) {
		json.put(key,  value);
	}
	
	public void addParam(String key, HashMap<String, Object> params, boolean b){
		json.put(key,  params);
	}
	
	public void addParam(String key, ArrayList<Object> params, boolean b){
		json.put(key, params);
	}
	
	public void addListMapParam(String key, ArrayList<HashMap<String, Object>> params){
		json.put(key, params);
	}
	
	public <T> void addParamList(String key, ArrayList<T> params){
		json.put(key, params);
	}
	
	
	public void addObjectParam(String key, Object obj) {
		json.put(key, obj);
	}


	public void addParam(String key, long param) {
		json.put(key, param);
	}
	

	@Override
	public String getParamToString() {
		SortedMap<String, Object> params = getParams();
		String paramsstr = "";
        
        if(params != null) {
			// The old sign is removed first, and getSign() runs before put, so no sign ends up in
			// the hash. For the example above the result is [{"cmd":"login","sign":"…","uid":5}].
			params.remove("sign");
			params.put("sign", getSign());
        }

        paramsstr = mGson.toJson(arrays);
        
        return paramsstr;
	}

	public String toArray(ArrayList<String> list){

		Gson gson = new Gson();
		return gson.toJson(list);
	}

	public void setDataClass(Class<?> dataClass){
		this.dataClass = dataClass;
	}

	public void setDataType(Type dataType){
		this.dataType = dataType;
	}

	public void setParse(IDataParse parse) {
		this.parse = parse;
	}

	public IDataParse getParse() {
		return parse;
	}

	public Class<?> getDataClass(){

		return dataClass;
	}

	public Type getDataType(){

		return dataType;
	}

	public String getCmd() {
		return cmd;
	}

}
