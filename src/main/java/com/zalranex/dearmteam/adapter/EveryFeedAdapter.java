/*
 * Binds FeedbackResponse items to item_title_time rows and makes each row a link to
 * FeedContentActivity. Both texts are rewritten on every getView call, and the click listener is
 * replaced each time so that it refers to the row's current position. The list is held by
 * reference, so its order decides which feedback each position opens.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.FeedbackResponse;
import com.zalranex.dearmteam.ui.FeedContentActivity;

import java.util.List;

/**
 * Adapter for the lesson feedback list: each row shows the title and the time, and opens the feedback content.
 */
public class EveryFeedAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FeedbackResponse> data;
    private Context context;

    public EveryFeedAdapter(Context context, List<FeedbackResponse> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_title_time, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        title.setText(data.get(position).getTitle());
        time.setText(data.get(position).getTime());
        // Set again on each call: a reused row would otherwise keep its old listener, which points
        // at the position it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback content, passing the item's id under the extra "id".
                Intent intent = new Intent(context, FeedContentActivity.class);
                intent.putExtra("id", data.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
