/*
 * Checks whether a string ends in an eleven-digit mobile number with one of a fixed set of
 * prefixes.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            // Only the last eleven characters are tested, so "0013812345678" passes because it
            // ends in "13812345678", while input shorter than eleven characters fails at once.
            phone = phone.substring(phone.length() - 11);
            return isValidMobile(phone);
        }
        return false;
    }

    public static boolean isValidMobile(String phone) {
        return matchesMobilePattern(phone);
    }

    public static boolean matchesMobilePattern(String phone) {
        // Each prefix alternative is three digits and is followed by exactly eight more, for
        // eleven in all.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147)|(199)|(198)|(166))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
}
