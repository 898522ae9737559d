/*
 * Lets the user change their nickname. onCreate fills the field with the stored nickname with the
 * cursor at the end, wires the toolbar's right button to submitUserName, and asks for the keyboard
 * at 200 and 400 ms. submitUserName trims the input and rejects empty, unchanged or
 * over-16-character names. It then shows a progress dialog and calls HttpApi2.updateNickName.
 * Success stores the name in UserInfoPrefs and closes the screen, and an error shows its message
 * as a toast.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;

import unnamed.DialogHelper;
import unnamed.HttpApi2;
import unnamed.ResultCallback;
import unnamed.UserInfoPrefs;

public class EditUserNameActivity extends BaseLayoutActivity {
	/**
	 * Null until onCreate assigns it; the delayed keyboard runnables rely on that assignment
	 * coming before they run.
	 */
	InputMethodManager inputMethodManager;
	Handler handler = new Handler();
	@BindView(R.id.username)
	EditText mUsernameView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_edit_username;
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, EditUserNameActivity.class));
	}

	private void showKeyboard(EditText editText) {
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void submitUserName() {
		final String userName = mUsernameView.getText().toString().trim();
		if(TextUtils.isEmpty(userName)) {
			showToast("昵称不能为空");
			return;
		}
		// Compared after trimming, so adding spaces around the current name counts as unchanged.
		if(TextUtils.equals(UserInfoPrefs.getInstance().getNickname(), userName)) {
			showToast("昵称没有更改");
			return;
		}
		// Counts UTF-16 chars after trimming: 16 Chinese characters pass, 17 are rejected.
		if(userName.length() > 16) {
			showToast("名称不能超过16个字符");
			return;
		}
		DialogHelper.showProgressDialog(this, R.string.progress_loading);//网络请求, 显示加载框
		HttpApi2.updateNickName(userName, new ResultCallback<UserInfoEntity>() {
			@Override public void onSuccess(int code, String msg, UserInfoEntity response) {
				DialogHelper.dismissProgressDialog();
				// The local copy is updated only after the server accepts the new name, so a
				// failed request leaves the stored nickname as it was.
				UserInfoPrefs.getInstance().setNickname(userName);
				showToast("修改成功");
				finish();
			}

			@Override public void onError(Throwable error) {
				DialogHelper.dismissProgressDialog();
				showToast(error.getMessage());
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUsernameView.setText(UserInfoPrefs.getInstance().getNickname());
		mUsernameView.setSelection(mUsernameView.getText().toString().length());
		getToolbar().setRightButton(R.string.ok, new View.OnClickListener() {
			@Override public void onClick(View v) {
				submitUserName();
			}
		});
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 打开键盘
		handler.postDelayed(showKeyboardRunnable, 200);
		// Both posts run the same runnable. The second repeats the show request in case the first
		// had no effect.
		handler.postDelayed(showKeyboardRunnable, 400);
	}

	//打开键盘
	private Runnable showKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			showKeyboard(mUsernameView);
		}
	};

}
