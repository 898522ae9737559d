package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.service.RecordService;
import com.cyvaza.wawaji.core.service.SocketClientService;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.LoginPrefs;
import wawaji.server.GameSocket;
import wawaji.server.StubServer;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class SingleGameActivityTest {
    private final StubServer server = Backend.server();
    private final List<Onlooker> onlookers = new ArrayList<>();
    private ActivityController<SingleGameActivity> controller;
    private SingleGameActivity game;
    private User player;

    /** Another user in the machine's room: a raw socket client that AUTHs with its token. */
    private class Onlooker {
        final List<String> lines = new ArrayList<>();
        final Socket socket;
        final PrintWriter out;

        Onlooker(int dmId, String token) throws IOException {
            int port = machine(dmId).getAsJsonObject("socket").get("port").getAsInt();
            socket = new Socket("127.0.0.1", port);
            out = new PrintWriter(socket.getOutputStream(), true);
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                        StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        synchronized (lines) {
                            lines.add(line);
                        }
                    }
                } catch (IOException ignored) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            send("{\"CMD\":\"AUTH\",\"DATA\":{\"token\":\"" + token + "\"}}");
            onlookers.add(this);
        }

        void send(String line) {
            out.println(line);
        }

        boolean heard(String text) {
            synchronized (lines) {
                return lines.stream().anyMatch(line -> line.contains(text));
            }
        }
    }

    @Before
    public void bindServices() throws ReflectiveOperationException {
        // an event posted to the main thread as a test ended is dropped with its looper's queue, and the shared
        // bus then waits for it forever: let the bus deliver what it holds and post to this test's looper
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).handleMessage(Message.obtain());
        // the host binds the app's services; Robolectric needs them named
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> service : new Class<?>[] {SocketClientService.class, RecordService.class}) {
            Intent intent = new Intent(app, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, service), service == SocketClientService.class
                            ? Robolectric.setupService(SocketClientService.class).onBind(intent)
                            : Robolectric.setupService(RecordService.class).onBind(intent));
        }
    }

    @After
    public void leave() throws IOException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (Onlooker onlooker : onlookers) {
            onlooker.socket.close();
        }
    }

    @Test
    public void enteringShowsOnlookersAndRecentCatches() throws IOException {
        String catcherToken = session(13930000011L);
        User catcher = server.store.byMobile(13930000011L);
        synchronized (server.store) {
            JsonObject round = new JsonObject();
            round.addProperty("dcrId", 1);
            round.addProperty("uId", catcher.uId);
            round.addProperty("dmId", 2);
            round.addProperty("dollId", 102);
            round.addProperty("result", 1);
            round.addProperty("time", System.currentTimeMillis() / 1000);
            round.addProperty("videoUrl", server.url() + "cos/old.mp4");
            server.store.rounds.add(round);
        }
        new Onlooker(2, catcherToken);
        enter(13930000010L, 2);
        TextView onlookerNumber = game.findViewById(R.id.onlooker_number);
        play(() -> onlookerNumber.getText().toString().contains("2"));

        RecyclerView catches = game.findViewById(R.id.recycler_view_catch);
        play(() -> catches.getChildCount() > 0);
        catches.getChildAt(0).findViewById(R.id.wawa_video_layout).performClick();
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.toUri(0).contains("old.mp4"));
    }

    @Test
    public void startTakesThePriceFromTheCoinsAndShowsTheControls() throws IOException {
        enter(13930000020L, 1);
        clickStart();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
        assertEquals(100 - 20, player.coins);
        TextView money = game.findViewById(R.id.user_remain_money);
        play(() -> money.getText().toString().contains("80"));
        catchNow();
    }

    @Test
    public void startWithoutEnoughCoinsOffersRechargeAndInvite() throws IOException {
        enter(13930000030L, 1);
        synchronized (server.store) {
            player.coins = 5;
        }
        clickStart();
        play(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("分享赠币", ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, player.coins);
    }

    @Test
    public void startOnAMachineGoneIntoMaintenanceSaysSoAndCloses() throws IOException {
        enter(13930000040L, 1);
        synchronized (server.store) {
            machine(1).addProperty("status", 0);
        }
        try {
            clickStart();
            play(() -> game.isFinishing());
            assertEquals("机器维护中，请换一台", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (server.store) {
                machine(1).addProperty("status", 1);
            }
        }
    }

    @Test
    public void movingOntoThePrizeCatchesItAndPlayAgainStartsANewRound() throws IOException {
        enter(13930000050L, 1);
        clickStart();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
        // the seed's prize of machine 1 stands at (2, 1); the claw starts at (0, 0)
        press(R.id.btn_game_right);
        press(R.id.btn_game_right);
        press(R.id.btn_game_up);
        catchNow();
        JsonObject round = lastRound();
        assertEquals(1, round.get("result").getAsInt());
        assertEquals(player.uId, round.get("uId").getAsInt());

        resultDialog().findViewById(R.id.play_again).performClick();
        play(() -> player.coins == 100 - 2 * 20);
        play(() -> resultDialog() == null && game.findViewById(R.id.btn_game_confirm).isEnabled());
        catchNow();
        assertEquals(0, lastRound().get("result").getAsInt());
    }

    @Test
    public void catchingBesideThePrizeMissesAndClosingOffersNoShare() throws IOException {
        enter(13930000060L, 1);
        clickStart();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
        catchNow();
        assertEquals(0, lastRound().get("result").getAsInt());
        resultDialog().findViewById(R.id.cancel_play_again).performClick();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() != View.VISIBLE);
        assertTrue(game.findViewById(R.id.start_game).isEnabled());
    }

    @Test
    public void chatMessagesGoBothWays() throws IOException {
        Onlooker onlooker = new Onlooker(1, session(13930000071L));
        enter(13930000070L, 1);
        game.findViewById(R.id.btn_game_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment)).setText("加油");
        input.findViewById(R.id.send).performClick();
        play(() -> onlooker.heard("加油"));
        onlooker.send("{\"CMD\":\"sendMsg\",\"DATA\":{\"content\":\"你好呀\"}}");
        RecyclerView comments = game.findViewById(R.id.comment_recycler_view);
        play(() -> texts(comments).contains("你好呀"));
    }

    @Test
    public void aDroppedConnectionIsMadeAgain() throws IOException {
        enter(13930000080L, 1);
        GameSocket.Client dropped = connection(1);
        server.socket.drop(player.uId);
        play(() -> connection(1) != null && connection(1) != dropped);
        play(() -> game.findViewById(R.id.btn_game_comment).isEnabled());
    }

    @Test
    public void errcodeMinusOneMakesTheSocketQuit() throws IOException {
        enter(13930000090L, 1);
        // the same account entering the room elsewhere: the app's connection is told -1
        new Onlooker(1, LoginPrefs.getInstance().getToken());
        play(() -> !game.findViewById(R.id.btn_game_comment).isEnabled());
        assertFalse(game.findViewById(R.id.start_game).isEnabled());
        run(5000);
        assertEquals(1, inRoom(1));
    }

    // --- helpers

    private void enter(long mobile, int dmId) {
        player = Backend.signIn(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGameActivity.class);
        JsonObject machine;
        synchronized (server.store) {
            machine = machine(dmId).deepCopy();
        }
        intent.putExtra("game_info", new Gson().fromJson(machine, WawaEntity.class));
        controller = Robolectric.buildActivity(SingleGameActivity.class, intent).setup();
        game = controller.get();
        play(() -> game.findViewById(R.id.start_game).isEnabled());
    }

    private void clickStart() {
        game.findViewById(R.id.start_game).performClick();
    }

    /** Holds a direction button briefly, as a finger does. */
    private void press(int button) {
        View view = game.findViewById(button);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        run(300);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        run(300);
    }

    /** Presses catch and waits for the round's result. */
    private void catchNow() {
        game.findViewById(R.id.btn_game_confirm).performClick();
        play(() -> resultDialog() != null);
    }

    private Dialog resultDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.play_again) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** A new session of another user (created if new): the token its own app would hold. */
    private String session(long mobile) {
        synchronized (server.store) {
            User user = server.store.byMobile(mobile);
            return server.store.signIn(user != null ? user : server.store.newUser(mobile));
        }
    }

    private JsonObject machine(int dmId) {
        for (JsonElement machine : server.store.seed.getAsJsonArray("machines")) {
            if (machine.getAsJsonObject().get("dmId").getAsInt() == dmId) {
                return machine.getAsJsonObject();
            }
        }
        throw new AssertionError("no machine " + dmId);
    }

    private JsonObject lastRound() {
        synchronized (server.store) {
            return server.store.rounds.get(server.store.rounds.size() - 1);
        }
    }

    private GameSocket.Client connection(int dmId) {
        synchronized (server.store) {
            return server.socket.clients("machine-" + dmId).stream().filter(c -> c.user == player).findFirst()
                    .orElse(null);
        }
    }

    private int inRoom(int dmId) {
        synchronized (server.store) {
            return server.socket.clients("machine-" + dmId).size();
        }
    }

    private static String texts(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    /** Lets the app's clock and the real one run together until the condition holds. */
    private static void play(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            run(20);
        }
    }

    private static void run(long millis) {
        for (long ran = 0; ran < millis; ran += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
