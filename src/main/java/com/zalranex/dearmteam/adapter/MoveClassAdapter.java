/*
 * Backs a list of classes the user may transfer, filling one row per MoveClassResponse with no
 * view holder, so every bind looks up its views again. Each row's button opens
 * MoveClassInfoActivity with the item's o_id and id. Tapping the record text shows or hides a
 * panel with the new and old transfer entries, and the choice is written back to the item's isshow
 * field, so the panel keeps its state when rows are recycled or redrawn. The zhuan_record and
 * is_zhuan codes set the color and enabled state of the record text and the button.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.MoveClassResponse;
import com.zalranex.dearmteam.ui.MoveClassInfoActivity;

import java.util.List;

public class MoveClassAdapter extends BaseAdapter {
    private  LayoutInflater inflater;
    /**
     * The caller's list; record clicks change isshow on its items.
     */
    private List<MoveClassResponse> data;
    private Context context;

    public MoveClassAdapter(Context context, List<MoveClassResponse> data) {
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
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_move,null);
        }
        // Recycled rows are rebound with the current item's data.
        final LinearLayout mLayout = (LinearLayout) convertView.findViewById(R.id.layout);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView num = (TextView) convertView.findViewById(R.id.num);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        final TextView record = (TextView) convertView.findViewById(R.id.record);
        TextView newTime = (TextView) convertView.findViewById(R.id.new_time);
        TextView newTitle = (TextView) convertView.findViewById(R.id.new_title);
        TextView oldTime = (TextView) convertView.findViewById(R.id.old_time);
        TextView oldTitle = (TextView) convertView.findViewById(R.id.old_title);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        Button btn = (Button) convertView.findViewById(R.id.btn);
        // An isshow of 1 shows the panel; any other value hides it.
        mLayout.setVisibility(data.get(position).getIsshow() == 1 ? View.VISIBLE : View.GONE);
        title.setText(data.get(position).getTitle());
        address.setText(data.get(position).getAdd());
        name.setText(data.get(position).getName());
        // The transferable count follows a fixed label.
        num.setText("可转次数 "+data.get(position).getZhuan_num());
        Glide.with(context).load("http://www.classapp.example/"+data.get(position).getHeader())
                .placeholder(R.mipmap.icon).into(icon);
        // Same layout as the followed-class rows: time on one line, then sub_time followed
        // directly by attend_time.
        time.setText(data.get(position).getTime()+"\n"+data.get(position).getSub_time()+data.get(position)
                .getAttend_time());

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoveClassInfoActivity.class);
                // The item's o_id is sent as "o_id" and its id as "n_id".
                intent.putExtra("o_id",data.get(position).getO_id());
                intent.putExtra("n_id",data.get(position).getId());
                context.startActivity(intent);
            }
        });
        // Toggles the transfer record panel and remembers its state on the item.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 1 toggle; any other isshow value makes the tap do nothing.
                if (data.get(position).getIsshow() == 0){
                    mLayout.setVisibility(View.VISIBLE);
                    data.get(position).setIsshow(1);
                }else if(data.get(position).getIsshow() == 1){
                    mLayout.setVisibility(View.GONE);
                    data.get(position).setIsshow(0);
                }
            }
        });
        // Code 1 makes the record text blue and clickable, and code 2 makes it grey and disabled;
        // other values leave the row's previous state.
        if(data.get(position).getZhuan_record() == 1){
            record.setTextColor(Color.parseColor("#3598FD"));
            record.setEnabled(true);
        }else if(data.get(position).getZhuan_record() == 2){
            record.setTextColor(Color.parseColor("#C7C7C7"));
            record.setEnabled(false);
        }
        // The transfer button follows the same scheme: 1 is blue and enabled, 2 is grey and
        // disabled; setting the background color replaces the button's drawable.
        if(data.get(position).getIs_zhuan() == 1){
            btn.setEnabled(true);
            btn.setBackgroundColor(Color.parseColor("#3598FD"));
        }else if(data.get(position).getIs_zhuan() == 2){
            btn.setEnabled(false);
            btn.setBackgroundColor(Color.parseColor("#C7C7C7"));
        }
        // Fills the panel with the new and old transfer entries even while it is hidden, so it
        // shows current text as soon as it opens.
        newTime.setText(data.get(position).getZhuan_new_time());
        newTitle.setText(data.get(position).getZhuan_new());

        oldTime.setText(data.get(position).getZhuan_old_time());
        oldTitle.setText(data.get(position).getZhuan_old());

        return convertView;
    }


}
