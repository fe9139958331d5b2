/*
 * Builds a shared screen frame for subclasses. onCreate inflates activity_base and caches its
 * content container and title-bar views. The overridden setContentView then inflates each subclass
 * layout into that container instead of replacing the window. Subclasses must call super.onCreate
 * before setContentView or any title setter, because those methods use fields that are assigned
 * there.
 */
package com.zalranex.dearmteam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Base of the app's screens: the title bar (title, back button, right button) above the screen's
 * own layout, which xUtils sets through setContentView.
 */
public class BaseActivity extends Activity {

    /**
     * Taken from the runtime class, so log tags name the concrete subclass rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private ViewGroup mContent;
    private View mTitleBar;
    private TextView mTitle;
    private Button mLeftButton;
    private Button mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Calls super directly, because this.setContentView would use mContent before it has been
        // found.
        super.setContentView(R.layout.activity_base);
        mContent = (ViewGroup) findViewById(R.id.base_content);
        mTitleBar = findViewById(R.id.title_bar);
        mTitle = (TextView) findViewById(R.id.title_text);
        mLeftButton = (Button) findViewById(R.id.title_left);
        mRightButton = (Button) findViewById(R.id.title_right);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the earlier layout instead of stacking on
        // top of it.
        mContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContent);
    }

    public void setBarTitle(String title) {
        // Each setter also shows its view, so a screen that never calls them keeps the visibility
        // defined in activity_base.
        mTitleBar.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setLeftButtonEnable() {
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setRightButtonEnable() {
        mRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the text and listener; setRightButtonEnable must also be called for the button to
     * appear.
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
    }

    /**
     * Gives a grid inside a scroll view the height of all its rows.
     */
    public void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Guards against a zero or negative column count, which would stop the loop step from ever
        // reaching the end.
        int columns = Math.max(gridView.getNumColumns(), 1);
        int height = 0;
        // Measures only the first cell of each row. For example, 7 items in 3 columns measures
        // items 0, 3 and 6 and sums those three heights; spacing and padding are not added.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }
}
