/*
 * Extends ListView with an optional pull-down refresh header and an optional load-more footer,
 * each supplied as a RefreshPull or RefreshMore subclass that owns its inflated view and reports
 * state through hooks. After every scroll, onScroll decides which mode the list is in. The touch
 * methods then feed drags to the header, while footer loads start straight from onScroll. The
 * shared refreshing flag is set when either helper calls its listener and cleared by the helpers'
 * done or fail, which callers reach through refreshComplete and refreshFail. Each helper needs
 * setView before it is attached.
 */
package com.galvito.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvito.util.LogUtil;
import com.galvito.util.ViewUtil;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private String TAG = "RefreshListView";

	private RefreshMore refreshMore;
	private RefreshPull refreshPull;

	private float lastX;
	private float lastY;
	private float distanceX;
	private float distanceY;
	/**
	 * Y of the last down event in PULL or PUSH mode; RefreshPull measures the drag from it.
	 */
	private int startY;
	/**
	 * Modes chosen by onScroll. PULL applies when the first row is on screen. MORE applies when
	 * the end of the data is reached and a footer helper is set. PUSH applies when the end is
	 * reached without one and the last child is fully visible.
	 */
	private static final int PULL = 1;
	private static final int PUSH = 2;
	private static final int MORE = 3;
	private int state = 0;
	/**
	 * Reset to false on every onScroll; touch handling only acts while it is true.
	 */
	private boolean hasState;
	/**
	 * True from the moment a refresh or load-more listener is called until a helper's done or
	 * fail. It blocks drag handling and new scroll-triggered loads.
	 */
	private boolean refreshing = false;

	private boolean pullInit = false;
	private boolean moreInit = false;

	/**
	 * While true, onScroll never triggers a load.
	 */
	private boolean noMore = false;

	/**
	 * Client listener; the list registers itself with the superclass and forwards both callbacks
	 * here.
	 */
	private OnScrollListener mOnScrollListener;

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs on every attach, so a header helper set beforehand with the start flag refreshes at
	 * once; one set later needs an explicit startPullRefresh.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 启动下拉刷新
		startPullRefresh();
	}

	private void init() {
		ViewUtil.disableOverScrollMode(this);
		// Goes to the superclass because setOnScrollListener is overridden to store the client
		// listener instead.
		super.setOnScrollListener(this);
		ViewUtil.disableOverScrollMode(this);
	}

	/**
	 * 是否启动时下拉刷新
	 * 
	 * @param enable
	 */
	public void setPullRefreshOnStart(boolean enable) {
		// Only read by startPullRefresh; setRefreshPull overwrites it with its own argument.
		this.mPullRefreshOnStart = enable;
	}

	private boolean mPullRefreshOnStart = false; // 默认是否启动时下拉刷新

	public void setRefreshPull(RefreshPull refreshPull, OnPullRefreshListener pullRefreshListener) {
		setRefreshPull(refreshPull, pullRefreshListener, false);
	}

	/**
	 * 设置顶部刷新
	 * 
	 * @param refreshPull
	 * @param pullRefreshListener
	 */
	public void setRefreshPull(RefreshPull refreshPull, OnPullRefreshListener pullRefreshListener,
			boolean pullRefreshOnStart) {
		// Only the first call has any effect, so later helpers and listeners are ignored. init
		// throws IllegalArgumentException if the helper has no view resource.
		if (!pullInit) {
			pullInit = true;
			this.refreshPull = refreshPull;
			this.refreshPull.init(RefreshListView.this, pullRefreshListener, this.getContext());
			this.mPullRefreshOnStart = pullRefreshOnStart;
		}
	}

	/**
	 * 设置底部刷新
	 * 
	 * @param refreshMore
	 * @param moreListener
	 */
	public void setRefreshMore(RefreshMore refreshMore, OnMoreListener moreListener) {
		// Only the first call has any effect; the helper's setView must already have been called
		// or init throws.
		if (!moreInit) {
			moreInit = true;
			this.refreshMore = refreshMore;
			this.refreshMore.init(RefreshListView.this, moreListener, this.getContext());
		}
	}

	/**
	 * 重新Scroll的回调函数
	 * 
	 * @param onScrollListener
	 */
	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != mOnScrollListener) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer rows are excluded so the end check counts data rows only. With one
		// header, one footer and 20 total items, MORE or PUSH needs firstVisibleItem +
		// visibleItemCount == 18.
		int count = getHeaderViewsCount() + getFooterViewsCount();
		int checkTotalItemCount = totalItemCount - count;
		hasState = false;
		// With a header helper set, PULL wins whenever position 0 is visible, so a list short
		// enough to show its first row never reaches the load-more branch.
		if (pullInit && firstVisibleItem == 0) {
			hasState = true;
			state = PULL;
		} else if (moreInit && !noMore && !refreshing && refreshMore.state != RefreshMore.STATE_RETRY
				&& (firstVisibleItem + visibleItemCount == checkTotalItemCount)) {
			hasState = true;
			state = MORE;
			// Loads start from scrolling, not touch. Setting refreshing here keeps repeated scroll
			// callbacks from starting a second load; a footer in STATE_RETRY is skipped until
			// retried.
			moreRefresh();
		} else if (!moreInit && (firstVisibleItem + visibleItemCount == checkTotalItemCount)) {
			// Without a footer helper, PUSH is set only when the last child's visible rect reaches
			// its full height, i.e. the child is entirely on screen.
			View lastItem = view.getChildAt(visibleItemCount - 1);
			if (lastItem != null) {
				Rect r = new Rect();
				lastItem.getLocalVisibleRect(r);
				if (lastItem.getHeight() == r.bottom) {
					hasState = true;
					state = PUSH;
				}
			}
		}
		if (null != mOnScrollListener) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (hasState == true) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				distanceY = 0;
				distanceX = 0;
				if ((state == PULL || state == PUSH) == true) {
					startY = (int) lastY;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Distances accumulate as absolute per-event deltas since the down event. Once
				// horizontal travel exceeds vertical, the list declines to intercept so a child
				// can take the swipe.
				float curY = ev.getY(), curX = ev.getX();
				// 统计滑动的距离
				distanceX += Math.abs(curX - lastX);
				distanceY += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;
				// 判定为横向滑动则不拦截
				if (distanceY < distanceX) {
					return false;
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drags are ignored while refreshing, so the header cannot be pulled during a refresh,
		// though super still scrolls the list.
		if (hasState == true && !refreshing) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if ((state == PULL || state == PUSH) == true) {
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// On up or cancel the header decides between snapping back and starting a refresh.
				if (state == PULL) {
					refreshPull.release();
				} else if (state == PUSH) {
					// nothing
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// startY comes from the down event seen here or in onInterceptTouchEvent.
				if (state == PULL) {
					refreshPull.pullRefresh(startY, ev);
				} else if (state == PUSH) {
					// nothing
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 开始刷新
	 */
	public void startPullRefresh() {
		// Does nothing unless a header helper is set and the start flag is true.
		if (refreshPull != null && mPullRefreshOnStart) {
			refreshPull.startPullRefresh();
		}
	}

	/**
	 * 刷新完成
	 */
	public void refreshComplete() {
		LogUtil.d(TAG, "refreshComplete");
		// Routing follows the mode of the last scroll. A pull, or a pushed end with a header,
		// resets the header and also the footer if there is one. MORE resets only the footer.
		// Before any scroll, state is 0 and nothing is reset.
		if (state == PULL || (state == PUSH && pullInit)) {
			refreshPull.done();
			if (moreInit) {
				refreshMore.done();
			}
		} else if (state == MORE) {
			refreshMore.done();
		}
	}

	/**
	 * 刷新失败
	 */
	public void refreshFail() {
		// A footer in LOADING takes precedence, so a load-more failure is reported there even if
		// the list has since scrolled to the top.
		if (moreInit && refreshMore.state == RefreshMore.STATE_LOADING) {
			refreshMore.fail();
		} else if (state == PULL) {
			refreshPull.fail();
		} else if (state == MORE) {
			refreshMore.fail();
		}
	}

	/**
	 * 没有更多
	 * 
	 * @param notMore
	 */
	public void setNoMore(boolean notMore) {
		// Ignored until a footer helper is attached.
		if (moreInit) {
			noMore = notMore;
		}
	}

	/**
	 * 加载更多
	 */
	private void moreRefresh() {
		// Set before calling the helper so that later onScroll callbacks skip the MORE branch.
		refreshing = true;
		refreshMore.loadMore(noMore);
	}

	/**
	 * 用于实现刷新的抽象类
	 */
	public static abstract class RefreshPull {
		private static final String TAG = "RefreshPull";

		private RefreshListView refreshListView;
		private OnPullRefreshListener pullRefreshListener;

		private View view;

		/**
		 * Wrapper added to the list as a header; its top padding hides or reveals the inflated
		 * view.
		 */
		private LinearLayout header;

		/**
		 * Padding of -headContentHeight hides the view fully; 0 shows it fully.
		 */
		private int headContentHeight;
		private int headContentWidth;
		/**
		 * Drag distance last applied to the padding; reset to 0 on release so the next drag starts
		 * from zero.
		 */
		private int lastMoveY;

		// 实现了几种状态
		private final static int PULL_RELEASE_To_REFRESH = 0;
		private final static int PULL_To_REFRESH = 1;
		private final static int PULL_REFRESHING = 2;
		private final static int PULL_REFRESH_FAIL = 3;
		private final static int DONE = 4;

		private int state = DONE;

		/**
		 * The padding moves one pixel per RATIO pixels dragged.
		 */
		private final static int RATIO = 2;// 滑动比例

		private int resid = -1;
		private int bgResid = -1;

		/**
		 * Becomes 10 plus the header height in init; a drag of RATIO times this reaches
		 * release-to-refresh.
		 */
		private int checkHeight = 10;

		/**
		 * 设置为我们自定义的view
		 * 
		 * @param resid
		 */
		public final void setBackgroundResource(int resid) {
			// Must be called before the helper is passed to setRefreshPull; it is applied to the
			// wrapper in init.
			this.bgResid = resid;
		}

		/**
		 * 设置为我们自定义的view
		 * 
		 * @param resid
		 */
		public final void setView(int resid) {
			// Must be called before setRefreshPull, or init throws.
			this.resid = resid;
		}

		/**
		 * 如果是我们自定义的view，可以直接通过此方法获取
		 * 
		 * @return
		 */
		public final View getView() {
			return view;
		}

		/**
		 * 初始化内容
		 * 
		 * @param refreshListView
		 * @param pullRefreshListener
		 */
		private void init(RefreshListView refreshListView, OnPullRefreshListener pullRefreshListener, Context context) {
			this.refreshListView = refreshListView;
			this.pullRefreshListener = pullRefreshListener;
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			header = new LinearLayout(context);
			LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			header.setLayoutParams(lp);
			header.setOrientation(LinearLayout.VERTICAL);
			// Inflated against header to get its layout params but not attached; it is added below
			// with those params.
			if (resid != -1) {
				view = layoutInflater.inflate(resid, header, false);
			}
			if (view == null) {
				throw new IllegalArgumentException("please setView!");
			}
			ViewUtil.measureView(view);
			headContentWidth = view.getMeasuredWidth();
			headContentHeight = view.getMeasuredHeight();
			checkHeight += headContentHeight;

			// Starts fully hidden, matching the initial DONE state.
			header.setPadding(0, -headContentHeight, 0, 0);
			header.addView(view, view.getLayoutParams());
			if (bgResid != -1) {
				header.setBackgroundResource(bgResid);
			}
			// Non-selectable and carries no data, yet counts in getHeaderViewsCount.
			this.refreshListView.addHeaderView(header, null, false);

			onInit(view);
		}

		/**
		 * 触发刷新
		 */
		private void onPullRefresh() {
			// Marks the list busy before the listener runs, so a listener that completes
			// synchronously still ends with refreshing cleared.
			refreshListView.refreshing = true;
			if (pullRefreshListener != null) {
				pullRefreshListener.onPullRefresh();
			}
		}

		/**
		 * 开始刷新，通过代码触发刷新
		 */
		private void startPullRefresh() {
			changeHeaderViewByState(PULL_REFRESHING);
			onPullRefresh();
		}

		/**
		 * 释放，控制界面是否回弹
		 */
		private void release() {
			lastMoveY = 0;
			// Only the two drag states change here; REFRESHING, FAIL and DONE stay as they are.
			if (state == PULL_To_REFRESH) {
				changeHeaderViewByState(DONE);
			}
			if (state == PULL_RELEASE_To_REFRESH) {
				startPullRefresh();
			}
		}

		/**
		 * 刷新失败
		 */
		private void fail() {
			changeHeaderViewByState(PULL_REFRESH_FAIL);
			refreshListView.refreshing = false;
		}

		/**
		 * 刷新完成
		 */
		protected void done() {
			changeHeaderViewByState(DONE);
			refreshListView.refreshing = false;
		}

		/**
		 * 刷新
		 * 
		 * @param startY
		 * @param ev
		 */
		private void pullRefresh(int startY, MotionEvent ev) {
			int nowY = (int) ev.getY();
			// The three blocks below run in order, each on the state left by the one before, so
			// one move can pass several transitions. For example, from DONE with moveY 30 the
			// header becomes PULL_To_REFRESH and its padding updates in the same call.
			int moveY = nowY - startY;

			if (state == PULL_RELEASE_To_REFRESH) {// 松开刷新
				refreshListView.setSelection(0);

				// 往回推到不足以刷新的位置
				if (moveY > 0 && (moveY / RATIO) < checkHeight) {
					changeHeaderViewByState(PULL_To_REFRESH);
				} else if (moveY <= 0) { // 一下子推到顶
					changeHeaderViewByState(DONE);
				}
			}

			if (state == PULL_To_REFRESH) {// 下拉刷新状态
				refreshListView.setSelection(0);
				// 下拉到可以进入RELEASE_TO_REFRESH的状态
				if ((moveY / RATIO) >= checkHeight) {

					// With a 100px header checkHeight is 110, so a 220px drag (220 / 2 = 110)
					// switches to release-to-refresh; because of integer division, 219px does not.
					changeHeaderViewByState(PULL_RELEASE_To_REFRESH);
					// 推到顶了
				} else if (moveY <= 0) {
					changeHeaderViewByState(DONE);
				}
			}

			// A failed header can be pulled again just like a hidden one.
			if (state == DONE || state == PULL_REFRESH_FAIL) {
				if (moveY > 0) {
					changeHeaderViewByState(PULL_To_REFRESH);
				}
			}

			// 更新headView的size
			if (state == PULL_To_REFRESH || state == PULL_RELEASE_To_REFRESH) {

				// Steps lastMoveY one pixel at a time toward moveY, so the final top padding is
				// moveY / RATIO - headContentHeight: 10 for a 220px drag with a 100px header.
				while (lastMoveY > moveY) {
					lastMoveY--;
					header.setPadding(0, lastMoveY / RATIO - headContentHeight, 0, 0);
				}

				while (lastMoveY < moveY) {
					lastMoveY++;
					header.setPadding(0, lastMoveY / RATIO - headContentHeight, 0, 0);
				}
			}
		}

		private void changeHeaderViewByState(int state) {
			// The state is set before the hooks run. Only REFRESHING and DONE set the padding; the
			// drag states rely on pullRefresh for it.
			this.state = state;
			switch (state) {
			case PULL_RELEASE_To_REFRESH:
				onRefresh(view);
				break;

			case PULL_To_REFRESH:
				onPull(view);
				break;

			case PULL_REFRESHING:
				header.setPadding(0, 0, 0, 0);
				onRefreing(view);
				break;

			case PULL_REFRESH_FAIL:
				onRefreshFail(view);
				break;

			case DONE:
				header.setPadding(0, -headContentHeight, 0, 0);
				onDone(view);
				break;
			}
		}

		public void onInit(View view) {
		};

		/**
		 * 刷新完成
		 * 
		 * @param view
		 */
		public abstract void onDone(View view);

		/**
		 * 拉动到松开即可刷新的状态
		 * 
		 * @param view
		 */
		public abstract void onRefresh(View view);

		/**
		 * 下拉中的状态
		 * 
		 * @param view
		 */
		public abstract void onPull(View view);

		/**
		 * 正在刷新的状态
		 * 
		 * @param view
		 */
		public abstract void onRefreing(View view);

		/**
		 * 刷新失败的状态
		 * 
		 * @param view
		 */
		public abstract void onRefreshFail(View view);

	}

	/**
	 * 用于实现加载更多的抽象类
	 */
	public static abstract class RefreshMore {
		private static final String TAG = "RefreshMore";

		private RefreshListView refreshListView;
		private OnMoreListener moreListener;

		private View view;

		// 实现了几种状态
		private final static int STATE_LOADING = 1;
		/**
		 * Left only by retry or done; onScroll starts no load in this state.
		 */
		private final static int STATE_RETRY = 2;
		private final static int STATE_DONE = 3;

		private int state = STATE_DONE;

		private int resid = -1;

		/**
		 * 如果是我们自定义的view，可以直接通过此方法获取
		 * 
		 * @return
		 */
		public final View getView() {
			return view;
		}

		/**
		 * 设置为我们自定义的view
		 * 
		 * @param resid
		 */
		public final void setView(int resid) {
			this.resid = resid;
		}

		/**
		 * 初始化内容
		 * 
		 * @param refreshListView
		 * @param moreListener
		 */
		private void init(RefreshListView refreshListView, OnMoreListener moreListener, Context context) {
			this.refreshListView = refreshListView;
			this.moreListener = moreListener;
			if (resid != -1) {
				// Inflated with no parent, so the root's own layout attributes are not applied.
				view = LayoutInflater.from(context).inflate(resid, null);
			}
			if (view == null) {
				throw new IllegalArgumentException("please setView!");
			}
			// 隐藏
			view.setVisibility(View.GONE);
			// Non-selectable footer that stays GONE until a load starts.
			this.refreshListView.addFooterView(view, null, false);
			onInit(view);
		}

		private void hideView() {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					viewGroup.getChildAt(i).setVisibility(View.GONE);
				}
			}
			view.setVisibility(View.GONE);
		}

		private void showView() {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
			view.setVisibility(View.VISIBLE);
		}

		/**
		 * 触发加载更多
		 */
		private void loadMore(boolean noMore) {
			LogUtil.d(TAG, "loadMore:" + noMore);
			// Refuses while noMore is passed in or a load is running, so duplicate triggers call
			// the listener at most once per load.
			if (noMore || state == STATE_LOADING) {
				return;
			}
			state = STATE_LOADING;
			onLoading(view);
			view.setVisibility(View.VISIBLE);
			moreListener.onMore();
		}

		public void retry() {
			// Passes false, so it runs even when the list's noMore flag is set; it does not set
			// the list's refreshing flag.
			loadMore(false);
		}

		/**
		 * 更多加载失败
		 */
		private void fail() {
			// The footer stays visible in RETRY.
			state = STATE_RETRY;
			onFail(view);
			refreshListView.refreshing = false;
		}

		/**
		 * 更多加载完成
		 */
		private void done() {
			state = STATE_DONE;
			// Hides the footer and clears refreshing so the next scroll to the end can load again.
			view.setVisibility(View.GONE);
			onDone(view);
			refreshListView.refreshing = false;
		}

		public void onInit(View view) {
		};

		/**
		 * 加载中
		 * 
		 * @param view
		 */
		public abstract void onLoading(View view);

		/**
		 * 加载完成
		 * 
		 * @param view
		 */
		public abstract void onDone(View view);

		/**
		 * 加载失败
		 * 
		 * @param view
		 */
		public abstract void onFail(View view);

	}

	/**
	 * 下拉刷新的刷新监听接口
	 * 
	 */
	public interface OnPullRefreshListener {
		/**
		 * 刷新
		 */
		public void onPullRefresh();
	}

	/**
	 * 更多加载的刷新监听接口
	 * 
	 */
	public interface OnMoreListener {
		/**
		 * 加载更多
		 * 
		 */
		public void onMore();
	}
}
