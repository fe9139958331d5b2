/*
 * Serves a fixed array of menu labels into item_text cells; the data never changes, so the count
 * is always nine and the position alone identifies a menu entry.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;

/**
 * Adapter for the office menu: nine labelled cells, in the order OfficeFragment's item clicks switch on.
 */
public class OfficeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Position 3 is "订单", so reordering or inserting a label moves every later entry onto a
     * different action.
     */
    private String[] names = {"选课", "续报", "跨报", "订单", "调课", "转班", "课堂反馈", "新闻资讯", "服务中心"};

    public OfficeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string itself.
        return names[position];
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
        text.setText(names[position]);
        return convertView;
    }
}
