/* Part of the stand-in backend (see StubServer): an error answer, errcode and errmsg of the HttpResult envelope. */
package wawaji.server;

public class Reply extends RuntimeException {
    public static final int BAD_PARAM = -1;
    public static final int BAD_TOKEN = 100011;

    final int code;

    public Reply(int code, String message) {
        super(message);
        this.code = code;
    }
}
