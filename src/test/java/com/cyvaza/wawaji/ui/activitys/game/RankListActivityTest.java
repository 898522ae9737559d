/*
 * These Robolectric tests seed the shared stub backend with one day of play and check that the
 * rank screens and the doll fragments show it in the right order. played() signs in two accounts
 * and gives them 50 catches between them, 30 for first and 20 for me, plus one PK win worth 200
 * coins for me. Each test then builds an activity, or hosts a fragment, and polls Backend.await
 * until the expected text appears, because the lists load from the server asynchronously.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.Views;
import com.cyvaza.wawaji.core.bo.DollInfoEntity;
import com.cyvaza.wawaji.ui.activitys.game.fragments.CaughtRankListFragment;
import com.cyvaza.wawaji.ui.activitys.game.fragments.DollInfoFragment;
import com.cyvaza.wawaji.ui.activitys.game.fragments.RecentCaughtListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wawaji.server.Store;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {
    /**
     * Owns 30 of the seeded catches, so it should rank first on every single-play list.
     */
    private User first;
    /**
     * Owns the other 20 catches and the only PK win; the share check expects this account's uId in
     * the invite code.
     */
    private User me;

    /** Today the first player caught 30 ducks, the signed-in one 20 and won a PK prize worth 200 coins. */
    @Before
    public void played() {
        first = Backend.signIn(13970000031L);
        me = Backend.signIn(13970000032L);
        Store store = Backend.server().store;
        // today's rounds also when the run starts just after midnight (the Day and Week ranks count from 0:00)
        long now = Math.max(System.currentTimeMillis() / 1000,
                java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() + 50);
        // The store is shared with the stub server's threads, so the check and all the writes
        // happen under its lock.
        synchronized (store) {
            // Round 9700100 marks a store that is already seeded, so running played() again on the
            // same store adds no duplicates.
            if (!store.rounds.stream().anyMatch(r -> r.get("dcrId").getAsInt() == 9700100)) {
                // only these rounds: not the prizes a new account starts with
                store.rounds.removeIf(r -> r.get("uId").getAsInt() == first.uId || r.get("uId").getAsInt() == me.uId);
                for (int i = 0; i < 50; i++) {
                    JsonObject round = new JsonObject();
                    round.addProperty("dcrId", 9700100 + i);
                    // i from 0 to 29 goes to first and 30 to 49 goes to me, which gives the 30 and
                    // 20 that the rank texts assert.
                    round.addProperty("uId", i < 30 ? first.uId : me.uId);
                    round.addProperty("dmId", 1);
                    // The same doll as the duck entity in the fragment test, so its catcher and
                    // latest-catch lists pick these rounds up.
                    round.addProperty("dollId", 101);
                    round.addProperty("result", 1);
                    // Rounds are stamped from now - 50 to now - 1. If the run starts at 00:00:10,
                    // now is lifted to 0:00:50, so the earliest round lands exactly at 0:00:00 and
                    // still counts as today.
                    round.addProperty("time", now - 50 + i);
                    store.rounds.add(round);
                }
                JsonObject won = new JsonObject();
                won.addProperty("rasId", 9700150);
                won.addProperty("uId", me.uId);
                // extMoney 200 is the value the PK tab is expected to show as "赢得奖品价值 200币".
                won.add("racInfo", new Gson().toJsonTree(java.util.Collections.singletonMap("extMoney", 200)));
                won.addProperty("result", 3);
                won.addProperty("time", now);
                store.pkRounds.add(won);
            }
        }
    }

    @Test
    public void singleAndPkTabsRankByDayAndWeek() {
        // setup() drives create, start and resume, so the day tab starts loading before the first
        // await.
        RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class).setup().get();
        Backend.await(() -> Views.text(ranks).contains(first.nickName));
        String shown = Views.text(ranks);
        // Passing the shown text as the message puts the whole screen in the failure report;
        // first's block must come before me's block.
        assertTrue(shown, shown.indexOf(first.nickName + "\n抓中30只") < shown.indexOf(me.nickName + "\n抓中20只"));
        assertTrue(shown, shown.contains("第2名\n" + me.nickName + "\n抓中20只"));

        // Every seeded round falls in today, so the week ranking must keep the same order.
        ranks.findViewById(R.id.segmented_item_week).performClick();
        Backend.await(() -> Views.text(ranks).contains("第2名\n" + me.nickName + "\n抓中20只"));

        ((ViewPager) ranks.findViewById(R.id.view_pager)).setCurrentItem(1);
        Backend.await(() -> Views.text(ranks).contains("第1名\n" + me.nickName + "\n赢得奖品价值 200币"));
    }

    @Test
    public void singleAndPkRankScreensShowOneRankEachAndShare() {
        SingleRankActivity single = Robolectric.buildActivity(SingleRankActivity.class).setup().get();
        Backend.await(() -> Views.text(single).contains(first.nickName + "\n抓中30只"));
        // The first item on the toolbar's right opens the share dialog.
        single.getToolbar().getRightMenuContainer().getChildAt(0).performClick();
        String more = single.getString(R.string.share_more);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // RecyclerView binds only the rows it lays out, so scrolling to the last row makes the
        // "more" entry exist before it is searched for.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        Backend.await(() -> Views.find(ShadowDialog.getLatestDialog().getWindow(), more) != null);
        ((View) Views.find(ShadowDialog.getLatestDialog().getWindow(), more).getParent()).performClick();
        Backend.await(() -> shadowOf(single).peekNextStartedActivity() != null);
        // The shared text must end with the invite link, whose code is W followed by the signed-in
        // user's uId.
        assertTrue(shadowOf(single).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("page/invite?code=W" + me.uId));
        // PkRankActivity reads the user to show from the "uid" extra.
        Activity pk = Robolectric.buildActivity(PkRankActivity.class,
                new Intent().putExtra("uid", me.uId)).setup().get();
        Backend.await(() -> Views.text(pk).contains(me.nickName + "\n赢得奖品价值 200币"));
    }

    @Test
    public void dollFragmentsShowTheDollItsCatchersAndLatestCatches() {
        DollInfoEntity duck = new Gson().fromJson(
                "{\"dollId\": 101, \"name\": \"小黄鸭\", \"imageList\": [\"a.png\", \"b.png\"]}", DollInfoEntity.class);
        Activity info = host(new DollInfoFragment(), duck);
        Backend.await(() -> Views.text(info).contains("小黄鸭"));
        Activity catchers = host(new CaughtRankListFragment(), duck);
        Backend.await(() -> Views.text(catchers).contains(first.nickName));
        // Catchers are listed by count, so first, with 30 catches, comes above me, with 20.
        assertTrue(Views.text(catchers).indexOf(first.nickName) < Views.text(catchers).indexOf(me.nickName));
        Activity recent = host(new RecentCaughtListFragment(), duck);
        Backend.await(() -> Views.text(recent).contains(me.nickName));
    }

    /**
     * Passes the doll entity under the "dollId" key, which each of the three fragments reads.
     * commitNow adds the fragment synchronously, so its view exists once this returns.
     */
    private static Activity host(Fragment fragment, DollInfoEntity doll) {
        Bundle args = new Bundle();
        args.putSerializable("dollId", doll);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
