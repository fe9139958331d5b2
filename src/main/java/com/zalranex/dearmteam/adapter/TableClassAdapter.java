/*
 * Shows the TableResponse entries of one day in the shared item_class layout with title, teacher
 * name, address and time, and adds no click handling. The price and places fields of that layout
 * are hidden here, although the order list fills the price field of the same layout.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.TableResponse;

import java.util.List;

/**
 * Adapter for the timetable of a day: each row shows the class, its teacher, address and time.
 */
public class TableClassAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TableResponse> data;

    public TableClassAdapter(Context context, List<TableResponse> data) {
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
            convertView = inflater.inflate(R.layout.item_class, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView num = (TextView) convertView.findViewById(R.id.num);
        title.setText(data.get(position).getTitle());
        name.setText(data.get(position).getName());
        address.setText(data.get(position).getAdd());
        time.setText(data.get(position).getTime());
        // A timetable entry has no price and no places.
        price.setVisibility(View.GONE);
        // Both fields are set GONE on every call rather than once, so they stay hidden whether the
        // row was just inflated or recycled.
        num.setVisibility(View.GONE);
        return convertView;
    }
}
