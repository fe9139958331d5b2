/*
 * Shows a paged news feed and opens a detail screen, keyed by the tapped item's id.
 * onActivityCreated binds the adapter to newsList, requests page 1, and wires pull-to-refresh
 * (back to page 1) and load-more (next page) to getMessageList. getMessageList posts the page
 * number with a fixed type field. Its callback replaces newsList on page 1 or appends to it on
 * later pages, then notifies the adapter, and a full page of 20 keeps load-more enabled. newsList
 * is shared by the adapter, the callbacks and the click handler, so it is changed in place rather
 * than reassigned.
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

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.NewsResponse;
import com.zalranex.dearmteam.adapter.NewsAdapter;
import com.zalranex.dearmteam.ui.NewsInfoActivity;
import com.zalranex.dearmteam.utils.JsonMananger;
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
 * 新闻动态
 */
@ContentView(R.layout.activity_news)
public class NewsFragment extends Fragment {
    /**
     * Filled by xUtils from the ContentView layout when onCreateView calls inject.
     */
    @ViewInject(R.id.points_listview)
    private XListView mListView;
    private NewsAdapter mAdapter; //新闻动态列表的适配器
    private List<NewsResponse> newsList = new ArrayList<>(); //动态实体对象的list集合
    /**
     * One-based page of the last request: reset on refresh, raised before load-more, and lowered
     * by onError when a later page fails.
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
        mAdapter = new NewsAdapter(getActivity(), newsList);
        mListView.setAdapter(mAdapter);
        // Load-more starts off and is turned on by onSuccess only after a full page arrives.
        getMessageList(pageNumber);
        mListView.setPullLoadEnable(false);//设置是否加载更多
        mListView.setPullRefreshEnable(true);//设置是否刷新
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                //下拉刷新页面的相关操作
                mListView.stopRefresh();
                // The pull animations stop at once; the LoadDialog shown by getMessageList marks
                // the wait for the response.
                mListView.stopLoadMore();
                mListView.setRefreshTime(GetTime.getDate());
                getMessageList(pageNumber);
            }

            @Override
            public void onLoadMore(){
                //上拉加载更多相关事件
                pageNumber++;
                // The field is raised first, so after pages 1 and 2 the next pull requests page 3.
                getMessageList(pageNumber);
                mListView.stopLoadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
                // Row positions run one ahead of newsList indexes, so position 1 reads index 0.
                intent.putExtra("id",newsList.get(position-1).getId());
                startActivity(intent);
            }
        });

    }


    private void getMessageList(final int p) {
        // Shown for each request and dismissed in onFinished, which runs whether the request
        // succeeds, fails or is cancelled.
        LoadDialog.show(getActivity());
        RequestParams params = new RequestParams("https://www.campus-app.example/index.php/Home/Api/getNews");
        params.setMultipart(true);
        params.addBodyParameter("p",p+"");
        params.addBodyParameter("type","1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "动态数据: "+result);
                try {
                    BaseResponse base = JsonMananger.jsonToBean(result, BaseResponse.class);
                    if (base.getCode() == 200) {
                        if (base.getData()!=null){
                            // Only page 1 clears the list, so a refresh replaces the items while
                            // later pages append.
                            if (pageNumber==1&&newsList!=null){
                                newsList.clear();
                            }
                            List<NewsResponse> pageList = JsonMananger.jsonToList(base.getData(),NewsResponse.class);
                            newsList.addAll(pageList);
                            // Exactly 20 items means more may follow: 20 enables load-more, while
                            // 12 or 0 disables it.
                            if (pageList.size() == 20){
                                mListView.setPullLoadEnable(true);
                            }else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            // Null data past page 1 ends the feed with a toast; on page 1 the list
                            // is emptied.
                            if (pageNumber>1){
                                NToast.shortToast(getActivity(),"没有更多动态");
                                mListView.setPullLoadEnable(false);
                            }else {
                                if (newsList!=null){
                                    newsList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (base.getCode() == 400) {
                        // Code 400 is handled the same way as null data, with a different toast
                        // text.
                        if (pageNumber>1){
                            NToast.shortToast(getActivity(),"没有更多消息");
                            mListView.setPullLoadEnable(false);
                        }else {
                            if (newsList!=null){
                                newsList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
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
                // Rolling back makes the next pull retry the failed page: a failed page 3 leaves
                // pageNumber at 2, so load-more requests 3 again.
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
