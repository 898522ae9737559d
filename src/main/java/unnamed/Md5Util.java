/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and whole files, each converted by
 * HexHelper.bytesToHexString. scrambleString chains two digests with a rotation between them.
 * Failures do not throw: getFileMd5 and md5Hex return null, and scrambleString returns its input.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 获取文件的 MD5 值
     */
    public static String getFileMd5(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and feeds it to the digest in one update. The stream
            // is closed in finally whether or not this succeeds.
            MappedByteBuffer byteBuffer =
                    in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            value = HexHelper.bytesToHexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(in);
        }
        return value;
    }

    /**
     * 以首个十六进制位为偏移旋转 MD5 值后再次计算 MD5，失败时返回原字符串
     */
    public static String scrambleString(String content) {
        try {
            String md5 = md5Utf8(content);
            // The first hex digit, 0 to 15, sets the rotation. A digest starting with "a" has its
            // first ten characters moved to the end before it is hashed again, and a non-hex first
            // character throws, so the original content is returned.
            int m = Integer.parseInt(md5.substring(0, 1), 16);
            String result = md5Utf8(md5.substring(m, md5.length()) + md5.substring(0, m));
            return result;
        } catch (Exception ex) {
            return content;
        }
    }

    /**
     * 对字节数组进行 MD5 哈希运算
     */
    public static String md5Hex(byte[] bytes) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digestBytes = md5.digest();
            result = HexHelper.bytesToHexString(digestBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the content unchanged only on UnsupportedEncodingException, which cannot occur for
     * UTF-8. A null from md5Hex is passed straight through.
     */
    public static String md5Utf8(String content) {
        try {
            return md5Hex(content.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Won't happen
        }
        return content;
    }
}
