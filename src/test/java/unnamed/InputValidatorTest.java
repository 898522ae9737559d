/*
 * Checks InputValidator's mobile, code and password rules, and PhoneValidator's number check,
 * under Robolectric. Each rejection is expected to show a toast whose text matches a string
 * resource.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvaza.wawaji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * The Robolectric application context resolves string resources and lets ShadowToast capture
     * toasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares the most recent toast with the resource text.
     */
    private void assertToast(int stringId) {
        assertEquals(context.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileRules() {
        assertFalse(InputValidator.validateMobile(context, ""));
        assertToast(R.string.please_input_mobile);
        // Eleven digits are rejected with a different toast than an empty input.
        assertFalse(InputValidator.validateMobile(context, "12345678901"));
        assertToast(R.string.please_check_mobile);
        // Ten digits are rejected.
        assertFalse(InputValidator.validateMobile(context, "1541234567"));
        assertTrue(InputValidator.validateMobile(context, "13812345678"));
        // A +86 prefix with a space is accepted, a 154 prefix is rejected, and seven digits are
        // rejected.
        assertTrue(PhoneValidator.isPhoneNumber("+86 13812345678"));
        assertFalse(PhoneValidator.isPhoneNumber("15412345678"));
        assertFalse(PhoneValidator.isPhoneNumber("1381234"));
    }

    @Test
    public void codeAndPasswordRules() {
        assertFalse(InputValidator.validateMobileCode(context, ""));
        assertToast(R.string.please_input_mobile_code);
        // A single character is enough for a code.
        assertTrue(InputValidator.validateMobileCode(context, "1"));
        assertFalse(InputValidator.validatePassword(context, ""));
        assertToast(R.string.please_input_pwd);
        // A length of 7 or 16 fails while 8 and 15 pass, so passwords must be 8 to 15 characters
        // long.
        assertFalse(InputValidator.validatePassword(context, "1234567"));
        assertToast(R.string.please_check_pwd_length);
        assertFalse(InputValidator.validatePassword(context, "1234567890123456"));
        assertTrue(InputValidator.validatePassword(context, "12345678"));
        assertTrue(InputValidator.validatePassword(context, "123456789012345"));
    }
}
