/*
 * A tab fragment that lets xUtils inflate the @ContentView layout and inject mMailList in
 * onCreateView. The click listener is attached in onActivityCreated, which runs after injection.
 * That order matters because mMailList is still null before injection.
 */
package com.zalranex.dearmteam.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalranex.dearmteam.R;
import com.zalranex.dearmteam.ui.MailListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The messages tab: its entry opens the contacts.
 */
@ContentView(R.layout.fragment_message)
public class MessageFragment extends Fragment implements View.OnClickListener {

    @ViewInject(R.id.layout_mail)
    private RelativeLayout mMailList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment itself is the listener, and only this one view is registered with it.
        mMailList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click starts MailListActivity without checking which view was clicked.
        startActivity(new Intent(getActivity(), MailListActivity.class));
    }
}
