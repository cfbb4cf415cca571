package tools.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Wraps one list (its first child in the layout). Pulling the list down from its top refreshes;
 * reaching its last row asks the delegate for more rows. endRefreshing ends either.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * Returns true when more rows are on the way, which shows the loading-more footer.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGAMoocStyleRefreshViewHolder holder;
    private View content;
    private boolean pullDownRefreshEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * The row count when more rows were last asked for: a page that added none is not asked for
     * again until the rows change or a refresh starts.
     */
    private int loadingMoreCount = -1;
    private final int touchSlop;
    private float downY;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // a later child (the list's empty view) shows in the list's place
        if (content != null || holder != null && (child == holder.headerView || child == holder.footerView)) {
            return;
        }
        // The list takes the room that the header and the footer leave.
        content = child;
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (child instanceof AbsListView) {
            ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        beginLoadingMore(totalItemCount);
                    }
                }
            });
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGAMoocStyleRefreshViewHolder refreshViewHolder) {
        holder = refreshViewHolder;
        holder.headerView.setVisibility(GONE);
        holder.footerView.setVisibility(GONE);
        addView(holder.headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(holder.footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        this.pullDownRefreshEnable = pullDownRefreshEnable;
    }

    /**
     * Shows the header and calls the delegate at once.
     */
    public void beginRefreshing() {
        refreshing = true;
        loadingMoreCount = -1;
        if (holder != null) {
            holder.headerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            holder.headerView.requestLayout();
            holder.headerView.setVisibility(VISIBLE);
            holder.changeToRefreshing();
        }
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /**
     * Ends a refresh or a load of more rows, hiding the header and the footer.
     */
    public void endRefreshing() {
        refreshing = false;
        loadingMore = false;
        if (holder != null) {
            holder.headerView.setVisibility(GONE);
            holder.footerView.setVisibility(GONE);
        }
    }

    private void beginLoadingMore(int count) {
        if (refreshing || loadingMore || count == loadingMoreCount || delegate == null || holder == null
                || !holder.loadingMoreEnabled) {
            return;
        }
        // Until endRefreshing, whatever the delegate answers: some screens answer false and still
        // load the next page.
        loadingMore = true;
        loadingMoreCount = count;
        if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            holder.footerView.setVisibility(VISIBLE);
        }
    }

    private boolean canPull() {
        return pullDownRefreshEnable && !refreshing && holder != null && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        // The header follows the finger at half its speed, and stretches at most by the spring
        // distance past its own height.
        int pulled = (int) (ev.getY() - downY) / 2;
        View header = holder.headerView;
        header.measure(0, 0);
        int height = header.getMeasuredHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.getLayoutParams().height = Math.min(pulled, (int) (height * (1 + holder.springDistanceScale)));
                header.setVisibility(pulled > 0 ? VISIBLE : GONE);
                header.requestLayout();
                holder.changeToPull(pulled >= height);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= height) {
                    beginRefreshing();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
