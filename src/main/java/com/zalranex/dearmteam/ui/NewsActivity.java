/*
 * Shows a paged list of news items fetched with type 1, with pull-to-refresh, load-more, and taps
 * that open NewsInfoActivity for the tapped item's id. getMessageList posts the page number and
 * fills newsList, the list the adapter was built on. The reply callback reads the field p, not its
 * argument, to decide between replacing and appending, so callers set p before calling. Load-more
 * is enabled only after a page of exactly 20 items. No uid is sent with this request.
 */
package com.zalranex.dearmteam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.BaseResponse;
import com.zalranex.dearmteam.Response.NewsResponse;
import com.zalranex.dearmteam.adapter.NewsAdapter;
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

@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity {

    @ViewInject(R.id.points_listview)
    private XListView mListView;
    @ViewInject(R.id.tips)
    private TextView mTips;
    private NewsAdapter mAdapter;
    /**
     * Rows the adapter received at construction; they are cleared and appended in place, and tap
     * positions index into this list.
     */
    private List<NewsResponse> newsList = new ArrayList<>();
    /**
     * Page to request, starting at 1; callers update it before calling getMessageList, and the
     * callback relies on that value.
     */
    private int p = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("活动");
        setLeftButtonEnable();
        mAdapter = new NewsAdapter(mContext, newsList);
        mListView.setAdapter(mAdapter);
        // The first load runs with p at 1 before the listeners are attached, so its reply replaces
        // the empty list.
        getMessageList(p);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the page 1 reply clears the old rows instead of
                // appending to them.
                p = 1;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(GetTime.getDate());
                getMessageList(p);

            }

            @Override
            public void onLoadMore() {
                // Incremented before the call so the reply callback treats the result as a page to
                // append.
                p++;
                getMessageList(p);
                mListView.stopLoadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: tapping the first news row gives i 1 and reads newsList index 0.
                Intent intent = new Intent(mContext, NewsInfoActivity.class);
                // the list view's header takes position 0
                intent.putExtra("id", newsList.get(i - 1).getId());
                startActivity(intent);
            }
        });

    }

    private void getMessageList(int page) {
        LoadDialog.show(mContext);
        RequestParams params = new RequestParams("https://www.edu-app.example/index.php/Home/Api/getNews");
        params.setMultipart(true);
        params.addBodyParameter("p", "" + page);
        // The type value 1 is a fixed filter sent with every page.
        params.addBodyParameter("type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("TAG", "动态数据: " + s);
                try {
                    BaseResponse response = JsonMananger.jsonToBean(s, BaseResponse.class);
                    if (response.getCode() == 200) {
                        mTips.setText("");
                        if (response.getData() != null) {
                            // Only page 1 clears the rows, so load-more pages add to what is
                            // already shown.
                            if (p == 1 && newsList != null) {
                                newsList.clear();
                            }
                            List<NewsResponse> pageList = JsonMananger.jsonToList(response.getData(), NewsResponse.class);
                            newsList.addAll(pageList);
                            // A page of 20 turns load-more on; anything shorter, such as 7, turns
                            // it off as the last page.
                            if (pageList.size() == 20) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // With no data on a later page the earlier rows stay and load-more is
                            // turned off; on page 1 the list is emptied and the tips show the
                            // server's data text.
                            if (p > 1) {
                                NToast.shortToast(mContext, "没有更多动态");
                                mListView.setPullLoadEnable(false);
                            } else {
                                if (newsList != null) {
                                    newsList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                                mTips.setText(response.getData());
                            }
                        }
                    } else if (response.getCode() == 400) {
                        // Code 400 follows the same split as an empty 200 reply, with its own
                        // no-more toast for later pages.
                        if (p > 1) {
                            NToast.shortToast(mContext, "没有更多消息");
                            mListView.setPullLoadEnable(false);
                        } else {
                            if (newsList != null) {
                                newsList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                            mTips.setText(response.getData());
                        }
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                    NToast.shortToast(mContext, getString(R.string.no_net));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                NToast.shortToast(mContext, getString(R.string.no_net));
                // Rolls back a failed load-more: if page 4 fails, p returns to 3 and the next pull
                // asks for 4 again; page 1 is never decremented.
                if (p > 1) {
                    p--;
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after every outcome, closing the dialog opened when the request started.
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
