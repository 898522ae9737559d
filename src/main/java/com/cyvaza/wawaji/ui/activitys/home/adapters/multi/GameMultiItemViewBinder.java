/*
 * Binds one PK list entry (a PkInfoEntity) into a full-span recycler row: image, title, real and
 * struck-through original price, race size, and either a countdown or a sign-up progress bar.
 * Tapping the row opens the merchandise detail screen; tapping the participate button calls the
 * join API. On success the result is passed to a conflict check against the front activity; on
 * failure one error code raises a money-not-enough dialog and every other failure shows a toast.
 * Rows are recycled, so each bind resets visibility, cancels any running countdown and reinstalls
 * listeners for the current item. The dialog lives in a field shared by all rows of this binder.
 */
package com.cyvaza.wawaji.ui.activitys.home.adapters.multi;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.activitys.pk.MerchandiseDetailActivity;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.cyvaza.wawaji.ui.widget.CountDownTimeView;

import unnamed.DialogButtonListener;
import unnamed.FullSpanItemBinder;
import unnamed.GameConfirmDialog;
import unnamed.GameRepository;
import unnamed.PkApi;
import unnamed.ResultCallback;
import unnamed.StatEventLogger;
import unnamed.ToastUtil;

public class GameMultiItemViewBinder extends FullSpanItemBinder {

    /**
     * Held as AppCompatActivity because the constructor casts; passing any other Activity subclass
     * fails there with ClassCastException.
     */
    private AppCompatActivity activity;
    /**
     * One field for every row this binder serves, so repeated join failures from different rows
     * cannot stack dialogs.
     */
    private GameConfirmDialog moneyNotEnoughDialog;

    public GameMultiItemViewBinder(Activity activity) {
        this.activity = (AppCompatActivity) activity;
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it to the parent twice.
        View view = inflater.inflate(R.layout.list_game_multi_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Items routed to this binder must be PkInfoEntity, or the cast throws.
        bindViewHolder((ViewHolder) holder, (PkInfoEntity) item);
    }

    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull
            final PkInfoEntity pkInfo) {
        holder.image.setDollIconUrl(pkInfo.getImageItem());
        holder.name.setText(pkInfo.getTitle());
        // Concatenating with "" passes a String; handing the int straight to setText would select
        // the resource-id overload and look up a string resource instead.
        holder.price.setText("" + pkInfo.getMoneyReal());
        int money = pkInfo.getMoney();
        // The original price shows only when it is higher than the real one, e.g. money 20 and
        // moneyReal 15 gives "15" plus a struck-through "20币/人". INVISIBLE keeps its layout space,
        // so rows without a discount do not shift.
        if (money > pkInfo.getMoneyReal()) {
            holder.priceOrigin.setVisibility(View.VISIBLE);
            holder.priceOrigin.setText(money + "币/人");
        }
        else {
            holder.priceOrigin.setVisibility(View.INVISIBLE);
        }

        // Reassigned on every bind so a recycled holder captures this row's pkInfo rather than the
        // one it showed before.
        holder.btnParticipate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatEventLogger.logStatEvent(v.getContext(), "paticipate_pk_list");
                PkApi.joinPk(activity, pkInfo.getRacId(), new ResultCallback<PkParticipateEntity>() {
                    @Override
                    public void onSuccess(int code, String msg, PkParticipateEntity entity) {
                        // The conflict check receives the front activity from App, not the
                        // activity this binder was built with.
                        GameRepository.checkPkConflict(App.getApp().getFrontActivity(), entity, pkInfo.getRacId());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // The cast expects every error delivered here to be an
                        // HttpRequestException; a different Throwable type would throw.
                        HttpRequestException e = (HttpRequestException) ex;
                        // Only this code leads to the dialog; every other failure shows its
                        // message as a toast.
                        if (e.getCode() == 300107) {
                            showMoneyNotEnoughDialog();
                        }
                        else {
                            ToastUtil.showToast(activity, ex.getMessage());
                        }

                    }
                });

            }
        });

        holder.num.setText(pkInfo.getRacNum() + "人赛");
        holder.num_2.setText(pkInfo.getRacNum() + "人赛");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchandiseDetailActivity.start(v.getContext(), pkInfo);
            }
        });

        // The start time is scaled by 1000 before reaching the countdown view, e.g. 1500 becomes
        // 1500000; the long literal keeps the product from overflowing int.
        long startTimeMillis = pkInfo.getStartTime() * 1000L;

        // A recycled holder may still be counting down for its previous item, so the old countdown
        // is cancelled before either branch runs.
        holder.downTimeView.cancelCountDown();

        // Both panels are hidden first, and then exactly one is shown, so no state from the
        // previous binding leaks through.
        holder.countdownLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.GONE);
        // While the countdown runs the button is disabled, so joining is possible only in the
        // progress state.
        if (pkInfo.isCountdownTime()) {
            holder.countdownLayout.setVisibility(View.VISIBLE);
            holder.downTimeView.startCountDown(startTimeMillis);
            holder.btnParticipate.setEnabled(false);
            holder.btnParticipate.setText("即将开始");
        }
        else {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.btnParticipate.setEnabled(true);
            holder.btnParticipate.setText("马上报名");
            holder.progress.setMax(pkInfo.getRacNum());
            // The bar is capped at its maximum, e.g. racNum 10 and signUpNum 12 fill the bar at
            // 10, while the text below still reads 12/10.
            holder.progress.setProgress(Math.min(pkInfo.getRacNum(), pkInfo.getSignUpNum()));
            // Html.fromHtml renders the font tag, so the "signed/total" pair appears colored
            // inside the sentence.
            String s = String.format("已报名<font color='#FF1E2D'>%d/%d</font>人", pkInfo.getSignUpNum(), pkInfo.getRacNum());
            holder.participateNumTip.setText(Html.fromHtml(s));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.game_image) CustomImageView image;
        @BindView(R.id.game_name) TextView name;
        @BindView(R.id.game_num_2) TextView num_2;
        @BindView(R.id.btn_participate) TextView btnParticipate;
        @BindView(R.id.progress_layout) View progressLayout;
        @BindView(R.id.countdown_layout) View countdownLayout;
        @BindView(R.id.game_price) TextView price;
        @BindView(R.id.game_num) TextView num;
        @BindView(R.id.game_price_origin) TextView priceOrigin;
        @BindView(R.id.countdown_time_view) CountDownTimeView downTimeView;
        @BindView(R.id.item_container) View itemContainer;

        @BindView(R.id.progress) RoundCornerProgressBar progress;
        @BindView(R.id.participate_num_tip) TextView participateNumTip;

        public ViewHolder(View v) {
            super(v);
            // Fields are populated by ButterKnife here, so none of them may be touched before this
            // call.
            ButterKnife.bind(this, v);

            // Set once per holder, OR-ed with the existing flags so other paint flags survive;
            // every later bind only toggles visibility and text.
            priceOrigin.setPaintFlags(priceOrigin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * A dialog that is already showing is left alone. One that exists but is hidden is dismissed
     * and dropped, and a fresh one is built in its place. The OK button opens the invite-reward
     * screen, and the cancel button opens recharge and logs a stat event. Both callbacks return
     * true. The dialog is marked non-cancelable, including on outside touch, so it closes only
     * through its two buttons.
     */
    private void showMoneyNotEnoughDialog() {
        if (moneyNotEnoughDialog != null) {
            if (moneyNotEnoughDialog.isShowing()) {
                return;
            }
            else {
                moneyNotEnoughDialog.dismiss();
                moneyNotEnoughDialog = null;
            }
        }

        moneyNotEnoughDialog = new GameConfirmDialog(activity, false)
                .setContent(activity.getResources().getString(R.string.money_not_enough))
                .setOkCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        InviteRewardActivity.start(activity);
                        return true;
                    }
                })
                .setCancelCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        RechargeActivity.start(activity);
                        StatEventLogger.logStatEvent(activity, "recharge_pk_dialog");
                        return true;
                    }
                })
                .setOkText("分享赠币")
                .setCancelText(R.string.goto_rechare)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }
}
