/*
 * Searches orders by keyword and keeps past keywords as a JSON string array in shared preferences.
 * onResume loads that array into mHistories. The keyboard search action appends a new keyword,
 * saves the list and opens the results. A history row click puts its keyword back into the field
 * and searches again. Results open through startActivityForResult, and a RESULT_OK reply closes
 * this screen too. Entries are plain strings in insertion order, and a repeated keyword is
 * skipped, not moved.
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
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.InputUtil;
import com.galvito.util.InputUtil.SetPattenFilter;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;

public class SearchOrderActivity extends BaseActivity implements OnClickListener {
	public static final String KEYWORD_KEY = "keyword";
	public static final String TYPE_KEY = "type";
	private EditText mSearchInputView;
	private View mHistoryLayout;
	private ArrayList<String> mHistories = new ArrayList<String>();
	private ImageView mCloseView;
	private SearchHistoryAdapter adapter;
	/**
	 * Input method service set in initTopBar and used by the delayed keyboard request in onCreate.
	 */
	private InputMethodManager manager;

	/**
	 * Serves both as the preferences file name and as the key of the JSON string within it.
	 */
	private static final String SEARCH_ORDER_HISTORY = "search_order_histroy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		initTopBar();
		initViews();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread 100 ms after onCreate; onCreate calls initTopBar first,
				// and initTopBar sets manager and mSearchInputView.
				manager.showSoftInput(mSearchInputView, 0);
			}
		}, 100);
	}

	private void initViews() {
		ListView listview = (ListView) findViewById(R.id.search_history_list);
		adapter = new SearchHistoryAdapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText fires the watcher, which shows the clear icon, and startSearchEE then
				// reads the field. A history click searches that exact string and does not touch
				// the saved history.
				mSearchInputView.setText(mHistories.get(position));
				startSearchEE();
			}
		});

		mHistoryLayout = findViewById(R.id.history_layout);
		findViewById(R.id.clean_history_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 读取历史消息纪录
		SharedPreferences sp = getSharedPreferences(SEARCH_ORDER_HISTORY, Context.MODE_PRIVATE);
		// An empty string, which clean history writes, counts as no history and leaves the current
		// list and layout unchanged.
		String json = sp.getString(SEARCH_ORDER_HISTORY, "");

		if (!TextUtils.isEmpty(json)) {
			mHistoryLayout.setVisibility(View.VISIBLE);
			// The TypeToken gives Gson the element type, so the JSON array becomes an
			// ArrayList<String>.
			mHistories = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
			}.getType());

			adapter.notifyDataSetChanged();
		}
	}

	private void initTopBar() {
		// 搜索输入栏
		View searchInputLayout = getLayoutInflater().inflate(R.layout.view_search_bar, null);
		TextView mSearchButtonView = (TextView) searchInputLayout.findViewById(R.id.search_button);
		mSearchButtonView.setOnClickListener(this);
		mSearchInputView = (EditText) searchInputLayout.findViewById(R.id.search_input);
		mSearchInputView.setHint("买家名称/订单编号");
		mSearchInputView.setFocusable(true);
		mSearchInputView.setFocusableInTouchMode(true);
		mSearchInputView.requestFocus();

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mCloseView = (ImageView) searchInputLayout.findViewById(R.id.close_image);
		mCloseView.setOnClickListener(this);
		mCloseView.setVisibility(View.GONE);

		// Same character class as the goods search bar: printable ASCII, General Punctuation, CJK
		// symbols, CJK ideographs up to U+9FA5, and fullwidth forms, at any length.
		String pattenStr = "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*";
		InputUtil.addFilter(mSearchInputView, new SetPattenFilter(pattenStr));

		mSearchInputView.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = mSearchInputView.getText().toString().trim();

					// Empty input shows a toast and returns before the keyboard is hidden, so
					// nothing is saved and no search starts.
					if (StringUtil.isEmpty(key)) {
						ToastUtil.show(SearchOrderActivity.this, "请输入搜索关键字");
						return true;
					}

					InputMethodManager imm = (InputMethodManager) mSearchInputView.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					SharedPreferences sp = getSharedPreferences(SEARCH_ORDER_HISTORY,
							Context.MODE_PRIVATE);

					// contains compares with String.equals, so a repeated keyword keeps its old
					// position and is not saved again. New keywords go to the end, giving
					// oldest-first order: [a, b] searched with a stays [a, b], and with c becomes
					// [a, b, c].
					if (!mHistories.contains(key)) {
						mHistories.add(key);
						adapter.notifyDataSetChanged();
						sp.edit()
								.putString(SEARCH_ORDER_HISTORY, new Gson().toJson(mHistories))
								.commit();
					}

					startSearchEE();
				}
				return true;
			}
		});

		mSearchInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					mCloseView.setVisibility(View.VISIBLE);
				} else {
					mCloseView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCloseView = (ImageView) searchInputLayout.findViewById(R.id.close_image);
		mCloseView.setOnClickListener(this);
		mCloseView.setVisibility(View.GONE);

		TopBar topBar = getTopBar();
		topBar.setDisplayLeft(false);
		topBar.setBackgroundResource(R.color.white);
		topBar.setCenterView(searchInputLayout);
	}

	/**
	 * Passes the untrimmed field text, while the history stores the trimmed key. Request code 0 is
	 * the only one this screen uses, so onActivityResult checks only the result code.
	 */
	protected void startSearchEE() {
		String keyWord = mSearchInputView.getText().toString();
		Intent intent = SearchOrderResultActivity.getIntent(this, keyWord);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the results screen closes this screen as well; any other result leaves it
		// open for another search.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The search button closes the screen without searching.
		case R.id.search_button: // 搜索的按钮
			finish();
			break;
		case R.id.clean_history_button:// 清除历史记录
			// Empties the in-memory list first, then stores an empty string that onResume reads as
			// no history.
			mHistories.clear();
			adapter.notifyDataSetChanged();
			SharedPreferences sp = getSharedPreferences(SEARCH_ORDER_HISTORY, Context.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString(SEARCH_ORDER_HISTORY, "");
			ed.commit();

			mHistoryLayout.setVisibility(View.GONE);
			break;
		case R.id.close_image:// 清空输入框
			// Empty text fires the watcher, which hides the clear icon; setSelection(0) puts the
			// cursor at the start.
			mSearchInputView.setText("");
			mSearchInputView.setSelection(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Renders mHistories with one keyword per row. getItem and getItemId are placeholders, and row
	 * clicks read mHistories by position.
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
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(SearchOrderActivity.this, R.layout.item_search_history,
						null);

				holder.store = (TextView) convertView.findViewById(R.id.store);
				// The store label is hidden once, when the row is created. Every row here is a
				// keyword, so a recycled row never needs the label again.
				holder.store.setVisibility(View.GONE);

				holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String keyword = mHistories.get(position);

			holder.keyword.setText(keyword);

			return convertView;
		}

		class ViewHolder {
			TextView store;
			TextView keyword;
		}
	}
}
