/*
 * Shows the user's punch-card history as a month calendar with punched days marked as selected,
 * plus a summary of the current streak and rewards. onCreate sets up the calendar and then
 * requests the current month's punch list and the summary. Each later month change fetches that
 * month's list through onMonthChanged. The summary request is guarded by two flags shared between
 * the request and its callbacks. Server times are in seconds, and months handed to the API are
 * one-based.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardInfo;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardList;
import com.cyvaza.wawaji.ui.widget.CustomCalendar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.Calendar;
import java.util.Date;

import unnamed.AppNavigator;
import unnamed.CollectionHelper;
import unnamed.EmptyCallback;
import unnamed.Logger;
import unnamed.PunchCardApi;
import unnamed.SelectedDayDecorator;

public class RecordHistoryActivity extends BaseLayoutActivity implements OnMonthChangedListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordHistoryActivity.class));
    }

    @BindView(R.id.calendar)
    CustomCalendar mCalendar;

    @BindView(R.id.punch_card_days)
    TextView mPunchCardDays;
    @BindView(R.id.punch_card_money)
    TextView mPunchCardMoney;

    /**
     * Together these gate loadPunchCardInfo: loading blocks a second request while one is pending,
     * and loaded blocks any request after a success. Only onError clears loading, which lets the
     * next month change try again.
     */
    private boolean punchCardLoaded = false;
    private boolean punchCardLoading = false;

    private synchronized void loadPunchCardInfo() {
        if (punchCardLoading || punchCardLoaded) {
            return;
        }
        punchCardLoading = true;
        PunchCardApi.loadPunchCardInfo(new EmptyCallback<PunchCardInfo>() {
            @Override
            public void onSuccess(int code, String msg, PunchCardInfo result) {
                punchCardLoaded = true;
                // Html.fromHtml draws the part inside the font tag in a darker colour, so a result
                // worth 30 coins ends with a grey "(共30币)".
                String moneyText = String.format("获得游戏券%d张<font color='#222222'>(共%d币)</font>", result.getPiece(), result.getMoney());
                mPunchCardDays.setText(String.format("已连续打卡%d天", result.getLastNum()));
                mPunchCardMoney.setText(Html.fromHtml(moneyText));
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                punchCardLoading = false;
            }
        });
    }

    private void initCalendar() {
        mCalendar.addDecorator(new SelectedDayDecorator(this));
        // Multiple selection lets every punched day in the month stay highlighted at once, because
        // each one is marked with setDateSelected.
        mCalendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        mCalendar.setTileHeightDp(42);
        mCalendar.state()
                .edit()
                .setFirstDayOfWeek(2)
                .commit();
        mCalendar.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                // CalendarDay months are zero-based here, hence the + 1, so a month value of 0
                // shows as 1月.
                return day.getYear() + "年" + (day.getMonth() + 1) + "月";
            }
        });
        mCalendar.setOnMonthChangedListener(this);
    }

    /**
     * Marks each day of the given year and one-based month that has a punch record. A null or
     * empty list leaves the calendar untouched, and days selected earlier are never deselected.
     */
    public void loadPunchCardList(int year, int month) {
        Logger.log("loadPunchCardList %d-%d", year, month);
        PunchCardApi.loadPunchCards(year, month, new EmptyCallback<PunchCardList>() {
            @Override
            public void onSuccess(int code, String msg, PunchCardList result) {
                if (result == null || CollectionHelper.isEmpty(result.getList())) {
                    return;
                }
                for (PunchCardEntity item : result.getList()) {
                    // Entity times are Unix seconds, scaled as long to milliseconds so large
                    // values do not overflow int.
                    mCalendar.setDateSelected(new Date(item.getTime() * 1000L), true);
                }
            }
        });
        if (punchCardLoaded == false) {
            loadPunchCardInfo();
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Converts the widget's zero-based month to the one-based month the API takes.
        loadPunchCardList(date.getYear(), date.getMonth() + 1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_record_history;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setRightButton("奖励规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openPunchCard(RecordHistoryActivity.this);
            }
        });
        getContainerLayout().setBackgroundResource(R.drawable.top_round_rect_gray_bg);

        initCalendar();

        // The loadPunchCardInfo call below is a no-op here, because loadPunchCardList has already
        // started that request and set punchCardLoading.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        loadPunchCardList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        loadPunchCardInfo();
    }

}
