/*
 * Feeds the DayBean entries of a class into item_text cells, one per entry, showing only each
 * entry's time string; the cells get no click handling here.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.ClassInfoResponse;

import java.util.List;

/**
 * Adapter for the lessons grid of the class details: each cell shows the lesson's time.
 */
public class ClassTableAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassInfoResponse.DayBean> data;

    public ClassTableAdapter(Context context, List<ClassInfoResponse.DayBean> data) {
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
            // A recycled cell is reused as it is; only its text is replaced below, so no earlier
            // value survives.
            convertView = inflater.inflate(R.layout.item_text, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(data.get(position).getTime_str());
        return convertView;
    }
}
