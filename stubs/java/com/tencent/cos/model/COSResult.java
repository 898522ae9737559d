// Stand-in for the Tencent COS v4 Android SDK (com.tencent.cos, not served by any registry): a small working
// replacement that stores uploads in a local folder (see COSClient).
// The base of a result: code 0 is success.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
