/*
 * Base adapter that builds list edits on the positional add, remove, get and getPosition of
 * CAMRecyclerViewAdapter. Appends go to the end, and set removes an item and inserts its
 * replacement. Batch removal by position first resolves the items, then removes each one by its
 * current position. Hint-based addItems and requestRefresh do nothing, and clicks are never
 * handled here.
 */
package cn.com.quadarix.startprint.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

public abstract class SimpleCAMRecyclerViewAdapterImpl<T> extends CAMRecyclerViewAdapter<T> {

    public SimpleCAMRecyclerViewAdapterImpl(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void addItems(T[] ts, Object hint) {

    }

    @Override
    public void set(int position, T item) {
        // Out-of-range positions are ignored; for example, set(5, x) on a five-item list does
        // nothing rather than appending.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        remove(position);
        add(item, position);
    }

    @Override
    public boolean shouldHandleClick(View view, int position) {
        return false;
    }

    @Override
    public void requestRefresh(Object oldHint, Object newHint) {

    }

    @Override
    public void addAll(Collection<T> items) {
        for (T t : items) {
            add(t);
        }
    }

    @Override
    public void add(T item) {
        add(item, getItemCount());
    }

    @Override
    public void removeItems(int[] positions, Object hint) {
        if (positions == null)
            return;
        // Positions are turned into items before anything is removed, because each removal shifts
        // the later positions: removing [0,1] from [a,b,c] position by position would take a and
        // c.
        ArrayList<T> items = new ArrayList<>();
        for (int pos : positions) {
            T item = get(pos);
            items.add(item);
        }
        removeItems(items, hint);
    }

    @Override
    public void removeItems(ArrayList<T> items, Object hint) {
        if (items == null)
            return;
        for (T item : items) {
            int position = getPosition(item);
            remove(position);
            notifyItemRemoved(position);
        }
    }
}
