package com.cyvaza.wawaji.ui.activitys.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.Views;
import com.google.gson.JsonObject;

import java.time.Duration;

import wawaji.server.StubServer;

/** Test support for the home screens: finding tiles and texts, a played round, the status poll. */
public final class HomeScreens {

    /** The machine tile (card) that shows this doll's name, or null. */
    public static View tile(View list, String name) {
        View view = Views.withText(list, name);
        while (view != null && view.getId() != R.id.card_view) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A round this user played and caught on machine 2, as a game adds it. */
    public static void addCatch(int uId) {
        StubServer server = Backend.server();
        synchronized (server.store) {
            JsonObject round = new JsonObject();
            round.addProperty("dcrId", server.store.nextDcrId());
            round.addProperty("uId", uId);
            round.addProperty("dmId", 2);
            round.addProperty("dollId", 102);
            round.addProperty("result", 1);
            round.addProperty("time", System.currentTimeMillis() / 1000);
            server.store.rounds.add(round);
        }
    }

    /** Machine 1 goes into maintenance: after 10 s the list's poll dims its tile. */
    public static void pollDimsAMachineInMaintenance(View list) {
        JsonObject duck = Backend.server().store.seed.getAsJsonArray("machines").get(0).getAsJsonObject();
        duck.addProperty("status", 0);
        try {
            // each answer sets the next poll 10 s on, maybe after a jump of the clock: it runs on while waiting
            Backend.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return tile(list, "小黄鸭") != null && tile(list, "小黄鸭").getAlpha() == 0.5f;
            });
        } finally {
            duck.addProperty("status", 1);
        }
    }
}
