/*
 * Lists ScoreResponse exams in item_title_num_time rows, putting the goal value in the middle
 * field, and starts ScoreInfoActivity when a row is clicked. The row texts are refilled and the
 * listener replaced on every getView call, so a recycled row shows and opens the item at its
 * current position. The only extra passed on is the item's id.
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
import com.zalranex.dearmteam.Response.ScoreResponse;
import com.zalranex.dearmteam.ui.ScoreInfoActivity;

import java.util.List;

/**
 * Adapter for the score list: each row shows the exam, the score and the time, and opens the score details.
 */
public class ScoreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ScoreResponse> data;
    private Context context;

    public ScoreAdapter(Context context, List<ScoreResponse> data) {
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
            convertView = inflater.inflate(R.layout.item_title_num_time, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView num = (TextView) convertView.findViewById(R.id.num);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        title.setText(data.get(position).getTitle());
        // The goal value fills the field that PonitsAdapter uses for points.
        num.setText(data.get(position).getGoal());
        time.setText(data.get(position).getTime());
        // Replaced on each call so that a reused row does not open the exam it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the score details, passing the item's id under the extra "id".
                Intent intent = new Intent(context, ScoreInfoActivity.class);
                intent.putExtra("id", data.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
