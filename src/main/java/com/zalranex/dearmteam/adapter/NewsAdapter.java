/*
 * Binds NewsResponse items into item_title_time rows, the same layout LearnAdapter and
 * EveryFeedAdapter use, setting the title and time on every call and attaching no click listener.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.NewsResponse;

import java.util.List;

/**
 * Adapter for the news list: each row shows the title and the time.
 */
public class NewsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NewsResponse> data;

    public NewsAdapter(Context context, List<NewsResponse> data) {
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
        // Row ids are positions, so an item's id shifts whenever items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when nothing can be recycled.
            convertView = inflater.inflate(R.layout.item_title_time, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        title.setText(data.get(position).getTitle());
        time.setText(data.get(position).getTime());
        return convertView;
    }
}
