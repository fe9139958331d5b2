package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.ChooseTableResponse;
import com.zalranex.dearmteam.ui.ChooseTableActivity;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Adapter for the seat grid of a classroom. Each cell shows the seat's label; status 1 (free) is light grey,
 * 2 (taken) grey and 3 (the user's seat) blue. A click on any seat but the user's own asks the server for it;
 * on success the activity reloads the grid.
 */
public class ChooseTableAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChooseTableResponse.ZwBean> data;
    private Context context;
    private String class_id;
    private ChooseTableActivity activity;

    public ChooseTableAdapter(Context context, List<ChooseTableResponse.ZwBean> data, String class_id,
                              ChooseTableActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        this.class_id = class_id;
        this.activity = activity;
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
            convertView = inflater.inflate(R.layout.item_text, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(data.get(position).getNum());
        // Recycled cells are recoloured for the current seat's status.
        if (data.get(position).getStatus() == 1) {
            text.setBackgroundColor(Color.parseColor("#EEEEEE"));
            text.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else if (data.get(position).getStatus() == 2) {
            text.setBackgroundColor(context.getResources().getColor(R.color.colorGrey));
            text.setTextColor(Color.WHITE);
        } else if (data.get(position).getStatus() == 3) {
            text.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
            text.setTextColor(Color.WHITE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own seat does nothing. A taken seat is refused by the server with its
                // message.
                if (data.get(position).getStatus() != 3) {
                    addSeat(data.get(position).getId());
                }
            }
        });
        return convertView;
    }

    /**
     * Posts uid, class_id and seat_id as multipart to addSeat. On code 200 it shows the server's message and
     * reloads the seats. On code 400 it shows the server's message.
     */
    private void addSeat(String seatId) {
        LoadDialog.show(context);
        RequestParams params = new RequestParams("https://api.example/index.php/Home/Api/addSeat");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(context, "uid", "").toString());
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("seat_id", seatId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "选座数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        NToast.shortToast(context, base.getData());
                        activity.getData(class_id);
                    } else if (base.getCode() == 400) {
                        NToast.shortToast(context, base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(context);
            }
        });
    }
}
