/*
 * Shows the user's avatar, nickname, id, gender and birthday from UserInfoPrefs and lets each be
 * changed. Gender and birthday go to the server through HttpApi2 and the avatar is uploaded
 * through ImageUploader. On success the new value is only written to the prefs; the views are
 * redrawn by refreshUserInfo when the preference listener reports one of four watched keys. For
 * the avatar, storage permission is asked for first, then a camera or gallery intent starts.
 * Results go to ImageUtils with this activity as the PhotoPickerView, and showImage then uploads
 * the given file.
 */
package com.cyvaza.wawaji.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.UploadStateEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.ui.activitys.home.EditUserNameActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.Logger;
import unnamed.DatePickerPopup;
import unnamed.HttpApi2;
import unnamed.ImageUploader;
import unnamed.ImageUtils;
import unnamed.DialogHelper;
import unnamed.PhotoPickerView;
import unnamed.PickerOptions;
import unnamed.ResultCallback;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;

public class EditUserInfoActivity extends BaseLayoutActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PhotoPickerView {
    /**
     * Index is the gender code minus one: code 1 shows 男 and 2 shows 女; other codes count as
     * unset.
     */
    private static final String[] genderNames = {"男", "女"};
    /**
     * Parses a stored birthday as year-month-day so the date picker can open on it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @BindView(R.id.avatar)
    CustomImageView mAvatarView;
    @BindView(R.id.nickname)
    TextView mNicknameView;
    @BindView(R.id.user_id)
    TextView mUidView;
    @BindView(R.id.gender)
    TextView mGenderView;
    @BindView(R.id.birthday)
    TextView mBirthdayView;
    /**
     * Source of every shown value and the place each successful update is written.
     */
    UserInfoPrefs userStore;
    /**
     * Options for the camera and gallery intents, created in onCreate and handed out through
     * getOptions.
     */
    private PickerOptions imagePicker;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, EditUserInfoActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    /**
     * 更新生日
     */
    private void updateBirthday(final String day) {
        // The progress dialog closes on both outcomes; only on success is the day stored, and the
        // view itself is not touched here.
        DialogHelper.showProgressDialog(this);
        HttpApi2.updateBirthday(day, new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                DialogHelper.dismissProgressDialog();
                userStore.setBirthday(day);
            }

            @Override
            public void onError(final Throwable error) {
                DialogHelper.dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * The returned URL is stored as the avatar. The error path posts the toast and the dialog
     * dismissal to the UI thread.
     */
    private void uploadAvatar(String path) {
        DialogHelper.showProgressDialog(this, "正在上传图片！");
        ImageUploader.uploadImage(this, path, new ResultCallback<UploadStateEntity>() {
            @Override
            public void onSuccess(int code, String msg, UploadStateEntity data) {
                userStore.setAvatar(data.getUrl());
                DialogHelper.dismissProgressDialog();
            }

            @Override
            public void onError(final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastFromApp(error.getMessage());
                        DialogHelper.dismissProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * 更新性别
     */
    private void updateGender(final int gender) {
        // The code sent is 1 or 2 (menu index + 1); the prefs are written only after the server
        // accepts it.
        DialogHelper.showProgressDialog(this);
        HttpApi2.updateGender(gender, new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                DialogHelper.dismissProgressDialog();
                userStore.setGender(gender);
            }

            @Override
            public void onError(Throwable error) {
                DialogHelper.dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results (request codes 128 and 127) are passed to ImageUtils together
        // with this view.
        ImageUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 修改头像
     */
    @OnClick(R.id.change_avatar)
    public void onClickChangeAvatar() {
        new MaterialDialog.Builder(this)
                .items("拍照", "从相册选择", "取消")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The upload reads the picked file: storage is asked for first (request code
                        // = the item), and the source opens once it is granted.
                        if (which < 2 && ContextCompat.checkSelfPermission(EditUserInfoActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EditUserInfoActivity.this,
                                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, which);
                        } else {
                            pickAvatar(which);
                        }
                    }
                })
                .show();
    }

    /**
     * Item 0 opens the camera under request code 128 and item 1 the gallery under 127. Both first
     * prepare a fresh output URI with returnData on and scaling off; any other value, such as the
     * cancel item 2, does nothing.
     */
    private void pickAvatar(int which) {
        if (which == 0) {
            imagePicker.initOutputUri();
            imagePicker.returnData = true;
            imagePicker.scaleEnabled = false;
            Intent intent = ImageUtils.buildCameraIntent(imagePicker);
            startActivityForResult(intent, 128);
        } else if (which == 1) {
            imagePicker.initOutputUri();
            imagePicker.returnData = true;
            imagePicker.scaleEnabled = false;
            Intent intent = ImageUtils.buildGalleryIntent(imagePicker);
            startActivityForResult(intent, 127);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is the chosen menu item, so a grant resumes that same source; a denial
        // only shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickAvatar(requestCode);
        } else {
            showToast(getString(R.string.no_permission));
        }
    }

    @OnClick(R.id.change_birthday)
    public void onClickChangeBirthday() {
        /**
         * 修改生日
         */
        Calendar now = Calendar.getInstance(); //首先拿到Calendar对象
        DatePickerPopup dialog = new DatePickerPopup(this);
        dialog.setRangeStart(1900, 1, 1);
        // The picker allows 1900-01-01 up to today; Calendar months start at 0, hence the +1 here
        // and when preselecting.
        dialog.setRangeEnd(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        dialog.setOnDateSetListener(new DatePickerPopup.OnDateSetListener() {
            @Override
            public void onDateSet(String s, String s1, String s2) {
                // The three parts are joined with dashes into the day string sent to the server.
                String birthDay = s + "-" + s1 + "-" + s2;
                updateBirthday(birthDay);
            }
        });
        // The calendar is reset to today and moved to the stored birthday when one parses, so the
        // picker opens on the saved date or else on today; a parse failure only prints a stack
        // trace.
        now = Calendar.getInstance();
        final String birthday = userStore.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                now.setTime(new Date(dateFormat.parse(birthday).getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dialog.setSelectedDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        dialog.show();
    }

    @OnClick(R.id.change_gender)
    public void onClickChangeGender() {
        /**
         * 修改性别
         */
        new MaterialDialog.Builder(this).title("选择性别").items(genderNames).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Menu index + 1 gives the gender code; picking the current gender sends no
                // request.
                if ((which + 1) != userStore.getGender()) {
                    updateGender(which + 1);
                }
            }
        }).show();
    }

    @OnClick(R.id.change_nickname)
    public void onClickChangeNickname() {
        EditUserNameActivity.start(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = new PickerOptions(this);
        userStore = UserInfoPrefs.getInstance();
        refreshUserInfo();
        getContainerLayout().setBackgroundResource(R.drawable.top_round_rect_gray_bg);
        // Registered after the first refresh and removed in onDestroy, so preference changes
        // redraw the views only while this screen exists.
        userStore.registerListener(this);
    }

    @Override
    protected void onDestroy() {
        userStore.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        Logger.log("onSharedPreferenceChanged " + key);
        // Only these four keys cause a redraw; any other preference change is ignored.
        if (TextUtils.equals(key, "key_gender") ||
                TextUtils.equals(key, "key_birthday") ||
                TextUtils.equals(key, "avatar") ||
                TextUtils.equals(key, "nickname")) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        mAvatarView.setCircleAvatarUrl(userStore.getAvatar());
        mNicknameView.setText(userStore.getNickname());
        mUidView.setText("" + userStore.getIdNum());

        int gender = userStore.getGender();
        // A gender outside 1 to 2 shows a prompt instead of a name, as an empty birthday does
        // below.
        if (1 <= gender && gender <= 2) {
            mGenderView.setText(genderNames[gender - 1]);
        } else {
            mGenderView.setText("选择性别");
        }
        final String birthday = userStore.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            mBirthdayView.setText("选择生日");
        } else {
            mBirthdayView.setText(birthday);
        }
    }

    /**
     * PhotoPickerView hooks: starting activities, messages and options pass straight through,
     * setOutputUri and hideLoading do nothing, and showImage uploads the file at the URI's path.
     */
    @Override
    public void startActivityForResult2(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setOutputUri(Uri uri) {

    }

    @Override
    public void showImage(Uri uri) {
        uploadAvatar(uri.getPath());
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public PickerOptions getOptions() {
        return imagePicker;
    }
}
