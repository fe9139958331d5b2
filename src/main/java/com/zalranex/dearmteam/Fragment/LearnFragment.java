/*
 * Shows a paged list of study recommendations fetched from the server, and opens a detail screen
 * with the title and url of a tapped item. onActivityCreated binds the adapter to learnList,
 * requests page 1, and wires pull-to-refresh (back to page 1) and load-more (next page) to
 * getLearn. getLearn posts the page number and stored uid; its callback replaces learnList on page
 * 1 or appends to it on later pages, then notifies the adapter. The size of each returned page
 * decides whether load-more stays enabled. learnList is shared by the adapter, the callbacks and
 * the click handler, so it is changed in place rather than reassigned.
 */
package com.zalranex.dearmteam.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.LearnResponse;
import com.zalranex.dearmteam.adapter.LearnAdapter;
import com.zalranex.dearmteam.ui.LearnInfoActivity;
import com.zalranex.dearmteam.utils.JsonMananger;
import com.zalranex.dearmteam.utils.SPUtils;
import com.zalranex.dearmteam.weight.LoadDialog;
import com.zalranex.dearmteam.weight.NToast;
import com.zalranex.dearmteam.weight.xlistview.GetTime;
import com.zalranex.dearmteam.weight.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils attaches this layout when onCreateView calls inject, which also fills the ViewInject
 * fields below.
 */
@ContentView(R.layout.fragment_learn)
public class LearnFragment extends Fragment{
    @ViewInject(R.id.points_listview)
    private XListView mListView;//id为points_listview的控件 学习推荐列表
    @ViewInject(R.id.tips)
    private TextView mTips;

    private LearnAdapter mAdapter; //学习推荐列表的适配器
    private List<LearnResponse> learnList = new ArrayList<>(); //学习推荐项实体对象的list集合
    /**
     * One-based page of the last request: reset to 1 on refresh, raised before a load-more
     * request, and lowered again by onError when a later page fails.
     */
    private int pageNumber = 1;//标记列表加载的页数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new LearnAdapter(getActivity(),learnList);
        mListView.setAdapter(mAdapter);
        // The first request goes out with load-more still off; onSuccess turns it on only when a
        // full page comes back.
        getLearn(pageNumber);
        mListView.setPullLoadEnable(false);//是否加载更多
        mListView.setPullRefreshEnable(true);//是否刷新
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                // The pull animations stop at once instead of on the response; the LoadDialog
                // shown by getLearn marks the wait.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(GetTime.getDate());
                getLearn(pageNumber);
            }

            @Override
            public void onLoadMore() {
                // The field is raised before the request, so with pages 1 and 2 loaded, the next
                // pull asks for page 3.
                pageNumber++;
                getLearn(pageNumber);
                mListView.stopLoadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LearnInfoActivity.class);
                // Row positions run one ahead of learnList indexes, so position 1 reads learnList
                // index 0.
                intent.putExtra("title",learnList.get(position-1).getTitle());
                intent.putExtra("url",learnList.get(position-1).getUrl());
                startActivity(intent);
            }
        });
    }
    /**
     *Describe 学习推荐
     */
    private void getLearn(final int p) {
        // Shown for every request and dismissed in onFinished, which runs after success, error or
        // cancel.
        LoadDialog.show(getActivity());
        RequestParams params = new RequestParams("https://www.campus-app.example/index.php/Home/Api/getStudyData");
        params.setMultipart(true);
        // The page is sent as a string form field; uid falls back to an empty string when none is
        // stored.
        params.addBodyParameter("p",p+"");
        params.addBodyParameter("uid", SPUtils.get(getActivity(),"uid","").toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: "+result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        if (base.getData()!=null){
                            mTips.setText("");
                            // Clearing only on page 1 makes a refresh replace the list, while
                            // later pages are appended.
                            if (pageNumber==1&&learnList!=null){
                                learnList.clear();
                            }
                            List<LearnResponse> pageList = JsonMananger.jsonToList(base.getData(),LearnResponse.class);
                            learnList.addAll(pageList);
                            // A page of exactly 20 items is taken as possibly followed by more: 20
                            // items enable load-more, 7 items disable it.
                            if (pageList.size() == 20){
                                mListView.setPullLoadEnable(true);
                            }else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            // Null data past page 1 means the list has ended; on page 1 it means
                            // there is nothing to show, so the list is emptied.
                            if (pageNumber>1){
                                NToast.shortToast(getActivity(),"没有更多资料");
                                mListView.setPullLoadEnable(false);
                            }else {
                                if (learnList!=null){
                                    learnList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (base.getCode() == 400) {
                        // Code 400 is handled like empty data, except that on page 1 the server's
                        // text is shown in the tips view.
                        if (pageNumber>1){
                            NToast.shortToast(getActivity(),"没有更多消息");
                            mListView.setPullLoadEnable(false);
                        }else {
                            if (learnList!=null){
                                learnList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                            mTips.setText(base.getData());
                        }
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(getActivity(), getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NToast.shortToast(getActivity(), getString(R.string.no_net));
                // Rolling back lets the next pull retry the same page: if page 3 fails, pageNumber
                // returns to 2 and the next load-more asks for 3 again.
                if (p > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(getActivity());
            }
        });
    }
}
