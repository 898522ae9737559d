package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads an id-value entry that a packaging tool stored in the APK's signing block, the block
 * that sits just before the zip central directory and ends with the magic "APK Sig Block 42".
 */
public class ZipCommentReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The value stored under blockId as UTF-8 text, or null when the file, the block or the id is
     * missing.
     */
    public static String readComment(File apkFile, int blockId) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apkFile, "r");
            long centralDirOffset = findCentralDirOffset(file);
            if (centralDirOffset < 32) {
                return null;
            }
            // Footer: uint64 block size, then the 16-byte magic, right before the central dir.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            // Pairs: uint64 length, then uint32 id and length - 4 value bytes.
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (id == blockId) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pairs.position(pairs.position() + valueLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Finds the end-of-central-directory record (searching back over a zip comment of up to
     * 65535 bytes) and returns the central directory offset it names, or -1.
     */
    private static long findCentralDirOffset(RandomAccessFile file) throws IOException {
        long fileLength = file.length();
        if (fileLength < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxSearch = (int) Math.min(fileLength, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(file, fileLength - maxSearch, maxSearch);
        for (int pos = maxSearch - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xFFFF) == maxSearch - EOCD_MIN_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
