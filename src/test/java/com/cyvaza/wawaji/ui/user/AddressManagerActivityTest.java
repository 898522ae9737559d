/*
 * Drives the address book screens through Robolectric against the server that Backend runs, and
 * checks both the app's widgets and the server's User record. Each test signs in a fresh mobile
 * number and builds AddressManagerActivity. It reaches AddReceiperActivity through
 * UserWawaActivityTest.open, which clicks a view and builds the activity that click started.
 * Backend.await polls until the server's answers have reached the screen, and the After method
 * clears LoginPrefs so the next test starts signed out.
 */
package com.cyvaza.wawaji.ui.user;

import static com.cyvaza.wawaji.ui.user.UserWawaActivityTest.click;
import static com.cyvaza.wawaji.ui.user.UserWawaActivityTest.items;
import static com.cyvaza.wawaji.ui.user.UserWawaActivityTest.open;
import static com.cyvaza.wawaji.ui.user.UserWawaActivityTest.row;
import static com.cyvaza.wawaji.ui.user.UserWawaActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginPrefs;
import wawaji.server.User;

/** The address book against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    /** The session stays in the app's prefs singleton: screens of later tests would find a signed-in user. */
    @After
    public void signOut() {
        LoginPrefs.getInstance().clear();
    }

    @Test
    public void addsAnAddressWithTheCityPickerAndRefusesEmptyFields() {
        // signIn returns the server's own User object, so its addresses list can be read directly
        // later to see what the app saved.
        User user = Backend.signIn(13950000006L);
        AddressManagerActivity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        // The add action is the text view in the toolbar's right menu container, and the test
        // waits until it is shown before opening the form through it.
        View add = book.getToolbar().getRightMenuContainer().findViewById(R.id.text);
        Backend.await(add::isShown);
        AddReceiperActivity form = open(book, AddReceiperActivity.class, add);
        View save = form.getToolbar().getRightMenuContainer().getChildAt(0);
        // Saving a form with every field empty must be refused, and the latest toast must be the
        // name-empty message.
        save.performClick();
        assertEquals(form.getString(R.string.namenot_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.name_edit)).setText("李小红");
        ((EditText) form.findViewById(R.id.phone_edit)).setText("13950000006");
        // The address row is tapped through click(), which turns ButterKnife's debounce flag back
        // on around the tap, so the earlier save click cannot swallow this one.
        click(form.findViewById(R.id.address_layout));
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the city picker with its default choice fills the address text with 北京市北京市东城区,
        // which the next await checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "北京市北京市东城区".equals(text(form, R.id.addressText)));
        ((EditText) form.findViewById(R.id.detail_address)).setText("长安街1号院");
        // The same save view is tapped again, and now every field is filled, so the form submits
        // and the book should list exactly one address.
        save.performClick();

        RecyclerView addresses = (RecyclerView) book.findViewById(R.id.recycler_view);
        Backend.await(() -> items(addresses) == 1);
        // The server's stored JSON is checked directly: name, countyName and address are joined
        // with spaces and compared in one assertion.
        JsonObject stored = user.addresses.get(0);
        assertEquals("李小红 东城区 长安街1号院", stored.get("name").getAsString() + " "
                + stored.get("countyName").getAsString() + " " + stored.get("address").getAsString());
    }

    @Test
    public void editsAndLongPressDeletesAnAddress() {
        User user = Backend.signIn(13950000007L);
        // address() puts one address straight into the server's book before the screen loads, so
        // the list starts with one row, and it returns the server's JSON object itself.
        JsonObject stored = UserWawaActivityTest.address(user);
        AddressManagerActivity book = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView addresses = (RecyclerView) book.findViewById(R.id.recycler_view);
        Backend.await(() -> items(addresses) == 1);

        // Tapping the row's select layout opens the filled form for that address, and only the
        // name is changed.
        AddReceiperActivity form = open(book, AddReceiperActivity.class,
                row(addresses, 0).findViewById(R.id.select_address_layout));
        ((EditText) form.findViewById(R.id.name_edit)).setText("王大明");
        // The first await sees the edit in the server's own JSON object, which was updated in
        // place; the second sees the book row reloaded with the new receiver label.
        form.getToolbar().getRightMenuContainer().getChildAt(0).performClick();
        Backend.await(() -> "王大明".equals(stored.get("name").getAsString()));
        Backend.await(() -> text(row(addresses, 0), R.id.receiper).equals("收货人:王大明"));

        // A long press shows a confirmation dialog, and tapping its ok view must empty both the
        // list and the server's address book.
        row(addresses, 0).findViewById(R.id.select_address_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Backend.await(() -> items(addresses) == 0);
        assertEquals(0, user.addresses.size());
    }
}
