/*
 * Shows the user's coin balance with its label highlighted, above a recycler view backed by a
 * WawaBillListAdapter, and switches to the loading state once set up.
 */
package com.cyvaza.wawaji.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;

import unnamed.TextSpanUtils;
import unnamed.UserInfoPrefs;
import unnamed.WawaBillListAdapter;

public class WawaBillActivity extends BaseLayoutActivity {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @BindView(R.id.wawabiText)
    TextView wawabiText;

    private WawaBillListAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_wawa_bill;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new WawaBillListAdapter();
        // The balance is read once from UserInfoPrefs at creation, and nothing in this class
        // refreshes it later.
        TextSpanUtils.setHighlightedText(String.valueOf(UserInfoPrefs.getInstance().getMoney()), getString(R.string.wawabi), getColor(R.color.wawa_color_selector), wawabiText);
        mRecyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the list exists while loading is shown.
        showLoading();
    }
}
