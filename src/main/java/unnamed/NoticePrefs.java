/*
 * Stores one notice toggle, defaulting to true, in a PreferenceStore opened with a caller-given
 * tag, through a shared instance that release() discards.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.App;

/**
 * 公告 preference.
 */
public class NoticePrefs extends PreferenceStore {
    private static volatile NoticePrefs instance;

    protected NoticePrefs(Context context, String Tag) {
        super(context,Tag);
    }

    /**
     * The tag is used only when the instance is created; later calls return that instance whatever
     * tag they pass, until release() clears it.
     */
    public static NoticePrefs getInstance(String Tag) {
        if (instance == null) {
            synchronized (NoticePrefs.class) {
                if (instance == null) {
                    instance = new NoticePrefs(App.getContext(),Tag);
                }
            }
        }

        return instance;
    }

    public static void release(){
        if (instance!=null){
            instance=null;
        }
    }

    private static final String KEY_NOTICE_BTN = "key_notice_btn";

    public void setNoticeBtn(boolean open){
        putBoolean(KEY_NOTICE_BTN,open);
    }

    public boolean isNoticeBtn(){
        return getBoolean(KEY_NOTICE_BTN,true);
    }
}
