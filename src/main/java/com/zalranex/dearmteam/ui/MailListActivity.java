/*
 * Shows the user's friend list fetched from the server. Tapping an entry opens a RongIM private
 * chat, a long press with confirmation deletes that friend, and the title-bar button opens an
 * input dialog that adds a friend by phone number. All three requests post the stored uid as a
 * multipart form through xUtils and work on mailList, the list the adapter draws from. getMailList
 * refills that list in place, and both add and delete call getMailList again on success so the
 * list shown follows the server. Each request opens the shared loading dialog and closes it in its
 * onFinished callback.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.MailListResponse;
import com.zalranex.dearmteam.adapter.MailListAdapter;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通讯录
 */
@ContentView(R.layout.activity_mail_list)
public class MailListActivity extends BaseActivity {

    @ViewInject(R.id.tips)
    private TextView mTips;
    @ViewInject(R.id.listview)
    private ListView mListView;
    /**
     * This same list object is given to the adapter, and every change to it is cleared and
     * refilled in place and followed by notifyDataSetChanged.
     */
    private List<MailListResponse> mailList = new ArrayList<>();
    private MailListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("通讯录");
        setLeftButtonEnable();
        setRightButtonEnable();
        setRightButton("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with an empty prefill and a plain-text input type. Whatever is
                // typed goes straight to addPeople, with no check on its format.
                new MaterialDialog.Builder(mContext)
                        .title("添加好友")
                        .content("填写好友手机号")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("手机号", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                addPeople(input.toString());
                            }
                        })
                        .negativeText("取消")
                        .show();
            }
        });
        // The adapter is attached before getMailList starts, so the asynchronous reply always has
        // an adapter to notify.
        mAdapter = new MailListAdapter(mContext, mailList);
        mListView.setAdapter(mAdapter);
        getMailList();

        //点击与好友聊天
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's tel is used as the chat target id and its name as the chat
                // title.
                RongIM.getInstance().startPrivateChat(mContext, mailList.get(position).getTel(),
                        mailList.get(position).getName());
            }
        });

        //长按事件删除好友
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                new MaterialDialog.Builder(mContext)
                        .limitIconToDefaultSize()
                        .title("提示")
                        .content("是否删除该好友")
                        .positiveText("同意")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The friend's uid is sent as nid. The position used is the one
                                // from the long press, and it is read again when the user
                                // confirms.
                                deletePeople(mailList.get(position).getUid());
                            }
                        })
                        .negativeText("取消")
                        .show();
                // Returning true consumes the long press, so the item click handler does not also
                // open a chat.
                return true;
            }
        });
    }

    /**
     * 获取通讯录
     */
    private void getMailList() {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://api.school.example/index.php/Home/Api/getMyFriend");
        params.setMultipart(true);
        // The uid saved at login is read back here, with "" as the default if none was stored.
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "联系人: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    // On 200 the tip is cleared, and the list is replaced only when data is
                    // non-null, so a 200 reply with no data keeps the previous entries. On 400 the
                    // list is emptied and data is shown as the tip. Any other code changes
                    // nothing.
                    if (base.getCode() == 200) {
                        mTips.setText("");
                        if (base.getData() != null) {
                            if (mailList != null)
                                mailList.clear();
                            mailList.addAll(JsonMananger.jsonToList(base.getData(), MailListResponse.class));
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (base.getCode() == 400) {
                        if (mailList != null)
                            mailList.clear();
                        mAdapter.notifyDataSetChanged();
                        mTips.setText(base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * 添加好友
     */
    private void addPeople(String phone) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://api.school.example/index.php/Home/Api/addFriend");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        // The typed phone number is sent as tel, alongside the current user's uid.
        params.addBodyParameter("tel", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    // On 200 the list is reloaded from the server rather than updated locally. For
                    // both 200 and 400, data is shown as the toast text.
                    if (base.getCode() == 200) {
                        getMailList();
                        NToast.shortToast(mContext, base.getData());
                    } else if (base.getCode() == 400) {
                        NToast.shortToast(mContext, base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * 删除好友
     */
    private void deletePeople(String nid) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://api.school.example/index.php/Home/Api/delMyFriend");
        params.setMultipart(true);
        params.addBodyParameter("uid", SPUtils.get(mContext, "uid", "").toString());
        // nid is the uid of the friend chosen in the long-press dialog.
        params.addBodyParameter("nid", nid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "删除好友: " + result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    // A successful delete shows no toast; the reloaded list is the only feedback.
                    if (base.getCode() == 200) {
                        getMailList();
                    } else if (base.getCode() == 400) {
                        NToast.shortToast(mContext, base.getData());
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(mContext, getString(R.string.no_net));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(mContext);
            }
        });
    }

}
