/*
 * Wraps a list of strings in item_text rows, one row per element in list order. getItem returns
 * the string itself, so a click handler can read the chosen value straight from the adapter.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;

import java.util.List;

/**
 * Adapter for the filter pop-up lists: one row per string.
 */
public class StringAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> data;

    public StringAdapter(Context context, List<String> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // The string is shown as it is; a null element gives an empty row.
        text.setText(data.get(position));
        return convertView;
    }
}
