package com.zalranex.dearmteam.adapter;

import android.content.Context;

import com.zalranex.dearmteam.Response.XuBaoResponse;

import java.util.List;

/**
 * Adapter for the renewal list: its rows are shown as the cross-registration rows are.
 */
public class XuBaoAdapter extends CrossClassAdapter {

    public XuBaoAdapter(Context context, List<XuBaoResponse> data) {
        super(context, data);
    }
}
