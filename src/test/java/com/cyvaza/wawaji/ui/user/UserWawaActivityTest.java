/*
 * Tests the prize list, detail, exchange and delivery screens end to end, and holds helpers that
 * the other screen tests import. Each test signs in a fresh user, whom the server seeds with
 * prizes. Some tests first append won rounds to the shared store with caught, then read lists
 * through LoadMoreAdapter items and tap rows found by adapter position. Every change to
 * server.store here is made under its lock. click turns ButterKnife's static debounce flag back on
 * around each tap, and open taps a view, checks which activity it started and builds that
 * activity.
 */
package com.cyvaza.wawaji.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ExpressListEntity;
import com.cyvaza.wawaji.core.bo.ReceiperEntity;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.ui.activitys.game.RechargeActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.user.fragments.UserWawaFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserWawaPKFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GameSettingsPrefs;
import unnamed.LoginPrefs;
import unnamed.LoadMoreAdapter;
import unnamed.UserInfoPrefs;
import wawaji.server.StubServer;
import wawaji.server.User;

/** The prize screens against the stand-in server: each test signs in a new user with the seeded prizes. */
@RunWith(RobolectricTestRunner.class)
public class UserWawaActivityTest {
    /**
     * Every test instance reads the server from Backend once, and its store is only changed inside
     * synchronized blocks.
     */
    private final StubServer server = Backend.server();

    /** The session stays in the app's prefs singleton: screens of later tests would find a signed-in user. */
    @After
    public void signOut() {
        LoginPrefs.getInstance().clear();
    }

    @Test
    public void tabsListPrizesWithPagingSelectAndSelectAll() {
        User user = Backend.signIn(13950000001L);
        // Ten extra rounds plus the three seeded prizes give 13 singles: the first page shows 10,
        // and scrolling to position 10 loads the other 3.
        caught(user, 101, 10);
        UserWawaActivity activity = Robolectric.buildActivity(UserWawaActivity.class).setup().get();
        RecyclerView singles = list(activity, UserWawaFragment.class);
        Backend.await(() -> items(singles) == 10);
        singles.scrollToPosition(10);
        Backend.await(() -> items(singles) == 13);

        // Tapping one row's box selects 1, and select all must then count rows from both loaded
        // pages.
        row(singles, 0).findViewById(R.id.unselect_wawa).performClick();
        assertEquals("已选: 1 个", text(activity, R.id.selectCount));
        click(activity.findViewById(R.id.select_layout));
        assertEquals("已选: 12 个", text(activity, R.id.selectCount)); // the shipped one is not selectable

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The PK tab has one seeded prize, and select all there counts only that tab's 1.
        RecyclerView babies = list(activity, UserWawaPKFragment.class);
        Backend.await(() -> items(babies) == 1);
        click(activity.findViewById(R.id.select_layout));
        assertEquals("已选: 1 个", text(activity, R.id.selectCount));
    }

    @Test
    public void retryAfterFailedLoadMoreKeepsTheFirstPage() {
        User user = Backend.signIn(13950000008L);
        caught(user, 101, 10);
        JsonObject oldest;
        synchronized (server.store) {
            oldest = server.store.rounds.stream().filter(r -> r.get("uId").getAsInt() == user.uId).findFirst().get();
            oldest.addProperty("dollId", 999); // an unknown doll: the second page fails
        }
        UserWawaActivity activity = Robolectric.buildActivity(UserWawaActivity.class).setup().get();
        RecyclerView singles = list(activity, UserWawaFragment.class);
        // The first page still loads its 10 items; the scroll that asks for the next page shows
        // the error view instead.
        Backend.await(() -> items(singles) == 10);
        singles.scrollToPosition(10);
        Backend.await(() -> errorView(singles) != null);
        // The doll is restored before the retry, so the retried request succeeds.
        synchronized (server.store) {
            oldest.addProperty("dollId", 101);
        }
        errorView(singles).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the retry waits 300 ms
        // The error view goes away once the retry runs, and scrolling again reaches 13 = 10 + 3,
        // so the first page's rows were kept and not added twice.
        Backend.await(() -> errorView(singles) == null);
        singles.scrollToPosition(10);
        Backend.await(() -> items(singles) == 13);
    }

    @Test
    public void exchangeFromTheRowAddsTheCoins() {
        User user = Backend.signIn(13950000002L);
        UserInfoPrefs.getInstance().setPunchCardAddTime(System.currentTimeMillis());
        GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Opening the mine tab and idling the looper adds its fragment under the tag mine, and the
        // new user's coin text there starts at 100.
        main.findViewById(R.id.home_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView mineCoins = main.getSupportFragmentManager().findFragmentByTag("mine").getView()
                .findViewById(R.id.game_money_text);
        Backend.await(() -> "100".equals(mineCoins.getText().toString()));
        UserWawaActivity activity = Robolectric.buildActivity(UserWawaActivity.class).setup().get();
        RecyclerView singles = list(activity, UserWawaFragment.class);
        Backend.await(() -> items(singles) == 3);
        // Exchanging the first row and confirming takes the user from 100 to 160 coins, and that
        // row's withType becomes 1.
        row(singles, 0).findViewById(R.id.exchangeWawa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        Backend.await(() -> user.coins == 160);
        Backend.await(() -> ((WawaEntityWrap) items(singles, 0)).getWawaEntity().getWithType() == 1);
        assertEquals(activity.getString(R.string.exchage_wawabi), text(row(singles, 0), R.id.type));
        Backend.await(() -> "160".equals(mineCoins.getText().toString())); // the answer's event refreshes the balance

        // a PK exchange's answer carries no event read by the app: the mine tab fetches the balance when back on it
        controller.pause();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView babies = list(activity, UserWawaPKFragment.class);
        Backend.await(() -> items(babies) == 1);
        row(babies, 0).findViewById(R.id.exchangeWawa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        // The PK prize adds 150 more, from 160 to 310.
        Backend.await(() -> user.coins == 310);
        controller.resume();
        Backend.await(() -> "310".equals(mineCoins.getText().toString()));
    }

    @Test
    public void detailShowsStateKeepDaysTrackingNumberAndExchanges() {
        User user = Backend.signIn(13950000005L);
        UserWawaActivity list = Robolectric.buildActivity(UserWawaActivity.class).setup().get();
        RecyclerView singles = list(list, UserWawaFragment.class);
        Backend.await(() -> items(singles) == 3);

        // Row 2 is the seeded shipped prize: its detail shows the delivered state and a tracking
        // code starting with SF, and the copy control puts that code on the clipboard.
        WawaDetailActivity shipped = open(list, WawaDetailActivity.class,
                row(singles, 2).findViewById(R.id.content_layout));
        assertEquals(shipped.getString(R.string.alerady_deliver), text(shipped, R.id.wawa_state_text));
        String code = text(shipped, R.id.express_code);
        assertTrue(code.startsWith("SF"));
        click(shipped.findViewById(R.id.copy_service_mail));
        ClipboardManager clipboard = (ClipboardManager) shipped.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        WawaDetailActivity stored = open(list, WawaDetailActivity.class,
                row(singles, 0).findViewById(R.id.content_layout));
        assertEquals("已寄存 1 天,还可以寄存 14 天", text(stored, R.id.global_time));
        // Exchanging from the detail gives the same 100 to 160 as exchanging from the row, and the
        // detail's state text switches to the exchanged string.
        click(stored.findViewById(R.id.exchangeWawa));
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        Backend.await(() -> user.coins == 160);
        Backend.await(() -> stored.getString(R.string.exchage_wawabi).equals(text(stored, R.id.wawa_state_text)));
    }

    @Test
    public void deliveryWithoutAddressPicksOneShowsARefusalAndPaysThePostage() {
        User user = Backend.signIn(13950000003L);
        // The address exists on the server, but the default express in prefs is emptied, so the
        // delivery screen starts without an address and the user has to pick one from the book.
        address(user);
        UserInfoPrefs.getInstance().setDefaultExpress("");
        UserWawaActivity list = Robolectric.buildActivity(UserWawaActivity.class).setup().get();
        RecyclerView singles = list(list, UserWawaFragment.class);
        Backend.await(() -> items(singles) == 3);
        DeliverWawaActivity deliver = open(list, DeliverWawaActivity.class,
                row(singles, 0).findViewById(R.id.deliverOneWawa));

        click(deliver.findViewById(R.id.add_address));
        // The book is built from the intent the delivery screen started, extras included. Tapping
        // the row ends it with a result, and the test hands that result back with receiveResult.
        Intent pick = shadowOf(deliver).getNextStartedActivity();
        AddressManagerActivity book = Robolectric.buildActivity(AddressManagerActivity.class, pick).setup().get();
        RecyclerView addresses = (RecyclerView) book.findViewById(R.id.recycler_view);
        Backend.await(() -> items(addresses) == 1);
        row(addresses, 0).findViewById(R.id.select_address_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the pick shows 200 ms
        assertTrue(book.isFinishing());
        shadowOf(deliver).receiveResult(pick, Activity.RESULT_OK, shadowOf(book).getResultIntent());

        // The postage reads 20, and the screen has cached a balance of 100.
        Backend.await(() -> text(deliver, R.id.deliver_money).contains(" 20 ")
                && UserInfoPrefs.getInstance().getMoney() == 100);
        synchronized (server.store) {
            user.coins = 10; // spent elsewhere after the screen read the balance: the server refuses the order
        }
        // The first send is refused by the server with 游戏币不足, although the cached 100 covers the
        // postage. The second send, after the balance is set back to 100, succeeds and leaves 100
        // − 20 = 80.
        click(deliver.findViewById(R.id.send_wawa_button));
        Backend.await(() -> "游戏币不足".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store) {
            user.coins = 100;
        }
        click(deliver.findViewById(R.id.send_wawa_button));
        Backend.await(deliver::isFinishing);
        assertEquals(80, user.coins);
        // The list row the delivery started from changes to withType 2 without reloading the list
        // screen.
        Backend.await(() -> ((WawaEntityWrap) items(singles, 0)).getWawaEntity().getWithType() == 2);
    }

    @Test
    public void tooFewCoinsForThePostageOpensTheRechargePrompt() {
        User user = Backend.signIn(13950000004L);
        // The default express is stored as the JSON of a ReceiperEntity built from the server's
        // address, so the delivery screen starts with an address and only the balance is tested.
        UserInfoPrefs.getInstance().setDefaultExpress(new Gson().toJson(
                new ReceiperEntity(new Gson().fromJson(address(user), ExpressListEntity.ListBean.class))));
        synchronized (server.store) {
            user.coins = 10;
        }
        UserWawaActivity list = Robolectric.buildActivity(UserWawaActivity.class).setup().get();
        RecyclerView singles = list(list, UserWawaFragment.class);
        Backend.await(() -> items(singles) == 3);
        DeliverWawaActivity deliver = open(list, DeliverWawaActivity.class,
                row(singles, 0).findViewById(R.id.deliverOneWawa));
        Backend.await(() -> text(deliver, R.id.deliver_money).contains(" 20 ")
                && UserInfoPrefs.getInstance().getMoney() == 10);

        // The recharge prompt is checked right after the tap with no await, so the screen decides
        // from its cached balance of 10 against the postage of 20, and confirming starts
        // RechargeActivity.
        click(deliver.findViewById(R.id.send_wawa_button));
        assertEquals(deliver.getString(R.string.is_need_recharge),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.title), 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(deliver).getNextStartedActivity().getComponent().getClassName());
    }

    /** An address in the user's book on the server, as the address screens add it. */
    static JsonObject address(User user) {
        JsonObject address = new JsonObject();
        // uadsId is 500000 plus the user id, so each user's address gets its own id; for example,
        // user 10005 gets 510005.
        address.addProperty("uadsId", 500000 + user.uId);
        for (String[] field : new String[][] {{"name", "王小明"}, {"phone", "13950000099"}, {"address", "长安街1号"},
                {"province", "110000"}, {"provinceName", "北京市"}, {"city", "110100"}, {"cityName", "北京市"},
                {"county", "110101"}, {"countyName", "东城区"}, {"qq", ""}, {"email", ""}}) {
            address.addProperty(field[0], field[1]);
        }
        // The address is added under the store lock, and the returned object is the one the server
        // holds, so a test can watch it change.
        synchronized (Backend.server().store) {
            user.addresses.add(address);
        }
        return address;
    }

    /** Caught rounds of this doll, newer than the seeded ones, as the game appends them. */
    private void caught(User user, int dollId, int count) {
        synchronized (server.store) {
            for (int i = 0; i < count; i++) {
                JsonObject round = new JsonObject();
                // Each dcrId is one more than the largest id in the store, computed inside the
                // loop so the count rounds get distinct, increasing ids; in an empty store the
                // first id is 1.
                int dcrId = server.store.rounds.stream().mapToInt(r -> r.get("dcrId").getAsInt()).max().orElse(0) + 1;
                round.addProperty("dcrId", dcrId);
                round.addProperty("uId", user.uId);
                round.addProperty("dmId", 1);
                round.addProperty("dollId", dollId);
                round.addProperty("result", 1);
                round.addProperty("time", System.currentTimeMillis() / 1000);
                server.store.rounds.add(round);
            }
        }
    }

    /**
     * A click on a view that ButterKnife binds: its DebouncingOnClickListener drops every click until a runnable it
     * posts re-enables them, and a test that ends before the main looper runs that leaves them off for the next.
     */
    static void click(View view) {
        // The first call clears a disabled state left by an earlier tap, and the second undoes the
        // disable this tap causes, because the runnable that would re-enable clicks may not run
        // before the next tap.
        enableClicks();
        view.performClick();
        enableClicks();
    }

    private static void enableClicks() {
        try {
            // enabled is a static field, so set(null, true) re-enables every
            // DebouncingOnClickListener at once.
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the test fails here instead of later taps being
            // dropped without notice.
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, Class<T> type, View click) {
        // performClick runs without the debounce reset, and the class check fails the test if the
        // tap started some other screen, before that screen is built from the started intent.
        click.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RecyclerView list(UserWawaActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Counts the items loaded into the adapter, not child views, so rows that are not yet laid out
     * still count.
     */
    static int items(RecyclerView list) {
        return ((LoadMoreAdapter) list.getAdapter()).getItems().size();
    }

    private static Object items(RecyclerView list, int position) {
        return ((LoadMoreAdapter) list.getAdapter()).getItems().get(position);
    }

    /**
     * The list scrolls first because a view holder exists only for laid-out positions; the await
     * then polls until layout has produced it.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id), 0);
    }

    /**
     * An id of 0 means the view passed in is itself the TextView; text(Activity, id) relies on
     * this after its own lookup.
     */
    static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    /** The list's "retry" error text in its MultiStateView, when it shows. */
    private static View errorView(RecyclerView list) {
        // The retry text is searched from the multi_state_view ancestor and not from the list, so
        // the search walks up the list's parents to reach that ancestor.
        View state = list;
        while (state.getId() != R.id.multi_state_view) {
            state = (View) state.getParent();
        }
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText collects views whose text contains 点击重试, and an empty result means no
        // error is showing, so the method returns null.
        state.findViewsWithText(found, "点击重试", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
