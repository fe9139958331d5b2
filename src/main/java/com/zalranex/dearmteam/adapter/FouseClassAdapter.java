/*
 * Backs a list of the user's followed classes, filling one row per FouseClassResponse and wiring
 * three actions for each row. Tapping the row opens ClassInfoActivity for that class. The apply
 * button posts an applyClass request; on success it opens ToPayActivity with the new order number
 * and calls back into the hosting MyFouseClassActivity. The delete button posts addDelKeep and, on
 * success, removes the item from the list the caller passed in, so the adapter and the caller
 * share and mutate one list. Both requests show LoadDialog before posting and close it in
 * onFinished.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.ApplyClassResponse;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.FouseClassResponse;
import com.zalranex.dearmteam.ui.ClassInfoActivity;
import com.zalranex.dearmteam.ui.MyFouseClassActivity;
import com.zalranex.dearmteam.ui.ToPayActivity;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FouseClassAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference; delete removes entries from it directly.
     */
    private List<FouseClassResponse> data;
    private Context context;
    /**
     * Hosting screen, used only to call getFouseClass(1) after a successful application.
     */
    private MyFouseClassActivity activity;


    public FouseClassAdapter(Context context, List<FouseClassResponse> data, MyFouseClassActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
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
        // Views are looked up once per inflated row and kept on the view's tag, so recycled rows
        // skip the lookup.
        final ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_class_fouse,null);
            // Fills each @ViewInject field of the holder from the inflated layout.
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.title.setText(data.get(position).getTitle());
        holder.address.setText(data.get(position).getAdd());
        // A remaining count of "0" shows a full label instead of the number.
        if(data.get(position).getS_number().equals("0")){
            holder.num.setText("已满");
        }else {
            holder.num.setText("剩余"+data.get(position).getS_number());
        }
        holder.price.setText("￥" + data.get(position).getPrice());
        holder.name.setText(data.get(position).getName());
        // The header value is a path appended to the site root; the app icon is shown while the
        // image loads.
        Glide.with(context).load("http://www.classapp.example/"+data.get(position).getHeader())
                .placeholder(R.mipmap.icon).into(holder.icon);
        // Example: time "Mon", sub_time "9:00-" and attend_time "11:00" give "Mon" on one line and
        // "9:00-11:00" on the next.
        holder.time.setText(data.get(position).getTime()+"\n"+data.get(position).getSub_time()+data.get(position)
                .getAttend_time());
        holder.fouse.setText("已关注"+data.get(position).getKeep_num());

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ClassInfoActivity.class);
                // The class id is passed under the "id" extra.
                intent.putExtra("id",data.get(position).getId());
                context.startActivity(intent);

            }
        });
        // Status 1 enables the apply button. Status 2 disables it. Status 3 also disables it and
        // shows the status image, which the other statuses hide.
        holder.status.setVisibility(View.GONE);
        if(data.get(position).getStatus().equals("1")){
            holder.btn.setEnabled(true);
        }else if(data.get(position).getStatus().equals("2")){
            holder.btn.setEnabled(false);
        }else if(data.get(position).getStatus().equals("3")){
            holder.status.setVisibility(View.VISIBLE);
            holder.btn.setEnabled(false);
        }
        // These listeners replace the ones set above, and each bind captures the current position.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aaplyClass(data.get(position).getId(),data.get(position));
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(data.get(position).getId(),position);
            }
        });
        return convertView;
    }

    /**
     * Inside this method, the parameter data is the single row item and hides the list field of
     * the same name.
     */
    private  void aaplyClass(String id, final FouseClassResponse data) {
        LoadDialog.show(context);

        RequestParams params = new RequestParams("https://www.classapp.example/index.php/Home/Api/applyClass");
        params.setMultipart(true);
        // The user id comes from shared preferences; if none is stored, an empty string is sent.
        params.addBodyParameter("uid", SPUtils.get(context,"uid","").toString());
        params.addBodyParameter("class_id",id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "关注班级数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    // Only codes 200 and 400 get a response here; any other code just closes the
                    // dialog.
                    if(base.getCode() == 200){
                        NToast.shortToast(context,"报名成功！");
                        // The response's data field holds a nested JSON string, parsed again to
                        // read the order number.
                        ApplyClassResponse applyClassResponse = JsonMananger.jsonToBean(base.getData(),
                                ApplyClassResponse.class);
                        Intent intent = new Intent(context, ToPayActivity.class);
                        intent.putExtra("price",data.getPrice());
                        intent.putExtra("title",data.getTitle());
                        intent.putExtra("teacher",data.getName());
                        intent.putExtra("num",applyClassResponse.getOrder_num());
                        context.startActivity(intent);
                        // Calls the hosting activity with page 1, then redraws the rows from the
                        // current list.
                        activity.getFouseClass(1);
                        notifyDataSetChanged();

                    }else if(base.getCode() == 400){
                        NToast.shortToast(context,base.getData());

                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(context,context.getResources().getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(context,context.getResources().getString(R.string.no_net));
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
    /**
     * position is the index captured when the row was bound, and it is the entry removed on
     * success.
     */
    private void delete(String id, final int position){
        LoadDialog.show(context);

        RequestParams params = new RequestParams("https://www.classapp.example/index.php/Home/Api/addDelKeep");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(context,"uid","").toString());
        params.addBodyParameter("class_id",id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "班级详情数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if(base.getCode() == 200){
                        // On success the server's data text is shown as the message.
                        NToast.shortToast(context,base.getData());
                        // Removing shifts every later item down by one; notifyDataSetChanged
                        // rebinds the rows so their listeners capture the new positions.
                        data.remove(position);
                        notifyDataSetChanged();

                    }else if(base.getCode() == 400){
                        NToast.shortToast(context,base.getData());

                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(context,context.getResources().getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(context,context.getResources().getString(R.string.no_net));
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

    /**
     * Row views bound by xUtils from the annotation ids; num reads the view with id last, and icon
     * reads the one with id face.
     */
    class ViewHolder{
         @ViewInject(R.id.title)
         TextView title;
         @ViewInject(R.id.address)
         TextView address;
         @ViewInject(R.id.last)
         TextView num;
         @ViewInject(R.id.price)
         TextView price;
         @ViewInject(R.id.name)
         TextView name;
         @ViewInject(R.id.face)
         ImageView icon;
         @ViewInject(R.id.time)
         TextView time;
         @ViewInject(R.id.btn)
         Button btn;
         @ViewInject(R.id.fouse)
         TextView fouse;
         @ViewInject(R.id.delete)
         Button delete;
         @ViewInject(R.id.status)
         ImageView status;
    }


}
