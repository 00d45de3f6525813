package com.garritia.baseframe.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * ArrayAdapter (and so Filterable) whose rows come from the given layout.
 */
public class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

    public FilterableArrayAdapter(Context context, int resource) {
        super(context, resource);
    }
}
