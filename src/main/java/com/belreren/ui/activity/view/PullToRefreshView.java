/*
 * Wraps a single content view with a pull-down header that a downward drag reveals when the
 * content is at its top, then calls a listener to refresh. onFinishInflate inserts a
 * HeaderLoadingLayout as child 0, and the first measure hides it behind a negative top padding
 * equal to its height. Pulling then scrolls this layout to negative Y to uncover the header.
 * onInterceptTouchEvent decides when to take a drag from the content, onTouchEvent moves the
 * header and on release starts a refresh or rolls back, and SmoothScrollRunnable animates each
 * roll. Callers must call onPullDownRefreshComplete when loading ends, which closes the header.
 */
package com.belreren.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvito.util.ViewUtil;

/**
 * 
 * 此类是下拉刷新的容器<br>
 * PullToRefreshView【只支持容纳一个视图】
 * 
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Finger travel is divided by this, so a 25 px drag moves the header 10 px.
	 */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Milliseconds for each roll animation; also the delay before the refresh callback and before
	 * interception is turned back on after a refresh ends.
	 */
	private static final int SCROLL_DURATION = 150;

	// ===========================================================
	// Fields
	// ===========================================================

	private int mTouchSlop;
	/**
	 * Y of the last event used for drag deltas; set on each down and updated on moves that pass
	 * the slop check.
	 */
	private float mLastMotionY = -1;
	private boolean mPullRefreshEnabled = true;

	/** 是否允许拦截事件，主要用于刷新过程中的数据更新 **/
	private boolean mInterceptEventEnable = true;

	// 用来标识在Move的过程中，是否已经将该事件交给自己处理了，
	// 主要用于当在Move事件过程中，将不处理下拉刷新Header Out 因为PullToRefreshScrollView内滚动视图是处理Move事件的
	// 如果自己处理了Move事件，而底部视图又继续执行Move事件那么就会出现滚动错误
	// 此时应该将该Move事件继续交给自己处理
	private boolean mIsHandledTouchEvent = false;
	private boolean mRefreshOnStartEnable = false;

	// 下拉头部回滚的平滑滚动任务
	private SmoothScrollRunnable mSmoothScrollRunnable;
	// 下拉刷新的回调
	private OnRefreshListener mRefreshListener;

	private HeaderLoadingLayout mHeaderLayout;
	private int mHeaderHeight;

	private HeaderLoadingLayout.State mPullDownState = HeaderLoadingLayout.State.NONE;
	private HeaderLoadingLayout.State mPullUpState = HeaderLoadingLayout.State.NONE;

	/**
	 * The single inflated content child; its own scroll offset decides whether a pull may start.
	 */
	View mRefreshableView;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		{
			// Moves shorter than this, measured from the last recorded Y, are not taken as drags.
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		{
			mHeaderLayout = new HeaderLoadingLayout(context);
		}
	}

	@Override
	protected void onFinishInflate() {
		{
			// 将Header添加至第一个位置
			addHeaderAndFooter(getContext());
		}
		// 第二个布局为第一个显示的布局容器
		if (getChildCount() == 2) {
			// Child 0 is now the header, so a count of 2 means exactly one child came from the
			// layout; none or several throw below.
			mRefreshableView = getChildAt(1);
			if (mRefreshableView instanceof ScrollView) {
				ViewUtil.disableOverScrollMode(mRefreshableView);
			}
		} else {
			throw new IllegalArgumentException("PullToRefreshScrollView only supports include one view.");
		}
		super.onFinishInflate();
	}

	/** 在视图绘制完成时候检查是否需要自动刷新 **/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// pullHeaderLayout scrolls by minus mHeaderHeight to show the whole header before the
		// refresh begins, using whatever mHeaderHeight holds when the posted runnable runs.
		if (mRefreshOnStartEnable) {
			// 自动触发下拉刷新
			post(new Runnable() {
				@Override
				public void run() {
					pullHeaderLayout(mHeaderHeight);
					startRefreshing();
				}
			});
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean intercepted = false;

		// Interception is off while pulling is disabled and during the roll back after
		// onPullDownRefreshComplete, so the content gets every event then.
		if (isInterceptTouchEventEnabled() && isPullRefreshEnabled()) {

			final int action = ev.getAction();

			// 如果mIsHandledTouchEvent设置为false之后表示不允许拦截事件时，也就不运行Move事件进入了,Header View直接不更新迭
			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
				// 抬起手指后再可以进行事件拦截，用于交给子视图是处理事件
				mIsHandledTouchEvent = false;
				// Up and cancel clear the flag and are never intercepted, so the next gesture is
				// judged afresh.
				return false;
			}

			// Once a drag has been taken, every further event of that gesture goes straight to
			// onTouchEvent without rechecking.
			if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
				return true;
			}

			switch (action) {
				case MotionEvent.ACTION_MOVE: {
					// 如果还处距离上一次滑动过的距离小于最小值，直接返回
					final float y = ev.getY();
					final float diff = y - mLastMotionY;
					final float absDiff = Math.abs(diff);
					// mLastMotionY moves only once this passes, so small moves add up from the
					// down point: with a slop of 8 and a down at y 100, a move to 105 is ignored
					// and a move to 110 gives a diff of 10 and is taken.
					if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
						mLastMotionY = y;
						// 当第一个子View接收
						if (isPullRefreshEnabled() && isReadyForPullDown()) {
							// Takes the drag if the header is already partly out or the finger
							// moved down; an upward drag with the header hidden is left to the
							// content.
							mIsHandledTouchEvent = Math.abs(getScrollYValue()) > 0 || diff > 0.5f;
							if (mIsHandledTouchEvent) {
								// 该事件交给底部子视图处理
								mRefreshableView.onTouchEvent(ev);
								intercepted = true;
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					mLastMotionY = ev.getY();
					mIsHandledTouchEvent = false;
					break;
				}
				default:
					break;
			}
		}
		return intercepted;
	}

	/** 在此方法中的触摸事件都是自己处理的，只有在下拉或下翻动作的时候才会触发 **/
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {

		boolean handled = false;

		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				// Delta since the previous event, so each move scrolls only by its own step.
				final float deltaY = ev.getY() - mLastMotionY;
				mLastMotionY = ev.getY();
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					pullHeaderLayout(deltaY / OFFSET_RADIO);
					handled = true;
					break;
				} else {
					// When the content has scrolled away from its top, the flag drops, so the
					// release below does not roll the header.
					mIsHandledTouchEvent = false;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				mLastMotionY = ev.getY();
				// 当按下时，并不处理事件，因为用户或许是滚动或双击
				mIsHandledTouchEvent = false;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// 在这里释放手指后才会进行状态的最后处理
				if (mIsHandledTouchEvent) {
					// 释放手指重置滚动视图
					mIsHandledTouchEvent = false;

					// 只有在当可以拉开之后才有用
					if (isReadyForPullDown()) {
						// A refresh starts only if the last pull left the state at
						// RELEASE_TO_REFRESH, which means it went past the header height; a
						// shorter pull just rolls back.
						if (mPullRefreshEnabled && mPullDownState == HeaderLoadingLayout.State.RELEASE_TO_REFRESH) {
							startRefreshing();
							handled = true;
						}
						// This runs after startRefreshing, so a started refresh parks the header
						// fully open instead of hiding it.
						resetHeaderLayout();
					}
				}
				break;
			}
			default:
				break;
		}
		return handled;
	}

	/** 设置触摸拉伸监听 **/
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		setOnRefreshListener(refreshListener, false);
	}

	/** 设置触摸拉伸监听 **/
	public void setOnRefreshListener(OnRefreshListener refreshListener, boolean refreshOnStart) {
		this.mRefreshListener = refreshListener;
		mRefreshOnStartEnable = refreshOnStart;
	}

	/** 下拉数据加载完成后需要调用此方法 */
	public void onPullDownRefreshComplete() {
		// Acts only while a refresh is running.
		if (isPullRefreshing()) {  
			mPullDownState = HeaderLoadingLayout.State.RESET;
			onStateChanged(HeaderLoadingLayout.State.RESET, true);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setInterceptTouchEventEnabled(true);
					mHeaderLayout.setState(HeaderLoadingLayout.State.RESET);
				}
			}, getSmoothScrollDuration());
			// mPullDownState is already RESET here, so resetHeaderLayout scrolls to 0.
			// Interception then stays off until the delayed runnable above restores it one scroll
			// duration later, so a new pull cannot start during the roll.
			resetHeaderLayout();
			setInterceptTouchEventEnabled(false);
		}
	}

	/**
	 * 重设是否拦截下拉事件
	 * 
	 * @param intercepted 是否拦截事件
	 */
	private void setInterceptTouchEventEnabled(boolean intercepted) {
		mInterceptEventEnable = intercepted;
	}

	/**
	 * 设置下拉时候的提示文本信息
	 * 
	 * @param label 提示文本
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		if (mHeaderLayout != null)
			mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 是否允许拦截触摸下拉等事件 **/
	private boolean isInterceptTouchEventEnabled() {
		return this.mInterceptEventEnable;
	}

	/** 是否允许触摸下拉 **/
	public boolean isPullRefreshEnabled() {
		// Pulling needs both the enabled flag and a header.
		return mPullRefreshEnabled && mHeaderLayout != null;
	}

	/** 正在下拉加载 **/
	private boolean isPullRefreshing() {
		return mPullDownState == HeaderLoadingLayout.State.REFRESHING;
	}

	/** 正在上拉加载 **/
	private boolean isPullLoading() {
		return mPullUpState == HeaderLoadingLayout.State.REFRESHING;
	}

	/**
	 * 获得Y方向的滚动值
	 */
	private int getScrollYValue() {
		// Negative while the header is showing, e.g. -100 with a 100 px header fully out.
		return getScrollY();
	}

	/**
	 * 开始滚动到指定位置
	 */
	private void smoothScrollTo(int newScrollValue) {
		smoothScrollTo(newScrollValue, getSmoothScrollDuration(), 0);
	}

	/**
	 * 滚动到指定位置
	 * 
	 * @param newScrollValue 滚动位置
	 * @param duration 所需时间，单位：毫秒
	 * @param delayMillis 执行滚动的延迟时间，单位：毫秒
	 */
	private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
		// Any running roll is stopped first, so two runnables never scroll at the same time.
		if (null != mSmoothScrollRunnable) {
			mSmoothScrollRunnable.stop();
		}

		final int oldScrollValue = getScrollYValue();
		// No runnable is made when the scroll is already at the target.
		boolean post = oldScrollValue != newScrollValue;
		if (post) {
			mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration);
		}
		if (post) {
			if (delayMillis > 0) {
				postDelayed(mSmoothScrollRunnable, delayMillis);
			} else {
				post(mSmoothScrollRunnable);
			}
		}
	}

	/**
	 * 返回滚动值的运行时间
	 */
	private long getSmoothScrollDuration() {
		return SCROLL_DURATION;
	}

	/**
	 * 重设上下Loading布局的状态
	 */
	private void resetHeaderLayout() {
		// With a 100 px header, a refresh at scrollY -150 parks at -100 and a refresh at -60 rolls
		// to 0. With no refresh running, it always rolls to 0.
		final int scrollY = Math.abs(getScrollYValue());
		boolean isRefreshing = isPullRefreshing();
		// 当滚动位置没有超过HeaderView的高度时，收起头部
		if (isRefreshing && scrollY <= mHeaderHeight) {
			smoothScrollTo(0);
		} else if (isRefreshing) {
			smoothScrollTo(-mHeaderHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	/**
	 * 增加HeaderView
	 * 
	 * @param context 上下文
	 */
	private void addHeaderAndFooter(Context context) {

		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Add Header View
		HeaderLoadingLayout headerLayout = mHeaderLayout;
		if (null != headerLayout) {
			// A view that already has a parent cannot be added again, so the header is first
			// removed if it is already a child here.
			if (this == headerLayout.getParent()) {
				removeView(headerLayout);
			}
			// Header
			addView(headerLayout, 0, layoutParams);
		}
	}

	/**
	 * 测量后在头部高度未知时计算头部尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header height is computed once, on the first measure; while the header measures 0,
		// it is retried on each measure.
		if (0 == mHeaderHeight) {
			refreshLoadingViewsSize();
		}
	}

	private void setScrollTo(int x, int y) {
		scrollTo(x, y);
	}

	private void setScrollBy(int x, int y) {
		scrollBy(x, y);
	}

	/**
	 * 上下拉动HeaderView
	 * 
	 * @param delta 滚动值
	 */
	private void pullHeaderLayout(float delta) {

		// 获得滚动的位置值
		final int oldScrollY = getScrollYValue();

		// 当实际为向上滚动时，并且当前滚动位置已经在头部了，则不再执行（原因：Header View已经完全隐藏）
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			setScrollTo(0, 0);
			return;
		}

		// 计算实际的滚动高度
		setScrollBy(0, -(int)delta);

		// 调用时机：下过程中 | 释放手指时 | 动画结束时
		if (null != mHeaderLayout && 0 != mHeaderHeight) {
			// Pull as a fraction of the header height, e.g. scrollY -50 with a 100 px header gives
			// 0.5.
			float scale = Math.abs(getScrollYValue()) / (float)mHeaderHeight;
			mHeaderLayout.onPull(scale);
		}

		int newScrollValue = Math.abs(getScrollYValue());
		// While a refresh runs, the state is left alone, so pulling further keeps REFRESHING.
		// Otherwise it switches at the header height, e.g. 120 px out with a 100 px header gives
		// RELEASE_TO_REFRESH.
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// 超出头部位置时，改变状态
			if (newScrollValue > mHeaderHeight) {
				mPullDownState = HeaderLoadingLayout.State.RELEASE_TO_REFRESH;
			} else {
				mPullDownState = HeaderLoadingLayout.State.PULL_TO_REFRESH;
			}
			mHeaderLayout.setState(mPullDownState);
			onStateChanged(mPullDownState, true);
		}
	}

	/**
	 * 开始刷新，此方法会将HeaderView的状态改为刷新状态
	 */
	private void startRefreshing() {
		// Runs once per refresh; the listener is called one scroll duration later, when the header
		// roll started by the caller has had its time.
		if (!isPullRefreshing()) {
			mPullDownState = HeaderLoadingLayout.State.REFRESHING;
			onStateChanged(HeaderLoadingLayout.State.REFRESHING, true);
			if (mHeaderLayout != null)
				mHeaderLayout.setState(HeaderLoadingLayout.State.REFRESHING);

			if (null != mRefreshListener) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshListener.onPullDownToRefresh(PullToRefreshView.this);
					}
				}, getSmoothScrollDuration());
			}

		}
	}

	/**
	 * 状态改变时调用
	 * 
	 * @param curState 当前状态
	 * @param isPullDown 上拉或下拉
	 */
	private void onStateChanged(HeaderLoadingLayout.State curState, boolean isPullDown) {
	}

	/**
	 * 刷新header布局尺寸
	 */
	private void refreshLoadingViewsSize() {
		int headerSize;
		if (null != mHeaderLayout) {
			headerSize = mHeaderLayout.getContentSize();
		} else {
			headerSize = 0;
		}

		int headerHeight;
		if (null != mHeaderLayout) {
			headerHeight = mHeaderLayout.getMeasuredHeight();
		} else {
			headerHeight = 0;
		}

		int pLeft = getPaddingLeft();
		int pTop = getPaddingTop();
		int pRight = getPaddingRight();
		int pBottom = getPaddingBottom();

		// 首先先隐藏header视图
		pTop = -headerHeight;

		// A negative top padding equal to the header height puts the header above the visible
		// area. So scrollY 0 shows only the content and scrollY minus mHeaderHeight shows the
		// whole header. Any earlier top padding is replaced.
		mHeaderHeight = headerHeight;
		setPadding(pLeft, pTop, pRight, pBottom);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 是否准备刷新下拉，当在滚动结果为顶部时，开始下拉刷新
	 */
	private boolean isReadyForPullDown() {
		// The content counts as at its top when its own scrollY is 0 or less.
		return mRefreshableView.getScrollY() <= 0;
	}

	/** 为滚动视图提供的平滑滚动运行 **/
	final class SmoothScrollRunnable implements Runnable {

		// 运行的时间总数(毫秒)
		private final long mDuration;
		// 插值器
		private final Interpolator mInterpolator;
		// 滚动开始的Y位置
		private final int mScrollFromY;
		// 滚动停止的Y位置
		private final int mScrollToY;

		// 记录滚动的开始时间
		private long mStartTime = -1;
		// 当前滚动到的Y位置
		private int mCurrentY = -1;

		// 是否继续执行滚动
		private boolean mContinueRunning = true;

		public SmoothScrollRunnable(int fromY, int toY, long duration) {
			mScrollFromY = fromY;
			mScrollToY = toY;
			mDuration = duration;
			// Decelerating, so a roll moves fast at first and slows near its target.
			mInterpolator = new DecelerateInterpolator();
		}

		@Override
		public void run() {
			/**
			 * 如果在用户要求的滚动时，把动画值设置为默认值
			 * 可能因为Handler的调用延迟或者其他情况的发生导致没有完成滚动，我们应该将它设置在滚动Y
			 * 位置
			 */
			if (mDuration <= 0) {
				// A non-positive duration jumps straight to the target.
				setScrollTo(0, mScrollToY);
				return;
			}

			/**
			 * 计算当前的滚动位置，因为这可以是当前为完成动画帧仍然循环未离开事件后没有发生。
			 */
			if (mStartTime == -1) {
				// The first run only records the start time and scrolls nothing; movement begins
				// on the next frame.
				mStartTime = System.currentTimeMillis();
			} else {

				/**
				 * 将已用时间归一化到0~1000之间, 使用时再除以 1000
				 */
				long normalizedTime = 1000 * (System.currentTimeMillis() - mStartTime) / mDuration;
				// Elapsed time as thousandths of the duration, clamped to 0..1000. With 150 ms and
				// 75 ms gone this is 500; the decelerate curve gives 0.75, so a roll from -100 to
				// 0 moves by -75 and sets scrollY -25.
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				// At 1000 the position equals mScrollToY, which ends the reposting below; until
				// then, and unless stopped, the runnable reposts itself every 16 ms.
				setScrollTo(0, mCurrentY);
			}

			// 如果没有完成动画，将它规划在帧后
			if (mContinueRunning && mScrollToY != mCurrentY) {
				// 每16毫秒刷新一次画面
				PullToRefreshView.this.postDelayed(this, 16);
			}

		}

		/**
		 * Prevents further frames and removes any already posted one; the scroll stays where it
		 * is.
		 */
		public void stop() {
			mContinueRunning = false;
			removeCallbacks(this);
		}

	}

	// ===========================================================
	// Inner, Anonymous Classes, and Interfaces
	// ===========================================================

	/** 下拉刷新的回调 **/
	public interface OnRefreshListener {

		/** 触发下拉刷新时回调 **/
		public void onPullDownToRefresh(PullToRefreshView refreshView);

	}

}
