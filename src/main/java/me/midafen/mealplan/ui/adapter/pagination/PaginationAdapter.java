package me.midafen.mealplan.ui.adapter.pagination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A list loaded page by page: after the content rows comes a loader row, whose showing asks the listener for the
 * next page, until the end of the data; an empty first page shows the empty view instead.
 */
public abstract class PaginationAdapter<VH extends PaginationAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_LOADER = -100;
    private static final int TYPE_EMPTY = -101;
    private final LayoutInflater inflater;
    private final PaginationAdapterListener listener;
    private int loadedCount;
    private boolean loading;
    private boolean dataEnd;

    public interface PaginationAdapterListener {
        void onLoadMore(int offset, int count);
    }

    public PaginationAdapter(Context context, PaginationAdapterListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public abstract int onGetItemCount();

    public abstract int onGetItemViewType(int position);

    public abstract long onGetItemId(int pos);

    public abstract VH onCreateContentHolder(LayoutInflater inflater, ViewGroup parent, int itemType);

    public abstract VH onCreateAdditiveHolder(View view, int itemType);

    public abstract void onBindContentViewHolder(VH holder, int pos);

    public abstract void onSetEmptyViewData(View emptyView);

    public abstract int onGetEmptyScreenLayoutResource();

    public abstract int getPartSize();

    protected void onPageAdded(int size) {
        loadedCount += size;
        loading = false;
        if (size < getPartSize()) {
            notifyDataEnd();
        } else {
            notifyDataSetChanged();
        }
    }

    protected void onCleared() {
        loadedCount = 0;
        loading = false;
        dataEnd = false;
        notifyDataSetChanged();
    }

    public void notifyDataEnd() {
        dataEnd = true;
        notifyDataSetChanged();
    }

    private boolean hasAdditiveRow() {
        return !dataEnd || onGetItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return onGetItemCount() + (hasAdditiveRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < onGetItemCount()) {
            return onGetItemViewType(position);
        }
        return dataEnd ? TYPE_EMPTY : TYPE_LOADER;
    }

    @Override
    public long getItemId(int position) {
        return position < onGetItemCount() ? onGetItemId(position) : getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOADER && viewType != TYPE_EMPTY) {
            return onCreateContentHolder(inflater, parent, viewType);
        }
        View view;
        if (viewType == TYPE_LOADER) {
            view = new ProgressBar(parent.getContext());
            view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = inflater.inflate(onGetEmptyScreenLayoutResource(), parent, false);
            onSetEmptyViewData(view);
        }
        VH holder = onCreateAdditiveHolder(view, viewType);
        makeFullSpanStaggeredLayout(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.itemType == TYPE_LOADER) {
            if (!loading) {
                loading = true;
                listener.onLoadMore(loadedCount, getPartSize());
            }
        } else if (holder.itemType != TYPE_EMPTY) {
            onBindContentViewHolder(holder, position);
        }
    }

    protected void makeFullSpanStaggeredLayout(VH holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public final int itemType;

        public ViewHolder(View view, int itemType) {
            super(view);
            this.itemType = itemType;
            if (itemType != TYPE_LOADER && itemType != TYPE_EMPTY) {
                onBindContentHolder(view, itemType);
            }
        }

        public abstract void onBindContentHolder(View view, int itemType);
    }
}
