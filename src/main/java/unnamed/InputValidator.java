/*
 * Checks login and registration form fields one at a time. Each method returns true on success, or
 * shows a toast with a localized message from the context's resources and returns false.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvaza.wawaji.R;

public class InputValidator {

    public static boolean validateMobile(Context context, String mobile) {
        boolean isValidated;
        Resources resources = context.getResources();
        // TextUtils.isEmpty treats null like an empty string, so a null number gets the same
        // prompt as an empty one.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastFromApp(resources.getString(R.string.please_input_mobile));
            isValidated = false;
        } else if (!PhoneValidator.isValidMobile(mobile)) {
            ToastUtil.showToastFromApp(resources.getString(R.string.please_check_mobile));
            isValidated = false;
        } else {
            isValidated = true;
        }
        return isValidated;
    }

    public static boolean validateMobileCode(Context context, String code) {
        boolean isValidated;
        Resources resources = context.getResources();
        // Only emptiness is checked; any non-empty code passes.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastFromApp(resources.getString(R.string.please_input_mobile_code));
            isValidated = false;
        } else {
            isValidated = true;
        }
        return isValidated;
    }

    public static boolean validatePassword(Context context, String password) {
        boolean isValidated;
        Resources resources = context.getResources();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastFromApp(resources.getString(R.string.please_input_pwd));
            isValidated = false;
        } else if (password.length() < 8 || password.length() > 15) {
            ToastUtil.showToastFromApp(resources.getString(R.string.please_check_pwd_length));
            isValidated = false;
        } else {
            isValidated = true;
        }
        return isValidated;
    }
}
