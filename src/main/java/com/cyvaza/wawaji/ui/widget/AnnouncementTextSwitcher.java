/*
 * Shows announcement titles one at a time and, when there are two or more, moves to the next every
 * 3000 ms with slide animations. setSwitcherTextList resets state from an AnnouncementItem and
 * shows the title at its start index without animation. The switch runnable then reposts itself,
 * advancing currentIndex and writing the shown position back into the item, so binding that item
 * again resumes where it left off. stopAutoSwitch removes the pending runnable, and
 * getCurrentAnnouncement reads the entry for the current index.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.AnnouncementEntity;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;

import java.util.List;

import unnamed.CollectionHelper;

/**
 * 公告 text switcher
 */
public class AnnouncementTextSwitcher extends TextSwitcher {

    /**
     * Handler bound to the thread that creates the view, so the runnable posted here updates the
     * text on that thread.
     */
    private Handler handler = new Handler();
    private AnnouncementItem announcementItem;
    /**
     * Not wrapped itself; each read takes it modulo the list size, so 7 with 3 items means item 1.
     */
    private int currentIndex;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation emptyAnimation;

    public AnnouncementTextSwitcher(Context context) {
        this(context, null);
    }

    public AnnouncementTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.announcement_switcher_text, null);
                return t;
            }
        });

        // Declare the in and out animations and initialize them
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
        emptyAnimation = AnimationUtils.loadAnimation(context, R.anim.nothing);

        // set the animation type to textSwitcher
        setInAnimation(slideInAnimation);
        setOutAnimation(slideOutAnimation);
    }

    public void stopAutoSwitch() {
        handler.removeCallbacks(switchRunnable);
    }

    public AnnouncementEntity getCurrentAnnouncement() {
        AnnouncementEntity ret = null;
        try {
            // Any exception thrown while picking the item is swallowed, and null is returned
            // instead.
            int index = currentIndex % CollectionHelper.size(announcements);
            ret = announcements.get(index);
        } catch (Exception ignore) {
        }
        return ret;
    }

    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Pre-increments so the next title shows; with 3 items and currentIndex 2, it becomes
            // 3 and shows item 0.
            int index = ++currentIndex % CollectionHelper.size(announcements);
            setText(announcements.get(index).getTitle());
            // Stores the wrapped position in the shared item, so binding the same item again
            // starts from the title shown last.
            announcementItem.setStartIndex(index);
            // Reposts itself, making a 3 s loop that runs until its callbacks are removed.
            handler.postDelayed(this, 3000);
        }
    };

    private List<AnnouncementEntity> announcements;

    public void setSwitcherTextList(AnnouncementItem item) {
        // Cancels a loop from an earlier binding so that two loops never advance the same text.
        handler.removeCallbacks(switchRunnable);

        this.announcementItem = item;

        // 设置初始文字时不用动画
        setInAnimation(emptyAnimation);
        setOutAnimation(emptyAnimation);

        this.currentIndex = this.announcementItem.getStartIndex();
        this.announcements = this.announcementItem.getAnnouncementList().getList();

        setText(announcements.get(currentIndex % CollectionHelper.size(announcements)).getTitle());

        // 初始化完成后，切换动画
        setInAnimation(slideInAnimation);
        setOutAnimation(slideOutAnimation);

        // A single title never rotates; the loop starts only for two or more.
        if (CollectionHelper.size(announcements) > 1) {
            handler.postDelayed(switchRunnable, 3000);
        }
    }

}
