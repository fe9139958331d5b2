/*
 * Backs a list whose rows each embed a lesson grid. getView binds three text fields from one
 * ChangeClassResponse. It then gives the row's CustomGridView a new ChangeClassItemAdapter built
 * from that entry's day list and the entry itself. The adapter keeps the list it is given, so
 * changes to that list appear after notifyDataSetChanged.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.ChangeClassResponse;
import com.zalranex.dearmteam.weight.CustomGridView;

import java.util.List;

/**
 * Adapter for the reschedule list: each row shows the class, its teacher and time, and a grid of its
 * lessons. The lesson cells handle their own clicks (ChangeClassItemAdapter).
 */
public class ChangeClassAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChangeClassResponse> data;
    private Context context;

    public ChangeClassAdapter(Context context, List<ChangeClassResponse> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // data must not be null, since its size is read directly.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to an entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the layout params of the row root defined in the
            // XML.
            convertView = inflater.inflate(R.layout.item_change_class, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        CustomGridView gridView = (CustomGridView) convertView.findViewById(R.id.gridview);
        title.setText(data.get(position).getTitle());
        name.setText(data.get(position).getName());
        time.setText(data.get(position).getTime());
        // A new item adapter is made on every bind, so a recycled row never keeps the previous
        // entry's lessons.
        gridView.setAdapter(new ChangeClassItemAdapter(context, data.get(position).getDay(), data.get(position)));
        return convertView;
    }
}
