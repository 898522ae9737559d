/*
 * Loads the activity-square list from HttpApi once on create and shows it in the recycler view. A
 * null or empty reply shows an empty-state message with the empty icon instead of the list. A
 * failure shows the error view, whose click runs loadSquareList again.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.ActivitySquareList;

import me.drakeet.multitype.Items;

import unnamed.ActivitySquareAdapter;
import unnamed.CollectionHelper;
import unnamed.HttpApi;
import unnamed.ResultCallback;

public class ActivitySquareListActivity extends BaseLayoutActivity {

	@BindView(R.id.recycler_view)
	CustomRecyclerView mRecyclerView;
	ActivitySquareAdapter adapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivitySquareListActivity.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_square_list;
	}

	private void loadSquareList() {
		showLoading();
		HttpApi.fetchActivitySquare(new ResultCallback<ActivitySquareList>() {
			@Override public void onSuccess(int code, String msg, ActivitySquareList response) {
				// A null response and an empty list both show the same empty-state message, so the
				// adapter is left untouched.
				if(response == null || CollectionHelper.isEmpty(response.getList())) {
					showStateMessage(R.drawable.ic_empty_wawa_icon, "更多活动正在筹划中，敬请期待~");
				} else {
					showContent();
					adapter.setItems(new Items(response.getList()));
					adapter.notifyDataSetChanged();
				}
			}

			@Override public void onError(Throwable error) {
				showError();
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the first load so that a failure in that first request can already be
		// retried from the error view.
		setErrorClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				loadSquareList();
			}
		});
		adapter = new ActivitySquareAdapter();
		mRecyclerView.setAdapter(adapter);
        loadSquareList();
	}


}
