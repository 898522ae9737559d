/*
 * Shows a paged list of invite records. onCreate binds the adapter, registers a load-more listener
 * and starts the first load. loadRecords passes the cursor held in inviteRecords to HttpApi2. A
 * non-empty page is appended to records and rebound, and the page's next cursor decides whether
 * more pages are requested.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.invite.InviteRecordEntity;

import me.drakeet.multitype.Items;

import unnamed.CollectionHelper;
import unnamed.HttpApi2;
import unnamed.InviteRecordAdapter;
import unnamed.LoadMoreBinder;
import unnamed.ResultCallback;

public class InviteRecordActivity extends BaseLayoutActivity {
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.footer_view)
    TextView mFooterView;
    private InviteRecordAdapter adapter;
    /**
     * Holds every page received so far. Each successful page is appended here and the whole list
     * is handed back to the adapter.
     */
    Items records = new Items();
    /**
     * Holds the last non-empty response. It stays null until the first page arrives, and its
     * getNext() is the cursor for the following request.
     */
    private ListEntity<InviteRecordEntity> inviteRecords;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasRoundedContainer() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.invite_success_record));
        adapter = new InviteRecordAdapter(this);
        mRecyclerView.setAdapter(adapter);
        showLoading();
        // Registered before the first request so that showEmpty has a layout to use if the first
        // page comes back empty.
        setEmptyLayout(R.layout.no_invite_success_empty_view);


        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads only after a first page exists and that page reported a non-empty next
                // cursor, so the first page is never requested twice through this path.
                if (inviteRecords != null && !TextUtils.isEmpty(inviteRecords.getNext())) {
                    loadRecords();
                }
            }
        });

        loadRecords();

    }

    private void loadRecords() {
        // Sends an empty cursor for the first page and the stored next cursor for later pages.
        HttpApi2.loadInviteRecords(inviteRecords == null ? "" : inviteRecords.getNext(), new ResultCallback<ListEntity<InviteRecordEntity>>() {
            @Override
            public void onError(Throwable throwable) {
                showError();
            }

            @Override
            public void onSuccess(int i, String s, ListEntity<InviteRecordEntity> inviteRecordEntityListEntity) {
                // A null response or an empty list switches the screen to the empty layout, and
                // records is left as it was.
                if (inviteRecordEntityListEntity == null || CollectionHelper.isEmpty(inviteRecordEntityListEntity.getList())) {
                    showEmpty();
                } else {
                    showContent();
                    inviteRecords = inviteRecordEntityListEntity;
                    records.addAll(inviteRecordEntityListEntity.getList());
                    adapter.setItems(records);
                    // The footer shows the total count reported by the most recent page, not
                    // records.size().
                    mFooterView.setText(String.format(getString(R.string.total_invite_number), inviteRecordEntityListEntity.getTotalNum()));
                    // Load-more is turned off once a page comes back with an empty next cursor.
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(inviteRecordEntityListEntity.getNext()));
                }

            }

        });
    }


}
