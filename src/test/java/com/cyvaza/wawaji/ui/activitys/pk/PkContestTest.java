/*
 * Tests PK contests against the stub server's pk endpoints. It covers the list opened by a scheme
 * link, with paging, a countdown and the sign-up poll, and the detail screen's playing machines,
 * results, polled sign-ups and share. It also covers a sign-up into the waiting room and its
 * cancellation, the offer when coins are too few, and the offer at home start to resume a running
 * contest. Every screen goes through open, which records its controller so that leave can destroy
 * it after each test. signUpElsewhere adds entries on the server under the store's lock, as
 * another phone would. Race ids 1, 2 and 3 refer to the server's seeded races.
 */
package com.cyvaza.wawaji.ui.activitys.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.ui.activitys.game.WaitForGameStartActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.activitys.home.PkGameActivity;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DialogHelper;
import unnamed.LoadMoreAdapter;
import unnamed.LoginPrefs;
import unnamed.ShareItem;
import wawaji.server.PkEndpoints;
import wawaji.server.StubServer;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class PkContestTest {

    /**
     * One shared server instance; its store is locked whenever this class changes it.
     */
    private final StubServer server = Backend.server();

    /**
     * Controllers from open, in the order opened, closed by leave.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * The screens go (the event bus outlives a test), and the app keeps its session and progress dialog in static
     * fields: sign out, close the dialog while its screen lives.
     */
    @After
    public void leave() {
        DialogHelper.dismissProgressDialog();
        for (ActivityController<?> screen : screens) {
            // Each screen is taken through pause, stop and destroy in lifecycle order.
            screen.pause().stop().destroy();
        }
        LoginPrefs.getInstance().setLogin(false);
        LoginPrefs.getInstance().setToken("");
    }

    /** Signs a user of this test's range up on the server, as another phone would. */
    private PkEndpoints.Entry signUpElsewhere(long mobile, int racId) {
        synchronized (server.store) {
            // A known mobile reuses its user, so passing the signed-in user's own mobile signs
            // that user up too.
            User user = server.store.byMobile(mobile);
            if (user == null) {
                user = server.store.newUser(mobile);
            }
            // signUp answers with JSON holding rasId, the key of the new entry in pk.entries.
            int rasId = server.pk.signUp(user, server.pk.races.get(racId)).get("rasId").getAsInt();
            return server.pk.entries.get(rasId);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume before it is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private MerchandiseDetailActivity openDetail(int racId) {
        // The race's server JSON becomes the PkInfoEntity passed as "pk_info".
        PkInfoEntity info = new Gson().fromJson(server.pk.races.get(racId), PkInfoEntity.class);
        Intent intent = new Intent().putExtra("pk_info", info);
        return open(MerchandiseDetailActivity.class, intent);
    }

    private static int count(RecyclerView list) {
        // 0 until the adapter is set, so awaits can poll before the first answer.
        return list.getAdapter() == null ? 0 : ((LoadMoreAdapter) list.getAdapter()).getItems().size();
    }

    /** Waits for a confirm dialog (one with a content view) to show. */
    private static void awaitConfirmDialog() {
        Backend.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // isShowing excludes a dialog already dismissed, and the content view excludes dialogs
            // without one.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.content) != null;
        });
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The screen was started from this one (MainActivity also starts others, such as the mute hint). */
    private static Intent assertStarted(Activity from, Class<?> screen) {
        // Started intents are consumed until one matches, so earlier starts are dropped. The loop
        // throws if none matches.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /**
     * Advances the main looper's clock, which fires delayed tasks such as the polls.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void schemeLinkOpensPkListWithPagingCountdownAndStatusPoll() {
        Backend.signIn(13940000001L);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wawaji://pk"));
        MainActivity main = open(MainActivity.class, link);
        // The link only records the start of PkGameActivity, so the test opens that screen itself.
        assertStarted(main, PkGameActivity.class);

        Activity pk = open(PkGameActivity.class, new Intent());
        RecyclerView list = pk.findViewById(R.id.recycler_view);
        // two pages of three: scrolling to the load-more row fetches the second (laid out a frame later)
        Backend.await(() -> count(list) == 3);
        // The last adapter position is the load-more row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.await(() -> {
            // Each poll advances 20 ms so the scroll is laid out and the load-more row bound.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return count(list) == server.pk.races.size();
        });
        // Index 3 is the first race of the second page and must be in its countdown.
        PkInfoEntity later = (PkInfoEntity) ((LoadMoreAdapter) list.getAdapter()).getItems().get(3);
        assertTrue(later.isCountdownTime());

        PkInfoEntity shown = (PkInfoEntity) ((LoadMoreAdapter) list.getAdapter()).getItems().get(2);
        // Index 2 is on the first page. Its count before the outside sign-up is the base for the
        // poll check.
        int signedUp = shown.getSignUpNum();
        signUpElsewhere(13940000002L, shown.getRacId());
        // the 10 s poll is set when an answer arrives, maybe after a jump of the clock: it runs on meanwhile
        Backend.await(() -> {
            idle(1);
            return shown.getSignUpNum() == signedUp + 1;
        });
    }

    @Test
    public void detailShowsPlayingMachinesResultsAndPolledSignUps() {
        Backend.signIn(13940000010L);
        signUpElsewhere(13940000011L, 1);
        // The second sign-up on race 1 must find an entry with status 1, which gives the detail
        // screen a playing machine.
        PkEndpoints.Entry playing = signUpElsewhere(13940000012L, 1);
        assertEquals(1, playing.status);

        MerchandiseDetailActivity detail = openDetail(1);
        RecyclerView machines = detail.findViewById(R.id.recycler_view_playing_game);
        RecyclerView results = detail.findViewById(R.id.recycler_view_catch);
        // Both lists load from separate answers; the empty-results layout must then be hidden.
        Backend.await(() -> count(machines) >= 1 && count(results) >= 1);
        assertEquals(View.GONE, detail.findViewById(R.id.last_catch_empty_layout).getVisibility());

        signUpElsewhere(13940000013L, 1);
        TextView signUps = detail.findViewById(R.id.participate_num_tip);
        // The text changes only after a poll after the third sign-up, so each check first advances
        // the clock one second.
        Backend.await(() -> {
            idle(1);
            return signUps.getText().toString().equals("已报名1/2人");
        });

        // share through "more": the system's share sheet gets the contest's page
        detail.findViewById(R.id.share_button).performClick();
        ((ShareBottomDialog) ShadowDialog.getLatestDialog()).onShareItemClick(ShareItem.SHARE_MORE);
        // A one-slot array carries the matched intent out of the lambda.
        Intent[] sent = new Intent[1];
        Backend.await(() -> (sent[0] = shadowOf(detail).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(sent[0].getAction()));
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("page/pk?racId=1"));
    }

    @Test
    public void signUpOpensWaitingRoomAndRunningEntryCanBeCancelled() {
        User user = Backend.signIn(13940000020L);
        // Coins before the sign-up, for the charge and the refund below.
        int coins = user.coins;
        MerchandiseDetailActivity detail = openDetail(3);
        detail.findViewById(R.id.btn_participate).performClick();
        Backend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent waiting = shadowOf(detail).getNextStartedActivity();
        assertEquals(WaitForGameStartActivity.class.getName(), waiting.getComponent().getClassName());
        PkParticipateEntity entity = (PkParticipateEntity) waiting.getSerializableExtra("participate");
        // The sign-up on race 3 costs 5 coins and passes the entry to the waiting room as
        // "participate".
        assertEquals(coins - 5, user.coins);

        // a second sign-up finds the running entry: the dialog offers to go back or to give it up
        detail.findViewById(R.id.btn_participate).performClick();
        awaitConfirmDialog();
        assertEquals("你当前正在该宝贝的比赛中，可点击“回到比赛”快速进入", dialogText(R.id.content));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Giving up removes the entry from the server and refunds the 5 coins.
        Backend.await(() -> server.pk.entries.get(entity.getRasId()) == null);
        assertEquals(coins, user.coins);
    }

    @Test
    public void notEnoughCoinsOffersInviteRewardOrRecharge() {
        User user = Backend.signIn(13940000030L);
        // 5 coins are too few for race 2, so the confirm dialog shows the not-enough text.
        user.coins = 5;
        MerchandiseDetailActivity detail = openDetail(2);
        detail.findViewById(R.id.btn_participate).performClick();
        awaitConfirmDialog();
        assertEquals(detail.getString(R.string.money_not_enough), dialogText(R.id.content));
        assertEquals("分享赠币", dialogText(R.id.ok));
        // The ok button opens the invite screen, and no coins are taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(InviteRewardActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, user.coins);
    }

    @Test
    public void homeStartOffersToResumeAnUnfinishedContest() {
        User user = Backend.signIn(13940000040L);
        // Signing the user up on race 3 on the server leaves a running entry for the home start to
        // find.
        signUpElsewhere(user.mobile, 3);
        MainActivity main = open(MainActivity.class, new Intent());
        awaitConfirmDialog();
        assertEquals("你当前有比赛正在进行中，可点击“回到比赛”快速进入", dialogText(R.id.content));
        // The ok button goes back to the contest, which opens WaitForGameStartActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertStarted(main, WaitForGameStartActivity.class);
    }
}
