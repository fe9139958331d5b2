/*
 * Shows an order's payment summary from four string extras, "title", "teacher", "price" and "num",
 * which are the keys ClassOrderAdapter puts for an unpaid order; no payment call is made on this
 * screen.
 */
package com.zalranex.dearmteam.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zalranex.dearmteam.BaseActivity;
import com.zalranex.dearmteam.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The order to pay: class, teacher, price and order number.
 */
@ContentView(R.layout.activity_to_pay)
public class ToPayActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView mTitle;
    @ViewInject(R.id.teacher)
    private TextView mTeacher;
    @ViewInject(R.id.price)
    private TextView mPrice;
    @ViewInject(R.id.num)
    private TextView mNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setBarTitle("支付订单");
        setLeftButtonEnable();
        mTitle.setText(getIntent().getStringExtra("title"));
        mTeacher.setText("授课老师：" + getIntent().getStringExtra("teacher"));
        // Each value is appended to a fixed label, so a missing extra shows as "null" after its
        // label.
        mPrice.setText("价格：" + getIntent().getStringExtra("price"));
        mNum.setText("订单号：" + getIntent().getStringExtra("num"));
    }
}
