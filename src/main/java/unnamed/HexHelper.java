/*
 * Converts bytes to an uppercase hex string, two digits per byte; null gives an empty string.
 */
package unnamed;

public class HexHelper {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static final String bytesToHexString(byte[] buffer) {
        if(buffer == null) {
            return "";
        }
        StringBuffer strBuf = new StringBuffer(buffer.length);
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF turns the signed byte into 0-255, so -1 becomes "ff" and then
            // "FF". A single digit is zero-padded, so 10 gives "0A".
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() < 2) {
                strBuf.append(0);
            }
            strBuf.append(hex.toUpperCase());
        }
        return strBuf.toString();
    }
}
