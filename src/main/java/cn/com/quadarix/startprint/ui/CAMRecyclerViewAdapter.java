/*
 * Abstract RecyclerView adapter backed by an ArrayList. It supplies positional get, lookup,
 * insert, remove and the item count, and leaves batch changes, click filtering and refresh to
 * subclasses.
 */
package cn.com.quadarix.startprint.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 持有一个条目列表的 RecyclerView 适配器。add(item, position) 和 remove(position) 只改数据,
 * 由调用方通知界面刷新。
 */
public abstract class CAMRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept for subclasses, e.g. to turn a clicked item view into its adapter position.
     */
    protected final RecyclerView mRecyclerView;
    private final List<T> mItems = new ArrayList<T>();

    public CAMRecyclerViewAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public T get(int position) {
        return mItems.get(position);
    }

    /** 没有该条目时返回 -1 */
    public int getPosition(T item) {
        // Matches by equals, so the first equal item wins.
        return mItems.indexOf(item);
    }

    public void add(T item, int position) {
        // The position must lie within 0..size, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        mItems.add(position, item);
    }

    public void remove(int position) {
        // Out-of-range positions are ignored rather than thrown.
        if (position >= 0 && position < mItems.size()) {
            mItems.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public abstract void add(T item);

    public abstract void addAll(Collection<T> items);

    public abstract void addItems(T[] items, Object hint);

    public abstract void set(int position, T item);

    public abstract void removeItems(int[] positions, Object hint);

    public abstract void removeItems(ArrayList<T> items, Object hint);

    public abstract boolean shouldHandleClick(View view, int position);

    public abstract void requestRefresh(Object oldHint, Object newHint);
}
