/*
 * Adapts a java List to Android's adapter API: the count and items come straight from the list,
 * and each row id is its position, so ids change when items move.
 */
package com.nordenix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List; subclasses only supply getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
