/*
 * Shows the user's messages as a paged list and reloads it when the user taps retry on the error
 * view. loadMessages fetches the first page with an empty cursor and replaces the adapter's items.
 * loadMoreMessages appends the next page using the cursor kept in mMessageList. Both turn the
 * adapter's load-more trigger on only while the latest response carries a non-empty next cursor.
 */
package com.cyvaza.wawaji.ui.activitys.message;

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
import com.cyvaza.wawaji.core.bo.message.MessageList;
import com.cyvaza.wawaji.core.bo.message.UserMessageEntity;

import java.util.List;

import me.drakeet.multitype.Items;

import unnamed.CollectionHelper;
import unnamed.HttpApi2;
import unnamed.LoadMoreBinder;
import unnamed.ResultCallback;
import unnamed.UserInfoPrefs;
import unnamed.UserMessageAdapter;

public class UserMessageActivity extends BaseLayoutActivity {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    UserMessageAdapter mAdapter;
    /**
     * Latest page response, whose next value is the cursor for the following page. It stays null
     * until the first load succeeds.
     */
    MessageList mMessageList;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserMessageActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retry runs the full first-page load again, which replaces the items rather than
        // appending to them.
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });
        mAdapter = new UserMessageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreMessages();
            }
        });
        // Runs after the adapter is attached, because the success callback writes into mAdapter.
        loadMessages();
    }

    private void loadMessages() {
        showLoading();
        // 首次加载直接传入空字符串即可
        HttpApi2.loadMessages("", new ResultCallback<MessageList>() {
            @Override
            public void onSuccess(int code, String msg, MessageList messageList) {
                // A successful first-page load resets the stored unread-message count to zero.
                UserInfoPrefs.getInstance().setMsgUnreadNum(0);
                mMessageList = messageList;
                List<UserMessageEntity> list = messageList.getList();
                if (CollectionHelper.isEmpty(list)) {
                    showStateMessage(R.drawable.ic_empty_message_icon, "暂时没有消息哦~");
                } else {
                    showContent();
                    mAdapter.setItems(new Items(list));
                }
                // An empty or null next cursor means there are no further pages. For example, next
                // = "" turns load-more off.
                mAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(messageList.getNext()));
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        });
    }

    private void loadMoreMessages() {
        // Before the first page arrives there is no cursor, so a load-more trigger is ignored.
        if (mMessageList == null) {
            return;
        }
        HttpApi2.loadMessages(mMessageList.getNext(), new ResultCallback<MessageList>() {
            @Override
            public void onSuccess(int code, String msg, MessageList messageList) {
                mMessageList = messageList;
                List<UserMessageEntity> list = messageList.getList();
                // An empty page appends nothing, but the cursor and the load-more flag are still
                // updated from it.
                if (!CollectionHelper.isEmpty(list)) {
                    mAdapter.addItems(new Items(list));
                }
                mAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(messageList.getNext()));
            }

            @Override
            public void onError(Throwable e) {
                // On failure the previous cursor is kept and load-more is re-enabled from it, so
                // the next scroll retries the same page.
                mAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(mMessageList.getNext()));
            }
        });
    }
}
