/*
 * Caches the goods category list as JSON in its own SharedPreferences file and looks categories up
 * from it. A single instance is built by init, and getInstance returns null before that. The
 * constructor asks GoodsServerApi for categories only when nothing is cached and a user is logged
 * in, and stores a successful non-null reply through putCates inside the listener callback. Every
 * read parses the cached JSON again.
 */
package com.galvito.pilaipiwang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.release.Cate;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.sydato.app.bundle.account.AccountManager;

import java.util.ArrayList;

public class StoreManager {
	
	private static final String STORE_CATE = "store_cate";

	private static final String STORE_MANAGER = "store_manager";
	
	private static StoreManager instance;
	
	private SharedPreferences mPreferences;
	
	private Context mContent;
	
	private GoodsServerApi mServerApi;
	
	private Gson mGson;
	
	/**
	 * This is the imported bundle AccountManager, not the AccountManager class in this package.
	 */
	private AccountManager accountManager;
	
	private StoreManager(Context context){
		mContent = context;
		mServerApi = new GoodsServerApi(mContent);
		mGson = new Gson();
		mPreferences = context.getSharedPreferences(STORE_MANAGER, Context.MODE_PRIVATE);
		
		accountManager = AccountManager.getInstance();
		
		// When no bundle instance exists yet, one is created with this context.
		if (accountManager == null) {
			accountManager = AccountManager.getInstance(mContent);
		}
		
		if (isUpdateCates() && accountManager.isLogin()) {
			mServerApi.getuploadCate(accountManager.getUser(), new ApiListener<ArrayList<Cate>>() {

				@Override
				public void onResponse(ApiResponse<ArrayList<Cate>> cate) {
								
					// Errors or a null list leave the cache empty, and no retry happens because
					// the constructor runs only once per process through init.
					if (!cate.hasError()) {
						ArrayList<Cate> cates = cate.get();
						if (cates != null) {
							putCates(cates);
						}
					}
				}
			});
		}
		
	}
	
	 public static StoreManager init(Context context){
			if (instance == null) {
				instance = new StoreManager(context);
			}
			return instance;
	 }
	
	public static StoreManager getInstance(){
		return instance;
	}
	
	public boolean isUpdateCates(){
		String json = mPreferences.getString(STORE_CATE, null);
		// Any stored string counts as cached, including an empty list saved as "[]".
		return json == null;
	}
	
	public void putCates(ArrayList<Cate> cates){
		String cateJson = mGson.toJson(cates);
		Editor editor = mPreferences.edit();
		editor.putString(STORE_CATE, cateJson);
		editor.commit();
	}
	
	public ArrayList<Cate> getCates(){
		String cateJson = mPreferences.getString(STORE_CATE, null);
		// Returns null when nothing is cached, because Gson yields null for a null JSON string.
		return mGson.fromJson(cateJson, new TypeToken<ArrayList<Cate>>(){}.getType());
	}
	
	
	public Cate getCateById(String cateId){
		ArrayList<Cate> cates = getCates();
		if (cates == null || cates.size() == 0) {
			return null;
		}
		Cate cate = null;
		// Returns the first category whose id equals cateId, or null when none matches or no list
		// is cached.
		for (int i = 0; i < cates.size(); i++) {
			Cate c = cates.get(i);
			if (c.getId().equals(cateId)) {
				cate = c;
				break;
			}
		}
		return cate;
	}
}
