// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only the members this app calls.
package com.chad.library.adapter.base;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Binds a list of items into rows through {@link #convert}. One header row (the header views in a vertical
 * LinearLayout) can come before the items, one footer row and a load-more row after them; the empty view takes the
 * items' place while the list is empty. Positions given to the listeners are data indexes.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111, LOADING_VIEW = 0x10000222, FOOTER_VIEW = 0x10000333,
            EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout emptyLayout;
    private boolean useEmpty = true, headerAndEmpty, footerAndEmpty;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    private boolean enableLoadMore = true, nextLoadEnable = true, loadEndGone, loading, loadFailed;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // Data

    public List<T> getData() {
        return mData;
    }

    /** The item at this data index, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Takes the list as the adapter's data; a new list also lets load-more run again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        nextLoadEnable = true;
        loading = false;
        loadFailed = false;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        // Here and in the other addData methods only the inserted rows are notified, whereas BRVAH
        // also calls notifyDataSetChanged when the list held nothing before, which swaps out a
        // shown empty view.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        // Only the removed row is notified, whereas BRVAH also notifies the rows after it as
        // changed and calls notifyDataSetChanged once the list is empty.
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    // Listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // Header, footer and empty view

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private static LinearLayout verticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return layout;
    }

    /** The layout holding the header views, null before the first one is added. */
    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = verticalLayout(header.getContext());
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Puts the header in place of the first header view. */
    public void setHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            addHeaderView(header);
        } else {
            mHeaderLayout.removeViewAt(0);
            mHeaderLayout.addView(header, 0);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout == null) return;
        mHeaderLayout.removeView(header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout == null) return;
        mHeaderLayout.removeAllViews();
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = verticalLayout(footer.getContext());
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (mFooterLayout == null) return;
        mFooterLayout.removeView(footer);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) emptyLayout = new FrameLayout(emptyView.getContext());
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        // The width is always MATCH_PARENT and the params are set again on every call, whereas
        // BRVAH copies both the width and the height of the view, and only when it first creates
        // the layout.
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, params == null ? MATCH_PARENT : params.height));
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    /** Whether the empty view is shown while the list is empty. */
    public void isUseEmpty(boolean useEmpty) {
        this.useEmpty = useEmpty;
        notifyDataSetChanged();
    }

    /** Whether the header and the footer stay shown beside the empty view. */
    public void setHeaderFooterEmpty(boolean headerAndEmpty, boolean footerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
        this.footerAndEmpty = footerAndEmpty;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return useEmpty && emptyLayout != null && mData.isEmpty();
    }

    // Load more: the load-more row shows after the items; binding it (the list scrolled to its end) asks the listener
    // for the next page, until loadMoreComplete(), loadMoreEnd() or loadMoreFail().

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The load-more flags keep their current values, whereas BRVAH also resets next-load,
        // load-more enabled and loading to their starting values when the listener is set.
        loadMoreListener = listener;
        if (this.recyclerView == null) this.recyclerView = recyclerView;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        enableLoadMore = enable;
        notifyLoadMoreChanged(before);
    }

    /** The page asked for has arrived: the next one can be asked for. */
    public void loadMoreComplete() {
        int before = getLoadMoreViewCount();
        loading = false;
        loadFailed = false;
        nextLoadEnable = true;
        notifyLoadMoreChanged(before);
    }

    /** The page asked for failed: the load-fail view shows, and a tap on the row asks again. */
    public void loadMoreFail() {
        int before = getLoadMoreViewCount();
        loading = false;
        loadFailed = true;
        notifyLoadMoreChanged(before);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: shows the load-end view, or removes the load-more row when gone is true. */
    public void loadMoreEnd(boolean gone) {
        int before = getLoadMoreViewCount();
        loading = false;
        loadFailed = false;
        nextLoadEnable = false;
        loadEndGone = gone;
        notifyLoadMoreChanged(before);
    }

    private int getLoadMoreViewCount() {
        boolean shown = loadMoreListener != null && enableLoadMore && (nextLoadEnable || !loadEndGone);
        return shown && !mData.isEmpty() ? 1 : 0;
    }

    private void notifyLoadMoreChanged(int before) {
        int position = getHeaderLayoutCount() + mData.size() + getFooterLayoutCount(), after = getLoadMoreViewCount();
        if (before > after) notifyItemRemoved(position);
        else if (before < after) notifyItemInserted(position);
        else if (after == 1) notifyItemChanged(position);
    }

    private void bindLoadMore(K holder) {
        if (nextLoadEnable && !loading && !loadFailed) {
            loading = true;
            if (recyclerView != null) recyclerView.post(loadMoreListener::onLoadMoreRequested);
            else loadMoreListener.onLoadMoreRequested();
        }
        holder.itemView.setOnClickListener(!loadFailed ? null : v -> {
            loadFailed = false;
            notifyLoadMoreChanged(getLoadMoreViewCount());
        });
        // With no LoadMoreView set, the row is a bare ProgressBar (see onCreateViewHolder),
        // whereas BRVAH starts with its own SimpleLoadMoreView and so always has loading, fail and
        // end views.
        if (loadMoreView == null) {
            holder.itemView.setVisibility(nextLoadEnable ? View.VISIBLE : View.GONE);
            return;
        }
        showIfSet(holder, loadMoreView.getLoadingViewId(), nextLoadEnable && !loadFailed);
        showIfSet(holder, loadMoreView.getLoadFailViewId(), loadFailed);
        showIfSet(holder, loadMoreView.getLoadEndViewId(), !nextLoadEnable);
    }

    private static void showIfSet(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0) holder.setGone(viewId, visible);
    }

    // Expandable items (AbstractExpandableItem): expanding puts an item's sub items (and those of its expanded sub
    // items) after it in the data; collapsing takes them out.

    @SuppressWarnings("unchecked")
    private AbstractExpandableItem<T> expandableAt(int index) {
        T item = getItem(index);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<T>) item : null;
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int index, AbstractExpandableItem<T> item) {
        List<T> subItems = item.getSubItems();
        if (subItems == null) return 0;
        int count = 0;
        for (T subItem : subItems) {
            mData.add(index + count++, subItem);
            if (subItem instanceof AbstractExpandableItem && ((AbstractExpandableItem<T>) subItem).isExpanded()) {
                count += insertSubItems(index + count, (AbstractExpandableItem<T>) subItem);
            }
        }
        return count;
    }

    private static int shownSubItemCount(AbstractExpandableItem<?> item) {
        if (item.getSubItems() == null) return 0;
        int count = 0;
        for (Object subItem : item.getSubItems()) {
            count++;
            if (subItem instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) subItem).isExpanded()) {
                count += shownSubItemCount((AbstractExpandableItem<?>) subItem);
            }
        }
        return count;
    }

    /** Expands the item at this adapter position; returns how many rows were added. */
    public int expand(int position) {
        int index = position - getHeaderLayoutCount();
        AbstractExpandableItem<T> item = expandableAt(index);
        if (item == null) return 0;
        int count = 0;
        if (!item.isExpanded()) {
            item.setExpanded(true);
            count = insertSubItems(index + 1, item);
            notifyItemRangeInserted(position + 1, count);
        }
        notifyItemChanged(position);
        return count;
    }

    /** Collapses the item at this adapter position; returns how many rows were taken out. */
    public int collapse(int position) {
        int index = position - getHeaderLayoutCount();
        AbstractExpandableItem<T> item = expandableAt(index);
        if (item == null) return 0;
        int count = 0;
        if (item.isExpanded()) {
            count = shownSubItemCount(item);
            mData.subList(index + 1, index + 1 + count).clear();
            item.setExpanded(false);
            notifyItemRangeRemoved(position + 1, count);
        }
        notifyItemChanged(position);
        return count;
    }

    /** Expands every item, at every level. */
    public void expandAll() {
        for (int index = 0; index < mData.size(); index++) {
            AbstractExpandableItem<T> item = expandableAt(index);
            if (item != null && !item.isExpanded()) {
                item.setExpanded(true);
                insertSubItems(index + 1, item);
            }
        }
        notifyDataSetChanged();
    }

    /** The data index of the expandable item whose sub items hold this item, or -1. */
    public int getParentPosition(T item) {
        for (int index = mData.indexOf(item) - 1; index >= 0; index--) {
            AbstractExpandableItem<T> parent = expandableAt(index);
            if (parent != null && parent.getSubItems() != null && parent.getSubItems().contains(item)) return index;
        }
        return -1;
    }

    // RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return (headerAndEmpty ? getHeaderLayoutCount() : 0) + 1 + (footerAndEmpty ? getFooterLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = showsEmptyView() && !headerAndEmpty ? 0 : getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        position -= headers;
        if (showsEmptyView()) return position == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        if (position < mData.size()) return getDefItemViewType(position);
        return position - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    private static boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == LOADING_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == HEADER_VIEW) holder = fixedViewHolder(mHeaderLayout);
        else if (viewType == FOOTER_VIEW) holder = fixedViewHolder(mFooterLayout);
        else if (viewType == EMPTY_VIEW) holder = fixedViewHolder(emptyLayout);
        else if (viewType != LOADING_VIEW) holder = onCreateDefViewHolder(parent, viewType);
        else if (loadMoreView != null) holder = createBaseViewHolder(parent, loadMoreView.getLayoutId());
        else holder = createBaseViewHolder(new ProgressBar(mContext));
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** The header, footer and empty layouts are reused: one still in an earlier list is taken out of it first. */
    private K fixedViewHolder(ViewGroup layout) {
        if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
        return createBaseViewHolder(layout);
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        // This always builds a plain BaseViewHolder, whatever K is, whereas BRVAH creates an
        // instance of K's own class by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) bindLoadMore(holder);
        if (isFixedViewType(viewType)) return;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(this, v, dataIndex(holder)));
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(
                    v -> onItemLongClickListener.onItemLongClick(this, v, dataIndex(holder)));
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    private int dataIndex(K holder) {
        return holder.getLayoutPosition() - getHeaderLayoutCount();
    }

    /**
     * Only a GridLayoutManager gets full-width fixed rows here, whereas BRVAH also gives them full
     * span in a StaggeredGridLayoutManager as each view attaches.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        // In a grid the header, footer, empty and load-more rows take the whole width.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
