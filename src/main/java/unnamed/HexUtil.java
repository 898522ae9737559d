package unnamed;

public class HexUtil {

    /**
     * Two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff".
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HexHelper.HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HexHelper.HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
