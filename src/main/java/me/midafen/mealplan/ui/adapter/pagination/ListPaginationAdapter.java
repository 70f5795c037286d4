package me.midafen.mealplan.ui.adapter.pagination;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A PaginationAdapter over a list of items, fed a page at a time.
 */
public abstract class ListPaginationAdapter<VH extends PaginationAdapter.ViewHolder, T> extends PaginationAdapter<VH> {
    private final List<T> items = new ArrayList<>();

    public ListPaginationAdapter(Context context, PaginationAdapterListener listener) {
        super(context, listener);
    }

    public abstract long onGetItemId(T data);

    public abstract void onBindContentViewHolder(VH holder, T data, int pos);

    @Override
    public int onGetItemCount() {
        return items.size();
    }

    @Override
    public long onGetItemId(int pos) {
        return onGetItemId(items.get(pos));
    }

    @Override
    public void onBindContentViewHolder(VH holder, int pos) {
        onBindContentViewHolder(holder, items.get(pos), pos);
    }

    public void addPage(List<T> page) {
        items.addAll(page);
        onPageAdded(page.size());
    }

    public void clear() {
        items.clear();
        onCleared();
    }
}
