/*
 * These Robolectric tests cover the claw-machine room screen, run against a stub server reached
 * over HTTP and a line-based JSON socket. enter() signs a player in, starts SingleGameActivity
 * with a snapshot of the machine's seed entry and waits until start is enabled. The tests then tap
 * and touch the controls while play() and run() advance the main looper in 20 ms steps, sleeping
 * between steps, so socket replies arriving on other threads get handled. Onlooker opens a second
 * raw socket into the same room, to see and send what another user would. @Before binds the two
 * services the screen needs, and @After destroys the activity, closes the onlooker sockets and
 * clears the login prefs. Tests that edit the shared seed restore it in finally blocks.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.Views;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.GameDcrEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.service.RecordService;
import com.cyvaza.wawaji.core.service.SocketClientService;
import com.cyvaza.wawaji.core.service.UploadFailVideoService;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.GameRecordVideoDao;
import unnamed.GameRepository;
import unnamed.GameSettingsPrefs;
import unnamed.LoginPrefs;
import unnamed.ResultCallback;
import unnamed.SystemConfigPrefs;
import wawaji.server.GameSocket;
import wawaji.server.StubServer;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class SingleGameActivityTest {
    /**
     * The one stub server shared by all tests, so seed and store changes are visible to later
     * tests.
     */
    private final StubServer server = Backend.server();
    private final List<Onlooker> onlookers = new ArrayList<>();
    private ActivityController<SingleGameActivity> controller;
    private SingleGameActivity game;
    /**
     * The account enter() signed in; the coin and round assertions read it straight from the
     * store.
     */
    private User player;

    /** Another user in the machine's room: a raw socket client that AUTHs with its token. */
    private class Onlooker {
        /**
         * Appended to by the reader thread and read by heard() on the test thread, so both sides
         * lock the list.
         */
        final List<String> lines = new ArrayList<>();
        final Socket socket;
        final PrintWriter out;

        Onlooker(int dmId, String token) throws IOException {
            // Each machine's seed entry carries the port of its room socket.
            int port = machine(dmId).getAsJsonObject("socket").get("port").getAsInt();
            socket = new Socket("127.0.0.1", port);
            // Autoflush is on, so each println reaches the server at once.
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
            // As a daemon, the reader cannot keep the JVM alive; it ends when leave() closes the
            // socket and readLine throws.
            reader.setDaemon(true);
            reader.start();
            // The server expects AUTH before anything else, and this token decides which user the
            // onlooker counts as.
            send("{\"CMD\":\"AUTH\",\"DATA\":{\"token\":\"" + token + "\"}}");
            onlookers.add(this);
        }

        void send(String line) {
            out.println(line);
        }

        /**
         * Matches a substring of any line received so far, so a message counts as heard whatever
         * JSON wraps it.
         */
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
        // Each service is set up once, and its binder is registered for the intent the host uses,
        // so bindService connects to it.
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
        // Pausing, stopping and destroying runs the screen's own teardown, which leaves the room
        // before the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (Onlooker onlooker : onlookers) {
            onlooker.socket.close();
        }
        // the prefs singletons outlive the test: leave no session behind for the next one
        LoginPrefs.getInstance().setLogin(false);
        LoginPrefs.getInstance().setToken("");
    }

    @Test
    public void enteringShowsOnlookersAndRecentCatches() throws IOException {
        // The catcher's token comes from the store directly, which leaves the app's own session
        // untouched.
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
            // The video link points at the stub server, so the player intent can be checked for
            // "old.mp4".
            round.addProperty("videoUrl", server.url() + "cos/old.mp4");
            server.store.rounds.add(round);
        }
        new Onlooker(2, catcherToken);
        enter(13930000010L, 2);
        TextView onlookerNumber = game.findViewById(R.id.onlooker_number);
        // Two people are in the room: the onlooker and the player.
        play(() -> onlookerNumber.getText().toString().contains("2"));

        RecyclerView catches = game.findViewById(R.id.recycler_view_catch);
        play(() -> catches.getChildCount() > 0);
        // In the first catch row, the video area opens the recorded video and the user area opens
        // that user's profile.
        catches.getChildAt(0).findViewById(R.id.wawa_video_layout).performClick();
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.toUri(0).contains("old.mp4"));
        catches.getChildAt(0).findViewById(R.id.user_info_layout).performClick();
        Intent profile = shadowOf(game).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the catcher's uId through the "uid" extra.
        assertEquals(catcher.uId, profile.getIntExtra("uid", 0));
    }

    @Test
    public void startTakesThePriceFromTheCoinsAndShowsTheControls() throws IOException {
        enter(13930000020L, 1);
        startRound();
        // A new account holds 100 coins and machine 1 costs 20, so 80 remain, and that is what the
        // balance view must show.
        assertEquals(100 - 20, player.coins);
        TextView money = game.findViewById(R.id.user_remain_money);
        play(() -> money.getText().toString().contains("80"));
        // the current player is this user
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_player_info).getVisibility());
        // A long nickname is cut to its first five characters followed by "...".
        assertEquals(player.nickName.substring(0, 5) + "...",
                ((TextView) game.findViewById(R.id.game_nickname)).getText().toString());
        catchNow();
    }

    @Test
    public void startWithoutEnoughCoinsOffersRechargeAndInvite() throws IOException {
        enter(13930000030L, 1);
        synchronized (server.store) {
            // Five coins is less than the price of 20, so start must refuse.
            player.coins = 5;
        }
        clickStart();
        play(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's ok button offers sharing for coins, and its cancel button leads to
        // RechargeActivity.
        assertEquals("分享赠币", ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Refusing to start charges nothing.
        assertEquals(5, player.coins);
    }

    @Test
    public void whileAnotherPlaysStartWaitsAndTheirResultIsAnnounced() throws IOException {
        String otherToken = session(13930000151L);
        Onlooker other = new Onlooker(2, otherToken);
        enter(13930000150L, 2);
        // the other player starts from their own phone
        String own = LoginPrefs.getInstance().getToken();
        LoginPrefs.getInstance().setToken(otherToken);
        List<GameDcrEntity> started = new ArrayList<>();
        GameRepository.startGame(2, 102, 30, 0, new ResultCallback<GameDcrEntity>() {
            @Override
            public void onSuccess(int code, String msg, GameDcrEntity round) {
                started.add(round);
            }

            @Override
            public void onError(Throwable t) {
            }
        });
        play(() -> !started.isEmpty());
        LoginPrefs.getInstance().setToken(own);
        // While another user's round runs, start is disabled.
        play(() -> !game.findViewById(R.id.start_game).isEnabled());
        // The other user catches from the start position, so the round misses and everyone in the
        // room gets the miss tip.
        other.send("{\"CMD\":\"catchPress\"}");
        TextView tip = game.findViewById(R.id.system_tips);
        play(() -> tip.getText().toString().endsWith("没有抓中，再接再厉"));
        play(() -> game.findViewById(R.id.start_game).isEnabled());
    }

    @Test
    public void startOnAMachineGoneIntoMaintenanceSaysSoAndCloses() throws IOException {
        enter(13930000040L, 1);
        synchronized (server.store) {
            // The live seed entry is edited, so the finally block must put the status back for
            // later tests.
            machine(1).addProperty("status", 0);
        }
        try {
            clickStart();
            // The screen closes itself after the maintenance toast.
            play(() -> game.isFinishing());
            assertEquals("机器维护中，请换一台", ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (server.store) {
                machine(1).addProperty("status", 1);
            }
        }
    }

    @Test
    public void startWithATicketSpendsTheTicketNotTheCoins() throws IOException {
        User owner = Backend.signIn(13930000100L);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("tkrId", 901);
        ticket.addProperty("tkrCode", "T901");
        ticket.addProperty("name", "免费券");
        ticket.addProperty("image", "");
        // The ticket is worth 20, the same as the price, and status 0 marks it unused.
        ticket.addProperty("moneyReal", 20);
        ticket.addProperty("startTime", 0);
        ticket.addProperty("stopTime", 0);
        ticket.addProperty("status", 0);
        synchronized (server.store) {
            // The ticket is added to the store's own list, so the server's change of status is
            // visible on this object.
            owner.tickets.add(ticket);
        }
        enter(13930000100L, 1);
        // The tips view gets its tag once the tickets are loaded; tapping it before that opens no
        // chooser.
        play(() -> game.findViewById(R.id.use_ticket_tips).getTag() != null);
        game.findViewById(R.id.use_ticket_tips).performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        play(() -> chooser.getRecyclerView().getChildCount() > 0);
        chooser.getRecyclerView().getChildAt(0).performClick();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
        // Using the ticket sets its status to 1 and leaves the 100 coins untouched.
        assertEquals(1, ticket.get("status").getAsInt());
        assertEquals(100, player.coins);
        catchNow();
    }

    @Test
    public void movingOntoThePrizeCatchesItAndPlayAgainStartsANewRound() throws IOException {
        enter(13930000050L, 1);
        catchThePrize();
        JsonObject round = lastRound();
        assertEquals(1, round.get("result").getAsInt());
        assertEquals(player.uId, round.get("uId").getAsInt());

        resultDialog().findViewById(R.id.play_again).performClick();
        // The second round is charged 20 more, so 100 - 2 * 20 = 60 coins remain.
        play(() -> player.coins == 100 - 2 * 20);
        play(() -> resultDialog() == null && game.findViewById(R.id.btn_game_confirm).isEnabled());
        catchNow();
        // The new round starts the claw back at (0, 0), so catching at once misses.
        assertEquals(0, lastRound().get("result").getAsInt());
    }

    @Test
    public void catchingBesideThePrizeMissesAndClosingOffersNoShare() throws IOException {
        enter(13930000060L, 1);
        startRound();
        catchNow();
        assertEquals(0, lastRound().get("result").getAsInt());
        // Only a caught round leads to a share dialog, so after a miss, closing the result just
        // hides the controls.
        resultDialog().findViewById(R.id.cancel_play_again).performClick();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() != View.VISIBLE);
        // the machine's "free again" push follows the result on the socket
        play(() -> game.findViewById(R.id.start_game).isEnabled());
    }

    @Test
    public void aCaughtRoundIsRecordedOfferedForSharingAndItsVideoUploadedLater() throws IOException {
        // The config flag is set before entering, so the round asks to record; the finally block
        // clears it for later tests.
        recordScreen(1);
        try {
            enter(13930000110L, 1);
            catchThePrize();
        } finally {
            recordScreen(0);
        }
        // the config asks for the recording: the round asked for the screen capture, and to read the recorded file
        assertEquals(101, shadowOf(game).getNextStartedActivityForResult().requestCode);
        Views.allow(game, Manifest.permission.READ_EXTERNAL_STORAGE);
        int dcrId = lastRound().get("dcrId").getAsInt();
        resultDialog().findViewById(R.id.cancel_play_again).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.view_wawa_detail).performClick();
        assertEquals(UserWawaActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // what the recorder leaves: the round's file, saved as stopRecording saves it
        File caught = recording("caught.mp4");
        // A frame is registered for the file, so reading its metadata succeeds in Robolectric.
        ShadowMediaMetadataRetriever.addFrame(caught.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        GameRecordVideoDao.saveVideo(new GameRecordVideo(dcrId, System.currentTimeMillis(), caught.getPath(), 1));
        File missed = recording("missed.mp4");
        // A round that was not caught, saved 49 hours ago; the upload service is expected to
        // delete its file without uploading it.
        GameRecordVideoDao.saveVideo(new GameRecordVideo(4242, System.currentTimeMillis() - 49 * 3600_000L,
                missed.getPath(), 0));

        // One start command runs the pass over every saved video.
        Robolectric.buildService(UploadFailVideoService.class).create().startCommand(0, 1);
        play(() -> lastRound().has("videoUrl"));
        String key = lastRound().get("videoUrl").getAsString().replace(server.url() + "cos/", "");
        // After the upload, the caught file is deleted, and the saved-video table is empty at the
        // end.
        play(() -> !caught.exists());
        assertFalse(missed.exists());
        assertTrue(GameRecordVideoDao.loadAllVideos().toBlocking().first().isEmpty());
        // The key is the part of videoUrl after the stub server's cos/ path.
        assertTrue(key.endsWith(".mp4"));
    }

    @Test
    public void buttonSoundsFollowTheirSwitch() throws IOException {
        // Light mute is set false before entering; the sound check then depends only on the
        // button-sound switch.
        GameSettingsPrefs.getInstance().setLightMute(false);
        enter(13930000120L, 1);
        startRound();
        GameSettingsPrefs.getInstance().setMusicGameBtn(false);
        // Clearing the log means only the moves below can produce the sound line.
        ShadowLog.clear();
        press(R.id.btn_game_right);
        assertFalse(logged("playGameMoveSound"));
        GameSettingsPrefs.getInstance().setMusicGameBtn(true);
        press(R.id.btn_game_right);
        assertTrue(logged("playGameMoveSound"));
        catchNow();
    }

    @Test
    public void aShareToStartMachineSharesFirstAndStartsNoRoundWhenTheShareFails() throws IOException {
        synchronized (server.store) {
            // With supportShare on, the start button asks for a share first and only then would
            // start a round.
            machine(2).getAsJsonObject("dollInfo").addProperty("supportShare", true);
        }
        try {
            enter(13930000130L, 2);
            TextView label = game.findViewById(R.id.start_game_tv);
            assertEquals(game.getString(R.string.share_to_start), label.getText().toString());
            clickStart();
            // The share cannot complete under Robolectric, so a toast is shown; run(1000) then
            // gives any round that was started wrongly time to show up.
            play(() -> ShadowToast.getTextOfLatestToast() != null);
            run(1000);
            assertEquals(100, player.coins);
            assertFalse(game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
            assertEquals(game.getString(R.string.share_to_start), label.getText().toString());
        } finally {
            synchronized (server.store) {
                machine(2).getAsJsonObject("dollInfo").addProperty("supportShare", false);
            }
        }
    }

    @Test
    public void leavingAsksDuringARoundAndThenQuitsTheRoom() throws IOException {
        enter(13930000140L, 1);
        startRound();
        // During a round, back asks to quit first, and cancel keeps the screen open.
        game.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.game_running_confirm_quit),
                ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.cancel).performClick();
        assertFalse(game.isFinishing());
        catchNow();
        resultDialog().findViewById(R.id.cancel_play_again).performClick();
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() != View.VISIBLE);
        // With no round running, back finishes the screen without asking.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the screen must also close its room connection on the server.
        play(() -> connection(1) == null);
    }

    @Test
    public void chatMessagesGoBothWays() throws IOException {
        Onlooker onlooker = new Onlooker(1, session(13930000071L));
        enter(13930000070L, 1);
        View shown = game.findViewById(R.id.comment_layout);
        View video = game.findViewById(R.id.game_video_container);
        video.performClick(); // a tap on the video hides the comments
        // The hide happens on the main looper, so the looper is run before the check.
        run(20);
        assertEquals(View.GONE, shown.getVisibility());
        game.findViewById(R.id.btn_game_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = input.findViewById(R.id.comment);
        text.onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's own action key comes without a key event
        text.setText("加油");
        input.findViewById(R.id.send).performClick();
        play(() -> onlooker.heard("加油"));
        assertEquals(View.VISIBLE, shown.getVisibility()); // sending shows them again, and the next tap hides them
        run(20); // lets ButterKnife take clicks again
        video.performClick();
        run(20);
        assertEquals(View.GONE, shown.getVisibility());
        // Shows the comments again, so the onlooker's message lands in a visible list.
        video.performClick();
        onlooker.send("{\"CMD\":\"sendMsg\",\"DATA\":{\"content\":\"你好呀\"}}");
        RecyclerView comments = game.findViewById(R.id.comment_recycler_view);
        // The message sent from the other socket must appear as a row in the comment list.
        play(() -> texts(comments).contains("你好呀"));
    }

    @Test
    public void aDroppedConnectionIsMadeAgain() throws IOException {
        enter(13930000080L, 1);
        GameSocket.Client dropped = connection(1);
        // The server closes this user's socket, and the app must connect again with a new client.
        server.socket.drop(player.uId);
        // Compared by identity, so the reconnected client counts only if it is a new object.
        play(() -> connection(1) != null && connection(1) != dropped);
        play(() -> game.findViewById(R.id.btn_game_comment).isEnabled());
    }

    @Test
    public void errcodeMinusOneMakesTheSocketQuit() throws IOException {
        enter(13930000090L, 1);
        // the same account entering the room elsewhere: the app's connection is told -1
        new Onlooker(1, LoginPrefs.getInstance().getToken());
        // After the -1, both chat and start are disabled.
        play(() -> !game.findViewById(R.id.btn_game_comment).isEnabled());
        assertFalse(game.findViewById(R.id.start_game).isEnabled());
        // Five seconds of looper time with no reconnect, so the room still holds only the
        // onlooker.
        run(5000);
        assertEquals(1, inRoom(1));
    }

    // --- helpers

    private void enter(long mobile, int dmId) {
        player = Backend.signIn(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGameActivity.class);
        JsonObject machine;
        synchronized (server.store) {
            // A snapshot taken under the store lock, so a test that later edits the seed does not
            // change the entity the screen was given.
            machine = machine(dmId).deepCopy();
        }
        intent.putExtra("game_info", new Gson().fromJson(machine, WawaEntity.class));
        controller = Robolectric.buildActivity(SingleGameActivity.class, intent).setup();
        game = controller.get();
        // Start becomes enabled only once the screen has joined the room, so every test begins
        // from a ready room.
        play(() -> game.findViewById(R.id.start_game).isEnabled());
    }

    private void clickStart() {
        game.findViewById(R.id.start_game).performClick();
    }

    private void startRound() {
        clickStart();
        // The controls become visible once the server has accepted the start.
        play(() -> game.findViewById(R.id.game_action_layout).getVisibility() == View.VISIBLE);
    }

    /** The seed's prize of machine 1 stands at (2, 1); the claw starts at (0, 0). */
    private void catchThePrize() {
        // Two presses right and one up take the claw from (0, 0) to (2, 1), one cell per press.
        startRound();
        press(R.id.btn_game_right);
        press(R.id.btn_game_right);
        press(R.id.btn_game_up);
        catchNow();
    }

    /** Holds a direction button briefly, as a finger does. */
    private void press(int button) {
        View view = game.findViewById(button);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The finger is down for 40 ms, shorter than the app's 250 ms minimum.
        run(40);
        // the app holds a short press to its minimum of 250 ms before it sends the release
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 300 ms outlasts the 250 ms hold, so the app has sent the release before the next press
        // starts.
        run(300);
    }

    /** Presses catch and waits for the round's result. */
    private void catchNow() {
        // The result dialog appears only after the server has decided the round.
        game.findViewById(R.id.btn_game_confirm).performClick();
        play(() -> resultDialog() != null);
    }

    private void recordScreen(int on) {
        // The seed config is copied and written straight into the app's prefs, so the server's
        // seed stays unchanged.
        JsonObject config = server.store.seed.getAsJsonObject("config").deepCopy();
        config.addProperty("isRecordScreen", on);
        SystemConfigPrefs.getInstance().saveConfig(new Gson().fromJson(config, SystemConfigEntity.class));
    }

    private static File recording(String name) throws IOException {
        File file = new File(RecordService.getRecordPath(), name);
        // The record directory may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return file;
    }

    private static boolean logged(String text) {
        // Scans every message Robolectric's log has captured since the last clear.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Picks out the result dialog among the shown dialogs by its play_again button; it returns
     * null once that dialog is closed.
     */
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
            // The user is reused if the mobile number already exists and created otherwise. The
            // returned token is not stored in the app's prefs.
            return server.store.signIn(user != null ? user : server.store.newUser(mobile));
        }
    }

    /**
     * Returns the live seed object, so callers that change it change the shared seed and must lock
     * and restore it; an unknown dmId fails the test.
     */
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
            // The round appended last, which is the one the latest start or catch created; this
            // throws if no round exists yet.
            return server.store.rounds.get(server.store.rounds.size() - 1);
        }
    }

    private GameSocket.Client connection(int dmId) {
        synchronized (server.store) {
            // Rooms are named "machine-" plus the dmId, and the player is matched by identity, so
            // onlookers signed in as other users are skipped.
            return server.socket.clients("machine-" + dmId).stream().filter(c -> c.user == player).findFirst()
                    .orElse(null);
        }
    }

    private int inRoom(int dmId) {
        synchronized (server.store) {
            // Counts every client in the room, onlookers included.
            return server.socket.clients("machine-" + dmId).size();
        }
    }

    private static String texts(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row of the comment list is taken to be a TextView.
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    /** Lets the app's clock and the real one run together until the condition holds. */
    private static void play(BooleanSupplier done) {
        // The condition gets 10 s of real time; each failed check advances the looper another 20
        // ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            run(20);
        }
    }

    private static void run(long millis) {
        // Advances in 20 ms steps rounded up: run(300) is 15 steps, that is 300 ms of looper time
        // and about 150 ms of real sleep, and run(1) still runs one step.
        for (long ran = 0; ran < millis; ran += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives the socket and server threads time to deliver what the next
                // looper step will handle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
