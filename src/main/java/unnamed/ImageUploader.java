/*
 * Uploads a local image and makes it the user's avatar in three steps. validateUploadFile checks
 * the permission and the path, HttpApi2.loadUploadInfoList supplies upload details for the file
 * extension, and uploadToCos puts the file into object storage with a COSClient. When storage
 * reports success, loadAvatarAfterUpload sends the stored key as avatarKey through updateUserInfo
 * and passes the new avatar URL to the caller. Failures are reported through the same callback as
 * exceptions carrying a string resource text.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.UploadInfoEntity;
import com.cyvaza.wawaji.core.bo.UploadInfoListEntity;
import com.cyvaza.wawaji.core.bo.UploadStateEntity;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.http.HttpParam;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class ImageUploader {

    /**
     * Placed after the current millisecond time to form each client's persistence id; a time of
     * 12345 gives "12345filePersistenceId".
     */
    private static String persistenceIdPrefix = "filePersistenceId";

    public static void uploadImage(final Context context, final String filePath, @NonNull final ResultCallback<UploadStateEntity> callback) {
        // Continues only when validation passes; validateUploadFile has already reported any
        // failure through the callback.
        if (validateUploadFile(context, filePath, callback)) {
            // The extension is the text after the last dot, so "/sdcard/a.jpg" gives "jpg". With
            // no dot, lastIndexOf returns -1, the index becomes 0 and the whole path is used.
            int suffixIndex = filePath.lastIndexOf(".") + 1;
            String fileSuffix = filePath.substring(suffixIndex, filePath.length());

            // type 1 and a one-element extList ask for upload info for this single extension.
            HttpParam param = new HttpParam.Builder()
                    .add("type", 1)
                    .add("extList", Collections.singletonList(fileSuffix))
                    .build();
            HttpApi2.loadUploadInfoList(param, new ResultCallback<UploadInfoListEntity>() {
                @Override
                public void onSuccess(int code, String msg, UploadInfoListEntity data) {
                    // Only the first entry of the returned list is used. An empty or null list,
                    // like a request error, becomes a generic request-data error, and the original
                    // error is not passed on.
                    if (data != null && !CollectionHelper.isEmpty(data.getList())) {
                        uploadToCos(context, filePath, data.getList().get(0), callback);
                    } else {
                        callback.onError(new Exception(context.getString(R.string.request_data_error)));
                    }
                }

                @Override
                public void onError(Throwable error) {
                    callback.onError(new Exception(context.getString(R.string.request_data_error)));
                }
            });
        }
    }

    /**
     * Runs only after the storage upload has succeeded. It saves the uploaded key as the user's
     * avatarKey and reports the avatar URL from the updated user info, with code 0.
     */
    private static void loadAvatarAfterUpload(final Context context, UploadInfoEntity authInfo, final ResultCallback<UploadStateEntity> callback) {
        HttpParam param = new HttpParam.Builder()
                .add("avatarKey", authInfo.getKey())
                .build();
        HttpApi2.updateUserInfo(param, new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity userInfoEntity) {
                Log.d("ImageUploadBiz", "imageUrl = " + userInfoEntity.getAvatar());
                callback.onSuccess(0, "上传图片成功", new UploadStateEntity(userInfoEntity.getAvatar()));
            }

            @Override
            public void onError(Throwable error) {
                // Any failure here is reported as an IOException with the upload-fail text, even
                // though the file itself was already stored.
                callback.onError(new IOException(context.getString(R.string.upload_image_fail)));
            }
        });
    }

    private static void uploadToCos(final Context context, String filePath, final UploadInfoEntity authInfo, final ResultCallback<UploadStateEntity> resultCallback) {
        // Every upload builds a new config and COSClient. The endpoint, app id, bucket, remote
        // path and signature all come from the server's authInfo entry.
        final COSConfig config = new COSConfig();
        config.setEndPoint(authInfo.getPoint()); // 对应地域的 EndPoint
        // 30 * 1000 gives 30000 for both timeouts; connections and retries are each capped at 2.
        config.setConnectionTimeout(30 * 1000);
        config.setSocketTimeout(30 * 1000);
        config.setMaxConnectionsCount(2);
        config.setMaxRetryCount(2);

        final COSClient client = new COSClient(context, authInfo.getAppId(), config, System.currentTimeMillis() + persistenceIdPrefix);
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(authInfo.getBucketName());
        request.setCosPath(authInfo.getUrl());
        request.setSrcPath(filePath);
        request.setSign(authInfo.getSign());
        request.setInsertOnly("0");
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest request, COSResult result) {
                // The result is cast to PutObjectResult and logged field by field; only then is
                // the avatar update started.
                PutObjectResult result_ = (PutObjectResult) result;
                String sText = " 上传结果： ret=" + result_.code + "; msg =" + result_.msg+"\n";
                sText += " access_url= "+result_.access_url+"\n";
                sText += " resource_path= "+result_.resource_path+"\n";
                sText += " url= "+result_.url;
                Logger.log(sText);
                loadAvatarAfterUpload(context, authInfo, resultCallback);
            }

            @Override
            public void onFailed(COSRequest request, COSResult result) {
                Logger.log("上传出错： ret =" + result.code + "; msg =" + result.msg);
                // Failure and cancel both become the same upload-fail error, while progress events
                // are ignored.
                resultCallback.onError(new Exception(context.getString(R.string.upload_image_fail)));
            }

            @Override
            public void onProgress(COSRequest request, long current, long sum) {
                // do nothing
            }

            @Override
            public void onCancel(COSRequest request, COSResult result) {
                resultCallback.onError(new Exception(context.getString(R.string.upload_image_fail)));
            }
        });
        client.putObject(request);
    }

    /**
     * Checks in order: read-storage permission, a non-empty path, then file existence. The first
     * failing check calls onError and returns false, so a missing permission is reported even for
     * an empty path. A return of true means nothing was reported.
     */
    private static boolean validateUploadFile(Context context, String filePath, @NonNull final ResultCallback<UploadStateEntity> callback) {
        boolean isFileExist = true;
        int readExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readExternalPermission != PackageManager.PERMISSION_GRANTED) {
            callback.onError(new IllegalArgumentException(context.getString(R.string.no_permission)));
            isFileExist = false;
        } else if (TextUtils.isEmpty(filePath)) {
            callback.onError(new IllegalArgumentException(context.getString(R.string.file_no_exist)));
            isFileExist = false;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                callback.onError(new IllegalArgumentException(context.getString(R.string.file_no_exist)));
                isFileExist = false;
            }
        }
        return isFileExist;
    }

}
