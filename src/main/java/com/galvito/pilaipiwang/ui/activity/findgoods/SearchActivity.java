/*
 * Shows the saved search history and, while the user types, two shortcut rows that open goods
 * results or store results for the typed keyword. The history is mHistories, a list of SearchType
 * entries. onResume reloads it from a JSON string in shared preferences. The keyboard search
 * action and the two shortcut clicks update it, newest first, and write it back.
 * SearchHistoryAdapter renders mHistories directly, so every change to the list is followed by
 * notifyDataSetChanged. onCreate builds the search bar in initTopBar and then the list and
 * shortcut rows in initViews, and the text watcher uses views from both.
 */
package com.galvito.pilaipiwang.ui.activity.findgoods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belreren.ui.activity.TopBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.SearchType;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.DeviceUtil;
import com.galvito.util.InputUtil;
import com.galvito.util.InputUtil.SetPattenFilter;
import com.galvito.util.StringUtil;

import java.util.ArrayList;

// 显示搜索历史，跳转搜索结果页面
public class SearchActivity extends BaseActivity implements OnClickListener {

	private EditText mSearchInputView;// 搜索框中的输入框
	private ImageView mCloseView;// 清空输入
	private TextView mSearchButtonView;// 搜索按钮
	private SearchHistoryAdapter mAdatper;// 历史搜索Adatper
	private View mHistoryLayout;// 历史搜索显示布局
	private View mSearchGoodsLayout;// 搜索栏中的搜索货源布局
	private View mSearchStoreLayout;// 搜索店铺布局
	private TextView mKeyWordGoodsTextView;// 关键字搜索货源
	private TextView mKeyWordStoreTextView;// 关键字搜索店铺

	/**
	 * These type codes are stored inside each SearchType and serialized into the saved JSON, so
	 * changing a value would reinterpret history already saved on the device; the adapter and the
	 * row click treat any code other than SEARCH_TYPE_GOODS as a store entry.
	 */
	private static final int SEARCH_TYPE_STORE = 0;// 搜索店铺
	private static final int SEARCH_TYPE_GOODS = 1;// 搜索货源

	/**
	 * Used both as the shared preferences file name and as the key of the single JSON string
	 * inside that file.
	 */
	private static final String SEARCH_HISTORY = "search_histroy";

	/**
	 * When saved JSON is present, onResume replaces this list object with the parsed one instead
	 * of filling it.
	 */
	private ArrayList<SearchType> mHistories = new ArrayList<SearchType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods_store);
		initTopBar();
		initViews();

		// 展示键盘
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the main thread 200 ms after onCreate, after initTopBar has assigned
				// mSearchInputView.
				DeviceUtil.showKeyboard(mSearchInputView);
			}
		}, 200);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the history on every resume. An empty string, which the clean history button
		// writes, counts as no history and leaves the list and layout as they were.
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
				Context.MODE_PRIVATE);
		String json = sp.getString(SEARCH_HISTORY, "");

		if (!TextUtils.isEmpty(json)) {
			mHistoryLayout.setVisibility(View.VISIBLE);
			// The TypeToken carries the full generic type, so Gson builds SearchType objects and
			// not maps.
			mHistories = new Gson().fromJson(json,
					new TypeToken<ArrayList<SearchType>>() {
					}.getType());

			mAdatper.notifyDataSetChanged();
		}
	}

	private void initViews() {
		ListView listview = (ListView) findViewById(R.id.search_history_list);
		mAdatper = new SearchHistoryAdapter();
		listview.setAdapter(mAdatper);

		mSearchGoodsLayout = findViewById(R.id.search_goods_layout);
		mSearchGoodsLayout.setOnClickListener(this);
		mSearchStoreLayout = findViewById(R.id.search_store_layout);
		mSearchStoreLayout.setOnClickListener(this);
		mKeyWordGoodsTextView = (TextView) findViewById(R.id.search_goods_keyword_textview);
		mKeyWordStoreTextView = (TextView) findViewById(R.id.search_store_keyword_textview);

		mHistoryLayout = findViewById(R.id.history_layout);

		findViewById(R.id.clean_history_button).setOnClickListener(this);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				DeviceUtil.hideKeyboard(SearchActivity.this);
				// position indexes mHistories directly because getCount is mHistories.size(). A
				// goods entry opens goods results and any other type opens store results, each
				// with the stored keyword.
				SearchType search = mHistories.get(position);

				if (search.getType() == SEARCH_TYPE_GOODS) {
					Intent intent = new Intent(SearchActivity.this,
							SearchResultForGoodsActivity.class);
					intent.putExtra("PARAM_KEY_WORD", search.getKeyword());
					startActivity(intent);
				} else {
					Intent intent = new Intent(SearchActivity.this,
							SearchResultForStoreActivity.class);
					intent.putExtra("PARAM_KEY_WORD", search.getKeyword());
					startActivity(intent);
				}
			}
		});
	}

	private void initTopBar() {

		// 搜索输入栏
		View searchInputLayout = getLayoutInflater().inflate(
				R.layout.view_search_bar, null);
		mSearchButtonView = (TextView) searchInputLayout
				.findViewById(R.id.search_button);
		mSearchButtonView.setOnClickListener(this);

		mSearchInputView = (EditText) searchInputLayout
				.findViewById(R.id.search_input);

		// 获取焦点
		mSearchInputView.requestFocus();
		// Character class for the input filter: printable ASCII, General Punctuation, CJK Symbols
		// and Punctuation, CJK Unified Ideographs up to U+9FA5, and Halfwidth and Fullwidth Forms;
		// the trailing * lets any length, including empty, match.
		String pattenStr = "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*";
		InputUtil.addFilter(mSearchInputView, new SetPattenFilter(pattenStr));

		// 在键盘上点击搜索按钮
		mSearchInputView.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled, but true is returned for every
				// action, so the event is always consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) mSearchInputView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
							Context.MODE_PRIVATE);

					// An empty trimmed key skips the history update, but startSearchEE still opens
					// goods results with an empty keyword.
					String key = mSearchInputView.getText().toString().trim();

					if (!StringUtil.isEmpty(key)) {
						SearchType item = new SearchType(SEARCH_TYPE_GOODS,
								mSearchInputView.getText().toString().trim());

						// An existing goods entry with the same keyword is removed so it can move
						// to the front. The break is needed because removing inside a for-each and
						// then continuing would throw ConcurrentModificationException. A store
						// entry with the same text stays.
						for (SearchType search : mHistories) {
							if (search.getKeyword().equals(key)
									&& search.getType() == SEARCH_TYPE_GOODS) {
								mHistories.remove(search);
								break;
							}
						}

						// Newest first: with [goods a, store b], a goods search for b gives [goods
						// b, goods a, store b].
						mHistories.add(0, item);
						mAdatper.notifyDataSetChanged();
						// commit writes synchronously, so the history is stored before the results
						// screen is started.
						sp.edit()
								.putString(SEARCH_HISTORY,
										new Gson().toJson(mHistories)).commit();
					}

					startSearchEE();
				}
				return true;
			}
		});

		mSearchInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text shows both shortcut rows labelled with the typed text, plus the
				// clear icon; empty text hides all three.
				if (!TextUtils.isEmpty(s)) {
					mSearchGoodsLayout.setVisibility(View.VISIBLE);
					mSearchStoreLayout.setVisibility(View.VISIBLE);
					mCloseView.setVisibility(View.VISIBLE);
					mKeyWordGoodsTextView.setText(s.toString());
					mKeyWordStoreTextView.setText(s.toString());
				} else {
					mSearchGoodsLayout.setVisibility(View.GONE);
					mSearchStoreLayout.setVisibility(View.GONE);
					mCloseView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Assigned after the watcher is registered; the watcher reads it only when the text later
		// changes.
		mCloseView = (ImageView) searchInputLayout
				.findViewById(R.id.close_image);
		mCloseView.setOnClickListener(this);
		mCloseView.setVisibility(View.GONE);

		TopBar topBar = getTopBar();
		topBar.setDisplayLeft(false);
		topBar.setBackgroundResource(R.color.white);
		topBar.setCenterView(searchInputLayout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		SharedPreferences sp = null;
		String key = "";

		switch (v.getId()) {

		case R.id.search_button:
			// 搜索的按钮
			DeviceUtil.hideKeyboard(this);
			finish();
			break;

		case R.id.search_goods_layout:// 跳转对应的货源列表
			DeviceUtil.hideKeyboard(this);

			sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			Editor editor = sp.edit();

			key = mSearchInputView.getText().toString().trim();

			// Same move-to-front history update as the keyboard action. The goods results screen
			// opens even when the key is empty.
			if (!StringUtil.isEmpty(key)) {
				SearchType item = new SearchType(SEARCH_TYPE_GOODS,
						mSearchInputView.getText().toString().trim());

				for (SearchType search : mHistories) {
					if (search.getKeyword().equals(key)
							&& search.getType() == SEARCH_TYPE_GOODS) {
						mHistories.remove(search);
						break;
					}
				}

				mHistories.add(0, item);
				mAdatper.notifyDataSetChanged();
				editor.putString(SEARCH_HISTORY, new Gson().toJson(mHistories));
				editor.commit();
			}

			intent = new Intent(this, SearchResultForGoodsActivity.class);
			intent.putExtra("PARAM_KEY_WORD", key);
			startActivity(intent);

			break;
		case R.id.search_store_layout:// 跳转对应的店铺列表
			DeviceUtil.hideKeyboard(this);

			sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			editor = sp.edit();

			key = mSearchInputView.getText().toString().trim();

			if (!StringUtil.isEmpty(key)) {
				// Store entries are deduplicated only against other store entries with the same
				// keyword, so "a" can be kept once as goods and once as store.
				SearchType item = new SearchType(SEARCH_TYPE_STORE, key);

				for (SearchType search : mHistories) {
					if (search.getKeyword().equals(key)
							&& search.getType() == SEARCH_TYPE_STORE) {
						mHistories.remove(search);
						break;
					}
				}

				mHistories.add(0, item);
				mAdatper.notifyDataSetChanged();
				editor.putString(SEARCH_HISTORY, new Gson().toJson(mHistories));
				editor.commit();
			}

			intent = new Intent(this, SearchResultForStoreActivity.class);
			intent.putExtra("PARAM_KEY_WORD", key);
			startActivity(intent);

			break;
		case R.id.clean_history_button:// 清除历史记录

			// Writes an empty string instead of removing the key; onResume reads that as no
			// history.
			sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString(SEARCH_HISTORY, "");
			ed.commit();

			mHistories.clear();
			mAdatper.notifyDataSetChanged();
			mHistoryLayout.setVisibility(View.GONE);
			break;
		case R.id.close_image:// 清空输入框
			// Setting empty text also fires the text watcher, which hides both shortcut rows.
			mSearchInputView.setText("");
			mCloseView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens goods results with the trimmed input; only the keyboard search action calls it.
	 */
	private void startSearchEE() {
		String searchKey = mSearchInputView.getText().toString().trim();
		Intent intent = new Intent(this, SearchResultForGoodsActivity.class);
		intent.putExtra("PARAM_KEY_WORD", searchKey);
		startActivity(intent);
	}

	/**
	 * getItem and getItemId return placeholders; the row click reads mHistories by position
	 * instead.
	 */
	class SearchHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHistories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row comes back with its ViewHolder in the tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(SearchActivity.this,
						R.layout.item_search_history, null);
				holder.store = (TextView) convertView.findViewById(R.id.store);
				holder.keyword = (TextView) convertView
						.findViewById(R.id.keyword);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SearchType search = mHistories.get(position);
			// Visibility is set in both branches because a recycled row may still show the label
			// from a store entry.
			if (search.getType() == SEARCH_TYPE_GOODS) {
				holder.store.setVisibility(View.GONE);
			} else {
				holder.store.setVisibility(View.VISIBLE);
			}

			holder.keyword.setText(search.getKeyword());

			return convertView;
		}

		class ViewHolder {
			TextView store;
			TextView keyword;
		}
	}
}
