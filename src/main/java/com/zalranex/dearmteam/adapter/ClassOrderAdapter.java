/*
 * Turns a list of ClassOrderResponse orders into rows of the shared item_class layout. It refills
 * every row field from the order at that position each time a row is shown, so a recycled row
 * keeps no text from another order. A click routes on the order's status string: one branch starts
 * ToPayActivity with the title, teacher, price and order number, and the other starts
 * ChooseTableActivity with the class id and is_xuan value. The adapter keeps the caller's list
 * itself, so after changing that list the caller must call notifyDataSetChanged for the rows to
 * follow.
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
import com.zalranex.dearmteam.Response.ClassOrderResponse;
import com.zalranex.dearmteam.ui.ChooseTableActivity;
import com.zalranex.dearmteam.ui.ToPayActivity;

import java.util.List;

/**
 * Adapter for the order list: each row shows the class, teacher, time, price and order number. An unpaid
 * order opens payment, a paid one opens the seat choice.
 */
public class ClassOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list, not a copy; its size is the row count and its index is the row position.
     */
    private List<ClassOrderResponse> data;
    private Context context;

    public ClassOrderAdapter(Context context, List<ClassOrderResponse> data) {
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
        // Ids are just positions, so an id names a row slot rather than a particular order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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
        // An order has no address; the last line shows its order number.
        address.setVisibility(View.GONE);
        time.setText(data.get(position).getTime());
        // The price is prefixed with the currency sign, so a price of 120 shows as ￥120.
        price.setText("￥" + data.get(position).getPrice());
        num.setText("订单号 " + data.get(position).getOrder_num());
        // A new listener is set on every call because a recycled row would otherwise open the
        // order it showed before; the final position is captured for the click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 (unpaid) opens payment. Status 2 (paid) opens the seat choice. Status 3
                // (refunded) does nothing.
                if (data.get(position).getStatus().equals("1")) {
                    Intent intent = new Intent(context, ToPayActivity.class);
                    // These four keys are the ones ToPayActivity reads back.
                    intent.putExtra("price", data.get(position).getPrice());
                    intent.putExtra("title", data.get(position).getTitle());
                    intent.putExtra("teacher", data.get(position).getName());
                    intent.putExtra("num", data.get(position).getOrder_num());
                    context.startActivity(intent);
                } else if (data.get(position).getStatus().equals("2")) {
                    Intent intent = new Intent(context, ChooseTableActivity.class);
                    // The class id and is_xuan value are passed on as the order holds them.
                    intent.putExtra("class_id", data.get(position).getClass_id());
                    intent.putExtra("is_xuan", data.get(position).getIs_xuan());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
