/*
 * Displays the ListBean entries of one service-centre group in item_contact rows with name,
 * address and phone number. It uses the same layout as MailListAdapter but leaves the address line
 * visible.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.ServiceCenterResponse;

import java.util.List;

/**
 * Adapter for the service centres of one group: each row shows the centre's name, address and phone number.
 */
public class ServiceConterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ServiceCenterResponse.ListBean> data;

    public ServiceConterAdapter(Context context, List<ServiceCenterResponse.ListBean> data) {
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
            convertView = inflater.inflate(R.layout.item_contact, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView tel = (TextView) convertView.findViewById(R.id.tel);
        name.setText(data.get(position).getName());
        // Unlike MailListAdapter, the address is filled rather than hidden; its visibility stays
        // at the layout's default.
        address.setText(data.get(position).getAdd());
        tel.setText(data.get(position).getTel());
        return convertView;
    }
}
