// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh.layout): pull to refresh and load more over a FrameLayout.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view. Pulling down when the content is at its top shows a header and, once
 * pulled past it, calls OnRefreshListener; pulling up at the bottom does the same with a footer
 * and OnLoadMoreListener. With auto load more on, scrolling the content to its end also loads
 * more. finishRefresh / finishLoadMore slide the content back; finishLoadMoreWithNoMoreData stops
 * loading more until the next refresh.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean loadMoreWhenNotFull = true;
    private boolean pureScroll;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private int dragging; // 1 pulling down, -1 pulling up, 0 none
    private float downY;
    private float offset;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = Math.round(56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub always builds its own plain text bars as header and footer, unlike the
        // library, which shows header and footer views that can be set on the layout and otherwise
        // uses default ones.
        header = bar(Gravity.TOP);
        footer = bar(Gravity.BOTTOM);
    }

    private TextView bar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setTextColor(0xff999999);
        bar.setVisibility(INVISIBLE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    /** In pure scroll mode the content still follows a pull, but nothing is triggered. */
    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        pureScroll = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * In this stub the content slides back as soon as finishRefresh is called, unlike the library,
     * whose no-argument finishRefresh can wait a short minimum time after the refresh opened
     * before closing it.
     */
    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        header.setText("正在刷新...");
        animateTo(barHeight);
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        footer.setText("正在加载...");
        animateTo(-barHeight);
        loadMoreListener.onLoadMore(this);
    }

    private boolean canRefresh() {
        return enableRefresh && !pureScroll && refreshListener != null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !pureScroll && !noMoreData && loadMoreListener != null;
    }

    private void settle() {
        if (!refreshing && !loading && dragging == 0) {
            animateTo(0);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0) {
            dragging = startDirection(ev.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == 0) {
                    dragging = startDirection(dy);
                }
                if (dragging != 0) {
                    float pulled = dragging > 0 ? Math.max(0, dy) : Math.min(0, dy);
                    setOffset(Math.max(-2 * barHeight, Math.min(2 * barHeight, pulled / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private int startDirection(float dy) {
        if (Math.abs(dy) < touchSlop || refreshing || loading) {
            return 0;
        }
        View target = target();
        if (dy > 0 && (enableRefresh || pureScroll) && (target == null || !target.canScrollVertically(-1))) {
            downY += touchSlop;
            return 1;
        }
        if (dy < 0 && (enableLoadMore || pureScroll) && (target == null || !target.canScrollVertically(1))
                && (loadMoreWhenNotFull || (target != null && target.canScrollVertically(-1)))) {
            downY -= touchSlop;
            return -1;
        }
        return 0;
    }

    private void release() {
        int direction = dragging;
        dragging = 0;
        if (direction > 0 && offset >= barHeight && canRefresh()) {
            startRefresh();
        } else if (direction < 0 && -offset >= barHeight && canLoadMore()) {
            startLoadMore();
        } else {
            settle();
        }
    }

    // ---- auto load more ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void onContentScrolled() {
        if (!enableAutoLoadMore || !canLoadMore() || refreshing || loading || dragging != 0 || !isShown()) {
            return;
        }
        View target = target();
        if (target != null && !target.canScrollVertically(1) && target.canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    // ---- content ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** The scrolling view inside the content, or the content itself. */
    private View target() {
        View content = content();
        View scrolling = scrolling(content);
        return scrolling != null ? scrolling : content;
    }

    private static View scrolling(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrolling(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void animateTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        if (dragging > 0) {
            header.setText(!canRefresh() ? "" : value >= barHeight ? "释放立即刷新" : "下拉刷新");
        } else if (dragging < 0) {
            footer.setText(noMoreData ? "没有更多数据了" : !canLoadMore() ? "" : -value >= barHeight ? "释放立即加载" : "上拉加载更多");
        }
    }
}
