/*
 * Renders the per-subject entries of one ScoreInfoResponse as item_score_info blocks, one per
 * subject, with no click handling. Every field except the subject name is shown as a fixed label
 * followed by its value. All eight texts are rewritten on each call, so recycled blocks carry
 * nothing over from another subject.
 */
package com.zalranex.dearmteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.Response.ScoreInfoResponse;

import java.util.List;

/**
 * Adapter for the subjects of one exam: each row shows the subject, its score, ranking, highest and average
 * score, the analyses and the teacher's comment.
 */
public class ScoreInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ScoreInfoResponse.ListBean> data;

    public ScoreInfoAdapter(Context context, List<ScoreInfoResponse.ListBean> data) {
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
            convertView = inflater.inflate(R.layout.item_score_info, null);
        }
        TextView xueke = (TextView) convertView.findViewById(R.id.xueke);
        TextView goal = (TextView) convertView.findViewById(R.id.goal);
        TextView ranking = (TextView) convertView.findViewById(R.id.ranking);
        TextView maxGoal = (TextView) convertView.findViewById(R.id.max_goal);
        TextView avgGoal = (TextView) convertView.findViewById(R.id.avg_goal);
        TextView analysis = (TextView) convertView.findViewById(R.id.analysis);
        TextView xueAnalysis = (TextView) convertView.findViewById(R.id.xue_analysis);
        TextView py = (TextView) convertView.findViewById(R.id.py);
        xueke.setText(data.get(position).getXueke());
        // Each value is joined to its label by string concatenation: a goal of 92 shows as "分数
        // 92", and a null value would show as the label followed by "null".
        goal.setText("分数 " + data.get(position).getGoal());
        ranking.setText("排名 " + data.get(position).getRanking());
        maxGoal.setText("最高分 " + data.get(position).getMaxGoal());
        avgGoal.setText("平均分 " + data.get(position).getAvgGoal());
        analysis.setText("分析 " + data.get(position).getAnalysis());
        xueAnalysis.setText("学科分析 " + data.get(position).getXue_analysis());
        // The teacher's comment follows the same label-plus-value form as the analyses above it.
        py.setText("评语 " + data.get(position).getPy());
        return convertView;
    }
}
