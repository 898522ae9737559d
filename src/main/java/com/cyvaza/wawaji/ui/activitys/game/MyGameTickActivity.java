/*
 * Paged list of the user's game tickets. loadTickets shows the loading state, fetches the first
 * page with an empty cursor, and then shows either an empty-state message or the items.
 * loadMoreTickets is triggered by the adapter's load-more listener; it fetches the page named by
 * the stored list's next cursor and appends that page. After every response, load-more stays
 * enabled only while the next cursor is non-empty. The error view's click runs loadTickets again.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.game.GameTicketList;

import me.drakeet.multitype.Items;

import unnamed.CollectionHelper;
import unnamed.GameTicketAdapter;
import unnamed.HttpApi2;
import unnamed.LoadMoreBinder;
import unnamed.ResultCallback;

public class MyGameTickActivity extends BaseLayoutActivity {
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    GameTicketAdapter adapter;
    /**
     * The most recent page response; its next cursor decides what the following loadMoreTickets
     * call requests.
     */
    GameTicketList ticketList;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyGameTickActivity.class);
        context.startActivity(intent);
    }

    private void loadTickets() {
        showLoading();
        // An empty string requests the first page.
        HttpApi2.loadGameTickets("", new ResultCallback<GameTicketList>() {
            @Override
            public void onSuccess(int statusCode, String reasonPhrase, GameTicketList result) {
                ticketList = result;
                // For an empty first page the empty-state message is shown, and load-more is still
                // set from the next cursor below.
                if (CollectionHelper.isEmpty(result.getList())) {
                    showStateMessage(R.drawable.ic_empty_tick_icon, "暂时无游戏券~\n坚持每天打卡奖励优惠券哦！");
                } else {
                    showContent();
                    // setItems replaces the whole list, so a retry after an error starts fresh
                    // instead of duplicating items.
                    adapter.setItems(new Items(result.getList()));
                }
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(result.getNext()));
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        });
    }

    private void loadMoreTickets() {
        // Does nothing until a first page has loaded successfully.
        if (ticketList != null) {
            HttpApi2.loadGameTickets(ticketList.getNext(), new ResultCallback<GameTicketList>() {
                @Override
                public void onSuccess(int statusCode, String reasonPhrase, GameTicketList result) {
                    ticketList = result;
                    // An empty page appends nothing, but the stored response and cursor are still
                    // replaced.
                    if (!CollectionHelper.isEmpty(result.getList())) {
                        adapter.addItems(new Items(result.getList()));
                    }
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(result.getNext()));
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the previous cursor is kept, so load-more is re-enabled when that
                    // cursor exists and the same page is requested on the next trigger.
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(ticketList.getNext()));
                }
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_game_tick;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTickets();
            }
        });

        // The adapter and its listener are set up before loadTickets, so the first response has an
        // adapter to fill.
        adapter = new GameTicketAdapter();
        mRecyclerView.setAdapter(adapter);

        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreTickets();
            }
        });

        loadTickets();
    }
}
