package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.ui.activitys.pk.MerchandiseDetailActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DialogHelper;
import unnamed.LoginPrefs;
import unnamed.ShareItem;
import wawaji.server.PkEndpoints;
import wawaji.server.StubServer;
import wawaji.server.User;

/** The PK jobs on the game socket: the waiting room (race hall), the match and watching it. */
@RunWith(RobolectricTestRunner.class)
public class PkMatchTest {
    private final StubServer server = Backend.server();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private PkEndpoints.Match match;
    private Socket rivalSocket;
    private PrintWriter rival;

    /** The waiting room and match screens bind the same services as the single game's. */
    @Before
    public void bindServices() throws ReflectiveOperationException {
        new SingleGameActivityTest().bindServices();
    }

    @After
    public void leave() throws IOException {
        if (rivalSocket != null) {
            rivalSocket.close();
        }
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        DialogHelper.dismissProgressDialog();
        LoginPrefs.getInstance().setLogin(false);
        LoginPrefs.getInstance().setToken("");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Signs the phone's user up for the race on the server, as that player's phone would. */
    private PkParticipateEntity signUp(long mobile, int racId) {
        synchronized (server.store) {
            User user = server.store.byMobile(mobile);
            if (user == null) {
                user = server.store.newUser(mobile);
            }
            return new Gson().fromJson(server.pk.signUp(user, server.pk.races.get(racId)), PkParticipateEntity.class);
        }
    }

    /** Signs the phone's user in and up for the race, and opens the race's waiting room. */
    private WaitForGameStartActivity enterHall(long mobile, int racId) {
        Backend.signIn(mobile);
        return open(WaitForGameStartActivity.class, new Intent().putExtra("participate", signUp(mobile, racId)));
    }

    /** The screen was started from this one (others, such as the mute hint, may be started too). */
    private static Intent started(Activity from, Class<?> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Lets the app's clock run with the real one until the condition holds. */
    private static void play(BooleanSupplier done) {
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    @Test
    public void waitingRoomListsSignUpsAndStartsTheMatchWhenFull() {
        WaitForGameStartActivity room = enterHall(13940000050L, 2);
        TextView signedUp = room.findViewById(R.id.sign_up_player);
        play(() -> signedUp.getText().toString().equals("已报名1人"));

        signUp(13940000051L, 2);
        play(() -> signedUp.getText().toString().equals("已报名2人"));
        assertEquals(2, ((RecyclerView) room.findViewById(R.id.player_list)).getAdapter().getItemCount());

        // the third fills the race: the hall says the match starts, and the room opens it on the race's machine
        signUp(13940000052L, 2);
        List<Intent> game = new ArrayList<>();
        play(() -> {
            Intent next = started(room, MultiPKGameActivity.class);
            return next != null && game.add(next);
        });
        assertTrue(room.isFinishing());
        assertEquals(2, ((WawaEntity) game.get(0).getSerializableExtra("game_info")).getDmId());
    }

    @Test
    public void waitingRoomClosesWhenItsSignUpIsGone() {
        WaitForGameStartActivity room = enterHall(13940000080L, 3);
        TextView signedUp = room.findViewById(R.id.sign_up_player);
        play(() -> signedUp.getText().length() > 0);
        // cancelled on another phone: the hall's next status answer sends the room away
        PkParticipateEntity entity = (PkParticipateEntity) room.getIntent().getSerializableExtra("participate");
        synchronized (server.store) {
            server.pk.entries.remove(entity.getRasId());
        }
        play(room::isFinishing);
    }

    @Test
    public void runningContestCanBeWatchedFromItsDetail() {
        signUp(13940000061L, 1);
        signUp(13940000062L, 1);
        Backend.signIn(13940000060L);
        PkInfoEntity info = new Gson().fromJson(server.pk.races.get(1), PkInfoEntity.class);
        MerchandiseDetailActivity detail = open(MerchandiseDetailActivity.class, new Intent().putExtra("pk_info", info));
        RecyclerView machines = detail.findViewById(R.id.recycler_view_playing_game);
        play(() -> machines.getChildCount() > 0);
        machines.getChildAt(0).findViewById(R.id.image).performClick();
        List<Intent> game = new ArrayList<>();
        play(() -> {
            Intent next = started(detail, MultiPKGameActivity.class);
            return next != null && game.add(next);
        });

        MultiPKGameActivity watching = open(MultiPKGameActivity.class, game.get(0));
        RecyclerView players = watching.findViewById(R.id.player_list);
        play(() -> watching.findViewById(R.id.onlooker_image).getVisibility() == View.VISIBLE
                && players.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, watching.findViewById(R.id.sign_up_view).getVisibility());
        assertEquals(View.GONE, watching.findViewById(R.id.round_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void playersTakeTurnsOnTheMachineUntilOneCatches() throws IOException {
        MultiPKGameActivity game = duel(13940000070L, 13940000071L);
        // on a phone's screen, the player's turn shows the direction controls and catch inside the window
        View window = game.getWindow().getDecorView();
        play(() -> {
            for (int control : new int[] {R.id.btn_game_left, R.id.btn_game_up, R.id.btn_game_down,
                    R.id.btn_game_right, R.id.btn_game_confirm}) {
                View view = game.findViewById(control);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                if (!view.isShown() || at[1] < 0 || at[1] + view.getHeight() > window.getHeight()) {
                    return false;
                }
            }
            return true;
        });
        // the claw stands at (0, 0), the prize at (2, 1): a miss, and the rival's turn
        game.findViewById(R.id.btn_game_confirm).performClick();
        play(() -> shownDialog(R.id.close) != null && match.turn == 1 && match.dcrId != 0);
        for (String direction : new String[] {"right", "right", "up"}) {
            rival.println("{\"CMD\":\"gameDirection\",\"DATA\":{\"direction\":\"" + direction + "\",\"status\":\"ON\"}}");
            rival.println("{\"CMD\":\"gameDirection\",\"DATA\":{\"direction\":\"" + direction + "\",\"status\":\"OFF\"}}");
        }
        rival.println("{\"CMD\":\"catchPress\"}");
        play(() -> shownDialog(R.id.result_text) != null);
        assertEquals(game.getString(R.string.multi_pk_game_result_fail),
                ((TextView) shownDialog(R.id.result_text).findViewById(R.id.result_text)).getText().toString());
        assertTrue(match.over);
        assertEquals(server.store.byMobile(13940000071L).uId, match.winner);
        // both may sign up again
        assertEquals(2, match.players.get(0).status);
    }

    @Test
    public void contestWithoutACatchTimesOut() throws IOException {
        MultiPKGameActivity game = duel(13940000110L, 13940000111L);
        // both catch where the claw starts, beside the prize, round after round
        for (int round = 1; round <= PkEndpoints.ROUNDS; round++) {
            int turns = match.turn;
            game.findViewById(R.id.btn_game_confirm).performClick();
            play(() -> match.turn == turns + 1 && match.dcrId != 0);
            rival.println("{\"CMD\":\"catchPress\"}");
            if (round < PkEndpoints.ROUNDS) {
                // the controls stay shown from the last turn: the new turn has begun once catch is enabled again
                play(() -> match.turn == turns + 2
                        && game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE
                        && game.findViewById(R.id.btn_game_confirm).isEnabled());
            }
        }
        play(() -> shownDialog(R.id.play_again) != null);
        assertTrue(match.over);
        assertEquals(0, match.winner);
    }

    @Test
    public void groupWinnerIsPromotedBackToTheHall() {
        Backend.signIn(13940000090L);
        PkParticipateEntity entity = signUp(13940000090L, 6);
        for (long mobile = 13940000091L; mobile <= 13940000093L; mobile++) {
            signUp(mobile, 6);
        }
        // two groups of two: the first plays on machine 2, whose prize stands at (0, 3)
        MultiPKGameActivity game = takeTurn(machine(2), entity);
        press(game, R.id.btn_game_up, R.id.btn_game_up, R.id.btn_game_up);
        game.findViewById(R.id.btn_game_confirm).performClick();
        play(() -> shownDialog(R.id.ok) != null);
        assertTrue(server.pk.entries.get(entity.getRasId()).promoted);

        shownDialog(R.id.ok).findViewById(R.id.ok).performClick();
        assertTrue(started(game, WaitForGameStartActivity.class) != null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void finalWinnerIsOfferedToShareThePrizeBackOnTheContestDetail() {
        User winner = Backend.signIn(13940000100L);
        PkInfoEntity info = new Gson().fromJson(server.pk.races.get(5), PkInfoEntity.class);
        open(MerchandiseDetailActivity.class, new Intent().putExtra("pk_info", info));
        ActivityController<?> detail = screens.get(0).pause().stop();
        PkParticipateEntity entity = signUp(13940000100L, 5);
        signUp(13940000101L, 5);
        MultiPKGameActivity game = takeTurn(machine(1), entity);
        // the prize of machine 1 stands at (2, 1)
        press(game, R.id.btn_game_right, R.id.btn_game_right, R.id.btn_game_up);
        game.findViewById(R.id.btn_game_confirm).performClick();
        play(() -> shownDialog(R.id.result_text) != null);
        Dialog result = shownDialog(R.id.result_text);
        assertEquals(game.getString(R.string.multi_pk_game_result_success),
                ((TextView) result.findViewById(R.id.result_text)).getText().toString());
        result.findViewById(R.id.cancel).performClick();
        assertTrue(game.isFinishing());
        assertEquals(winner.uId, server.store.pkRounds.get(server.store.pkRounds.size() - 1).get("winUId").getAsInt());
        assertEquals(entity.getRasId(), winner.pkBabies.get(winner.pkBabies.size() - 1).get("rasId").getAsInt());

        // back on the detail: the caught prize's share goes out with the sign-up's page
        detail.start().resume();
        play(() -> shownDialog(R.id.share_wawa_caught) != null);
        shownDialog(R.id.share_wawa_caught).findViewById(R.id.share_wawa_caught).performClick();
        ((ShareBottomDialog) ShadowDialog.getLatestDialog()).onShareItemClick(ShareItem.SHARE_MORE);
        Activity shown = (Activity) detail.get();
        Intent[] sent = new Intent[1];
        play(() -> (sent[0] = shadowOf(shown).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(sent[0].getAction()));
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("page/pk-crawl?rasId=" + entity.getRasId()));
    }

    /**
     * A two-player match of race 5 on machine 1: the first phone's user plays it on screen and has the first turn,
     * the rival's phone is a plain connection to the machine's room.
     */
    private MultiPKGameActivity duel(long mobile, long rivalMobile) throws IOException {
        Backend.signIn(mobile);
        PkParticipateEntity entity = signUp(mobile, 5);
        signUp(rivalMobile, 5);
        match = server.pk.matches.get(server.pk.entries.get(entity.getRasId()).ratId);
        String rivalToken;
        synchronized (server.store) {
            rivalToken = server.store.signIn(server.store.byMobile(rivalMobile));
        }
        WawaEntity machine = machine(1);
        MultiPKGameActivity game = takeTurn(machine, entity);
        rivalSocket = new Socket("127.0.0.1", machine.getSocket().getPort());
        rival = new PrintWriter(rivalSocket.getOutputStream(), true);
        rival.println("{\"CMD\":\"AUTH\",\"DATA\":{\"token\":\"" + rivalToken + "\"}}");
        rival.println("{\"CMD\":\"pkRaceStatus\"}");
        return game;
    }

    /** The machine as its info reads (with its room's socket). */
    private WawaEntity machine(int dmId) {
        synchronized (server.store) {
            return new Gson().fromJson(server.store.seed.getAsJsonArray("machines").get(dmId - 1), WawaEntity.class);
        }
    }

    /** Opens the match on the machine as the sign-up's player, until the player's turn has begun. */
    private MultiPKGameActivity takeTurn(WawaEntity machine, PkParticipateEntity entity) {
        MultiPKGameActivity game = open(MultiPKGameActivity.class,
                new Intent().putExtra("game_info", machine).putExtra("sign_info", entity));
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
        return game;
    }

    /** Holds each direction button briefly, as a finger does. */
    private static void press(Activity game, int... buttons) {
        for (int button : buttons) {
            View view = game.findViewById(button);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        }
    }

    private static Dialog shownDialog(int view) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(view) != null) {
                return dialog;
            }
        }
        return null;
    }
}
