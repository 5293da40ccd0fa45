/*
 * Controls which of the content, loading, empty or error view is shown inside one FrameLayout, and
 * supports several empty views keyed by an int id. createView stacks the content, loading and
 * error views. An empty view is attached only on demand by showEmptyView, which swaps out the one
 * attached before. Every show method hides all children and then reveals one. The helper itself is
 * the error view's click listener and each shown empty view's refresh listener, and it forwards
 * both to the RetryListener.
 */
package com.belreren.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.ui.activity.view.PullToRefreshView;
import com.belreren.ui.activity.view.PullToRefreshView.OnRefreshListener;
import com.galvito.lib.R;

/**
 * 所有加载数据变化控制．通过代理的方式以灵活适应所有内容视图
 */
public class LoadingHelper implements OnRefreshListener, OnClickListener {
	private Context mContext;
	private FrameLayout root;

	private View mContentView;// 需要加载的内容视图
	private View mLoadingView;// 显示的正在加载中进度的视图
	private PullToRefreshView mCurrentEmptyView;
	/**
	 * Keyed by the ids given to Builder.addEmptyView; key 0 holds the default empty view unless it
	 * is replaced.
	 */
	private SparseArray<PullToRefreshView> emptyViewList;
	private View mErrorView;// 显示加载错误的视图

	private TextView mEmptyTextView;// 默认空视图的提示文本
	private TextView mErrorTextView;// 显示加载错误的文本
	private ImageView mEmptyImageView;// 默认空视图的图像
	private RetryListener mRetryListener;

	/**
	 * LoadingHelper 构造函数
	 * 
	 * @param context
	 * @param loadingView
	 *            显示的正在加载中进度的视图
	 * @param errorView
	 *            显示加载错误的视图
	 * @param emptyViewList
	 *            显示无数据的视图的列表
	 */
	private LoadingHelper(Context context, View loadingView, View errorView,
			SparseArray<PullToRefreshView> emptyViewList) {
		// The default text and image are read from the empty view under key 0, so
		// showDefaultEmptyView edits whatever view sits there.
		this.mContext = context;
		this.mLoadingView = loadingView;
		this.emptyViewList = emptyViewList;
		this.mErrorView = errorView;
		// 获得无数据提示视图_0的提示文本框
		mEmptyTextView = (TextView) emptyViewList.get(0).findViewById(
				R.id.default_data_load_empty_text);
		// 获得加载错误视图的提示文本框
		mErrorTextView = (TextView) mErrorView.findViewById(R.id.default_data_load_error_text);
		// 获得无数据提示视图_0的图像视图
		mEmptyImageView = (ImageView) emptyViewList.get(0).findViewById(
				R.id.default_data_load_empty_logo);
	}

	public View createView(int resid, boolean showContentView) {

		// 显示需要加载的界面内容
		mContentView = LayoutInflater.from(mContext).inflate(resid, null);

		root = new FrameLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		root.setLayoutParams(layoutParams);
		// 将显示内容视图以及状态相应的视图一起放在根视图中
		root.addView(mContentView);
		root.addView(mLoadingView);
		// No empty view is added here; showEmptyView attaches one when needed.
		root.addView(mErrorView);

		if (showContentView) {
			showContentView();
		} else {
			showLoadingView();
		}

		return root;
	}

	/**
	 * 将需要加载的内容的View传递进来
	 */
	public View createView(View view, boolean showContentView) {
		// Puts the new root at the view's old index in its former parent; when there was no
		// parent, index stays -1 and root stays detached.
		ViewGroup vg = (ViewGroup) view.getParent();
		int index = -1;
		if (vg != null) {
			index = vg.indexOfChild(view);
			vg.removeViewAt(index);
		}
		mContentView = view;
		root = new FrameLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		root.setLayoutParams(layoutParams);

		root.addView(mContentView);
		root.addView(mLoadingView);
		root.addView(mErrorView);
		if (vg != null) {
			vg.addView(root, index);
		}
		if (showContentView) {
			showContentView();
		} else {
			showLoadingView();
		}
		return root;
	}

	public View createView(int resid) {
		return createView(resid, false);
	}

	/**
	 * 2. 方 法名：setRetryListener． 3. 功 能：设置回调 4. 参 数：@param listener．和当前类中的事件绑定 5.
	 * 返 回：void．
	 */
	public void setRetryListener(final RetryListener listener) {
		// Stored rather than bound to views, so it can be set before or after createView, and a
		// null listener only disables retries.
		mRetryListener = listener;
	}

	/**
	 * 2. 方 法名：showContentView． 3. 功 能：显示需要加载的视图，其余隐藏． 4. 返 回：void．
	 */
	public void showContentView() {
		setEmptyViewRefreshCompleted();
		setAllViewGone();
		mContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 2. 方 法名：setEmptyViewRefreshCompleted． 3. 功 能：触发刷新动作的操作事件，通知空视图的刷新动作已经完成
	 * 4. 返 回：void．
	 */
	private void setEmptyViewRefreshCompleted() {

		// 如果当前空视图不为null
		if (mCurrentEmptyView != null) {
			// 触发刷新完成的事件
			mCurrentEmptyView.onPullDownRefreshComplete();
		}

	}

	/**
	 * 2. 方 法名：setAllViewGone． 3. 功 能：隐藏根视图下的所有子视图 4. 返 回：void．
	 */
	private void setAllViewGone() {
		// Hides every child, including any attached empty view, so each show method only needs to
		// reveal its own view.
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			root.getChildAt(i).setVisibility(View.GONE);
		}
	}

	public void showLoadingView() {
		setEmptyViewRefreshCompleted();
		
		setAllViewGone();
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 2. 方 法名：showEmptyView． 3. 功 能：显示空视图的信息，并判断是默认还是自定义 4. 参 数：@param id．为空视图在列表中的id
	 * 5. 返 回：void．
	 */
	public void showEmptyView(int id) {
		setEmptyViewRefreshCompleted();

		setAllViewGone();
		// Only one empty view is attached at a time: the previous one is removed before the chosen
		// one is added, which also puts the new one last in stacking order. The helper becomes its
		// refresh listener.
		if (mCurrentEmptyView != null) {
			root.removeView(mCurrentEmptyView);
		}
		mCurrentEmptyView = emptyViewList.get(id);
		mCurrentEmptyView.setOnRefreshListener(this);
		root.addView(mCurrentEmptyView);
		mCurrentEmptyView.setVisibility(View.VISIBLE);
	}

	public void showDefaultEmptyView() {
		showDefaultEmptyView(null, 0);
	}

	public void showDefaultEmptyView(String text) {
		showDefaultEmptyView(text, 0);
	}

	/**
	 * 2. 方 法名：showDefaultEmptyView． 3. 功 能：显示空视图，默认视图（开发者无需自定义该类型）
	 * 4. 参 数：@param text 空视图的提示信息
	 * 5. 参 数：@param resId 空视图的图像资源id 6. 返 回：void．
	 */
	public void showDefaultEmptyView(String text, int resId) {
		// Null text clears the message and resId 0 keeps the current image; for example,
		// showDefaultEmptyView("No data", 0) changes only the text and then shows key 0.
		if (text != null) {
			mEmptyTextView.setText(text);
		} else {
			mEmptyTextView.setText("");
		}

		if (resId != 0) {
			mEmptyImageView.setImageResource(resId);
		}
		showEmptyView(0);
	}

	public void showErrorView() {
		showErrorView(null);
	}

	/**
	 * 2. 方 法名：showErrorView． 3. 功 能：显示错误提示视图 4. 参 数：@param text 提示信息． 5. 返 回：void．
	 */
	public void showErrorView(String text) {
		setEmptyViewRefreshCompleted();

		if (text != null) {
			mErrorTextView.setText(text);
		}
		setAllViewGone();
		mErrorView.setVisibility(View.VISIBLE);
		// The click listener is registered only here, so taps trigger a retry once an error has
		// been shown.
		mErrorView.setOnClickListener(this);// 点击错误视图后显示加载视图并回调重试
	}

	public static class Builder {
		private Context mContext;// 上下文
		private LayoutInflater mInflater;// 布局创建器管理

		private View mLoadingView;// 正在加载中的视图
		private View mErrorView;// 加载数据错误

		// 加入用于管理多样式的空视图
		private SparseArray<PullToRefreshView> emptyViewList;

		public Builder(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			// The default empty view is inflated at key 0 up front, so it exists even if no custom
			// empty view is added.
			emptyViewList = new SparseArray<PullToRefreshView>();
			// 加载默认无数据视图
			emptyViewList.put(0, (PullToRefreshView) mInflater.inflate(
					R.layout.default_data_load_empty, null));
		}

		public Builder setErrorView(View view) {
			mErrorView = view;
			return this;
		}

		/**
		 * 2. 方 法名：addEmptyView． 3. 功 能：添加一个空视图到列表 4. 参 数：@param view．添加的空视图
		 * 5. 参 数：@param id．id为索引 6. 返 回：Builder．
		 */
		public Builder addEmptyView(PullToRefreshView view, int id) {
			// An existing id is overwritten, including 0, which replaces the default view.
			emptyViewList.put(id, view);
			return this;
		}

		/**
		 * The loading view has no setter, so the default layout is always inflated; the error view
		 * falls back to the default only when unset.
		 */
		public LoadingHelper create() {
			// 如果为空，则加载默认的
			if (mLoadingView == null) {
				mLoadingView = mInflater.inflate(R.layout.default_data_loading, null);
			}

			if (mErrorView == null) {
				mErrorView = mInflater.inflate(R.layout.default_data_load_error, null);
			}

			return new LoadingHelper(mContext, mLoadingView, mErrorView, emptyViewList);
		}
	}

	public interface RetryListener {
		void onRetry();
	}

	@Override
	public void onClick(View v) {
		showLoadingView();
		if (mRetryListener != null) {
			mRetryListener.onRetry();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshView refreshView) {
		if (mRetryListener != null) {
			mRetryListener.onRetry();
		}
	}

}
