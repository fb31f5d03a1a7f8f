/*
 * Robolectric end-to-end tests that drive the customer app through its screens: choosing and
 * saving delivery addresses, finding nearby shops by location, by map search or by name, picking a
 * favourite shop, and placing orders paid in cash or online. Each test signs in a fresh customer
 * through App, taps views by id, and waits on App.waitFor until the expected fragment, dialog or
 * text appears, because much of the app's work finishes later on the main looper. The private
 * helpers below walk view trees and Robolectric's list of shown dialogs to find what to tap.
 * PuneGeocoder and MediaStoreWithOnePicture replace the platform geocoder and media store with
 * fixed answers. The tests that pay online swap the static Checkout.gateway and always restore it
 * in a finally block, so the swap cannot leak into later tests.
 */
package com.selmero.genericartmedicine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import backend.Billing;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.selmero.genericartmedicine.fragment.AddressFragment;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.fragmentCartProductList;
import com.selmero.genericartmedicine.fragment.fragmentOrderSubmitted;
import com.selmero.genericartmedicine.fragment.fragmentPaymentOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, shops and placing an order. */
@RunWith(AppTestRunner.class)
public class CheckoutJobsTest {

    @Test
    @Config(shadows = CheckoutJobsTest.PuneGeocoder.class)
    public void addressesFromTheCart() {
        // App.newMobile gives each test its own new customer, so the account starts with no
        // address, no favourite shop and an empty cart.
        MainFragment main = App.signIn(App.newMobile(), "Meera Joshi");
        cartWithProduct(main, "Paracetamol 500 mg Tablet");
        // a new customer has no address: the cart opens the address sheet, which offers to add one
        App.waitFor("the address sheet", () -> sheet(main) != null && sheetView(main) != null
                && ((TextView) sheetView(main).findViewById(R.id.ok_text)).getText().toString().equals("Add Address"));
        // While the sheet is labelled "Add Address", its ok_text button opens the list of ways to
        // add one instead of confirming a choice.
        clickItem(sheetView(main).findViewById(R.id.ok_text), "2. Set Manually");
        App.waitFor("the address form", () -> main.findViewById(R.id.btn_save_address) != null);
        ((EditText) main.findViewById(R.id.et_address_full)).setText("7 Lake View, Baner Road");
        main.findViewById(R.id.btn_save_address).performClick();
        // With only the full address typed, saving is refused and the aad_required toast shows, so
        // city, pincode and state must all be filled before the form is accepted.
        assertEquals(main.getString(R.string.aad_required), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_address_city)).setText("Pune");
        ((EditText) main.findViewById(R.id.et_address_pincode)).setText("411045");
        ((EditText) main.findViewById(R.id.et_address_state)).setText("Maharashtra");
        main.findViewById(R.id.btn_save_address).performClick();
        // The cart joins the saved parts as "full, city, pincode", which is why this check and the
        // later ones match on that comma-separated string.
        App.waitFor("the cart with the new address", () -> fragment(main) instanceof fragmentCartProductList
                && App.shows(main, "7 Lake View, Baner Road, Pune, 411045"));

        // one more from the current location
        grantLocation(18.5074, 73.8077);
        // The sheet has to be reopened by hand here: once an address exists, the cart no longer
        // raises it by itself.
        openSheet(main);
        App.waitFor("the address list", () -> App.shows(sheetView(main), "7 Lake View"));
        clickItem(sheetView(main).findViewById(R.id.add_address), "1. Set Location");
        // Worked example: latitude 18.5074 is not above 18.55, so PuneGeocoder answers with the
        // Kothrud address and the form is filled from it; a non-empty full-address field shows the
        // lookup has finished.
        App.waitFor("the form filled from the location", () -> main.findViewById(R.id.et_address_full) != null
                && ((EditText) main.findViewById(R.id.et_address_full)).getText().length() > 0);
        main.findViewById(R.id.btn_save_address).performClick();
        App.waitFor("the cart with the located address", () -> fragment(main) instanceof fragmentCartProductList
                && App.shows(main, "Paud Road, Kothrud, Pune, 411038"));

        // delete the first, choose the other: the cart shows the chosen one
        openSheet(main);
        App.waitFor("both addresses", () -> App.shows(sheetView(main), "7 Lake View") && App.shows(sheetView(main), "Paud Road"));
        // Only the row whose text contains this address is searched for its delete icon, so the
        // other address is left alone.
        find(sheetView(main), R.id.linear_row, "7 Lake View").findViewById(R.id.address_delete).performClick();
        clickButton("Are you sure you want to delete?", main.getString(android.R.string.yes));
        App.waitFor("the address deleted", () -> !App.shows(sheetView(main), "7 Lake View"));
        // No address is selected after the delete, so OK refuses with a toast and keeps the sheet
        // open.
        sheetView(main).findViewById(R.id.ok_text).performClick();
        assertEquals("Please Select at least One Address", ShadowToast.getTextOfLatestToast());
        find(sheetView(main), R.id.linear_row, "Paud Road").findViewById(R.id.rb_room).performClick();
        sheetView(main).findViewById(R.id.ok_text).performClick();
        App.waitFor("the sheet closed", () -> sheet(main) == null);
        // A fixed idle of just over a second lets delayed work finish, because the check that
        // follows is a single assertion rather than a wait.
        App.idle(1100);
        assertTrue(App.shows(main, "12 Paud Road, Kothrud, Pune, 411038"));
        // PuneGeocoder records any lookup made on the main looper, so this fails if the form
        // filled itself from the location on the screen's thread.
        assertFalse(PuneGeocoder.lookedUpOnTheMainThread);
    }

    @Test
    public void myAddresses() {
        MainFragment main = App.signIn(App.newMobile(), "Leela Nair");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Account);
        App.waitFor("the account", () -> main.findViewById(R.id.ac_address) != null);
        main.findViewById(R.id.ac_address).performClick();
        App.waitFor("my addresses", () -> fragment(main) instanceof AddressFragment && main.findViewById(R.id.address_lay).getVisibility() == View.VISIBLE);
        // In the account's address list the add_address button opens the same two-item list dialog
        // that the cart's sheet uses.
        clickItem(main.findViewById(R.id.add_address), "2. Set Manually");
        App.waitFor("the address form", () -> main.findViewById(R.id.btn_save_address) != null);
        ((EditText) main.findViewById(R.id.et_address_full)).setText("9 Temple Street");
        ((EditText) main.findViewById(R.id.et_address_city)).setText("Nashik");
        ((EditText) main.findViewById(R.id.et_address_pincode)).setText("4220");
        ((EditText) main.findViewById(R.id.et_address_state)).setText("Maharashtra");
        main.findViewById(R.id.btn_save_address).performClick();
        // Pincode "4220" has four digits and is refused with aad_pincode_invalid; the six-digit
        // value on the next line is accepted.
        assertEquals(main.getString(R.string.aad_pincode_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_address_pincode)).setText("422002");
        main.findViewById(R.id.btn_save_address).performClick();
        App.waitFor("the address listed", () -> fragment(main) instanceof AddressFragment && App.shows(main, "9 Temple Street, Nashik"));
        // listed only: the cart's chosen address is left alone
        assertEquals("", main.getSharedPreferences("ServiceUser", 0).getString("address", ""));
    }

    /**
     * Uses the platform geocoder as Robolectric provides it; only the location fix from
     * grantLocation is set up.
     */
    @Test
    public void findAShopByTheCurrentLocation() {
        MainFragment main = App.signIn(App.newMobile(), "Kiran Rao");
        grantLocation(18.5204, 73.8567);
        main.findViewById(R.id.searchNearByShop).performClick();
        Activity shops = App.next(main);
        // The dialog's location button starts the fix, and the fixed idle gives it time to arrive
        // before OK is tapped.
        clickInDialog(R.id.customDialogGetLatrLong);
        App.idle(3000);
        clickInDialog(R.id.customDialogOk);
        App.waitFor("the shops", () -> App.shows(shops, "Kothrud Generic Medicine Store"));

        // nearest first
        assertEquals("Shivajinagar Generic Medicine Store", texts(shops, R.id.getshop_store_name).get(0));
        RecyclerView.Adapter<?> list = ((RecyclerView) shops.findViewById(R.id.recylcerView_choose_shop)).getAdapter();
        // The adapter counts every shop, including rows not laid out on screen, whereas texts only
        // reads views that are shown.
        assertEquals(5, list.getItemCount());
        double last = 0;
        for (String km : texts(shops, R.id.getshop_store_km)) {
            // Each distance label ends in "KM" and is parsed after stripping it, for example
            // "2.5KM" becomes 2.5; starting last at 0 means each label must be zero or more and
            // never smaller than the one above it.
            double d = Double.parseDouble(km.replace("KM", ""));
            assertTrue(km, d >= last);
            last = d;
        }

        View first = find(shops.getWindow().getDecorView(), R.id.layout_getshop_item, "Shivajinagar");
        first.findViewById(R.id.getshop_store_mobile).performClick();
        // Robolectric does not launch started activities; getNextStartedActivity removes the
        // intent from the queue, so the map tap below reads its own intent and not the call's.
        Intent call = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100002", call.getDataString());
        first.findViewById(R.id.getshop_store_map).performClick();
        Intent map = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map link is checked only by its prefix, the shop's latitude, because the rest of the
        // coordinate string is built by the app.
        assertTrue(map.getDataString(), map.getDataString().startsWith("http://maps.google.com/maps?q=loc:18.5308"));
    }

    @Test
    @Config(shadows = CheckoutJobsTest.PuneGeocoder.class)
    public void findAShopByAPlacePickedOnTheMap() {
        MainFragment main = App.signIn(App.newMobile(), "Kiran Rao");
        grantLocation(18.5204, 73.8567);
        main.findViewById(R.id.searchNearByShop).performClick();
        AppCompatActivity shops = (AppCompatActivity) App.next(main);
        clickInDialog(R.id.customDialogEnterManually);
        App.waitFor("the map screen", () -> shops.findViewById(R.id.auto) != null);
        AutoCompleteTextView search = shops.findViewById(R.id.auto);
        // Android filters on a worker thread (the adapter waits there for the place search);
        // Robolectric filters on the calling thread, so the typed text is filtered from one.
        Filter filter = ((Filterable) search.getAdapter()).getFilter();
        // The filter runs on its own thread and is joined at once; the idle afterwards lets
        // results posted back to the main looper reach the adapter before item 0 is read.
        Thread worker = new Thread(() -> filter.filter("Baner"));
        worker.start();
        join(worker);
        App.idle(100);
        assertEquals("in-pune-baner", ((AutocompletePrediction) search.getAdapter().getItem(0)).getPlaceId());
        // The listener is invoked directly with null views, which mirrors choosing the first
        // suggestion.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The place's coordinates lie north of 18.55, so PuneGeocoder answers with the Baner
        // address.
        App.waitFor("the place's address", () -> App.shows(shops, "4 Baner Road, Baner"));
        shops.findViewById(R.id.confirm_location).performClick();
        Intent picked = shadowOf(shops).getNextStartedActivity();
        // The picked latitude travels as the string extra finallat; 18.559 is above 18.55 and
        // matches the Baner answer.
        assertEquals("18.559", picked.getStringExtra("finallat"));
        // The intent has to be started by hand, again because Robolectric records started
        // activities without launching them.
        Activity near = App.start(picked);
        App.waitFor("the shops near the place", () -> App.shows(near, "Kothrud Generic Medicine Store"));
        // From this place the nearest shop differs from the one found from the device's own
        // location in the previous test.
        assertEquals("Aundh Generic Medicine Store", texts(near, R.id.getshop_store_name).get(0));
        // the lookups, which may wait on the network, kept off the screen's thread
        assertFalse(PuneGeocoder.lookedUpOnTheMainThread);
    }

    @Test
    public void theFavouriteShop() {
        MainFragment main = App.signIn(App.newMobile(), "Anil Kulkarni");
        cartWithProduct(main, "Paracetamol 500 mg Tablet");
        main.findViewById(R.id.checkout_button).performClick();
        // Checkout without a chosen address is refused with the cp_select_address toast, before
        // any shop question is asked.
        assertEquals(main.getString(R.string.cp_select_address), ShadowToast.getTextOfLatestToast());
        addAddressByHand(main);

        // no favourite yet: checkout asks for one, and SELECT opens the shop search
        main.findViewById(R.id.checkout_button).performClick();
        clickButton(main.getString(R.string.choose_fav_shop), "SELECT");
        Activity shops = App.next(main);
        clickInDialog(R.id.searchByShopName);
        App.waitFor("the shops", () -> App.shows(shops, "Kothrud Generic Medicine Store"));
        ((EditText) shops.findViewById(R.id.search_product)).setText("kothrud");
        App.waitFor("the shop found by name", () -> texts(shops, R.id.getshop_store_name).equals(Collections.singletonList("Kothrud Generic Medicine Store")));
        find(shops.getWindow().getDecorView(), R.id.layout_getshop_item, "Kothrud").findViewById(R.id.fav_img).performClick();
        // The favourite is checked through the ServiceUser preferences, where the shop's id is
        // stored under fav_shop.
        App.waitFor("the favourite saved", () -> "1".equals(main.getSharedPreferences("ServiceUser", 0).getString("fav_shop", "")));

        // changing it needs a reason
        ((EditText) shops.findViewById(R.id.search_product)).setText("aundh");
        App.waitFor("the other shop", () -> App.shows(shops, "Aundh Generic Medicine Store"));
        find(shops.getWindow().getDecorView(), R.id.layout_getshop_item, "Aundh").findViewById(R.id.fav_img).performClick();
        // Because a favourite already exists, tapping another shop's star first asks for
        // confirmation and then for a reason.
        clickButton(main.getString(R.string.sure_change_shop_alret), main.getString(android.R.string.yes));
        clickInDialog(R.id.buttonOk);
        // OK with no reason chosen or typed is refused with a toast; picking reason2 lets the
        // second OK go through.
        assertEquals("Choose Reason or Enter any Reason", ShadowToast.getTextOfLatestToast());
        clickInDialog(R.id.reason2);
        clickInDialog(R.id.buttonOk);
        // Waits for the change to be saved before leaving the shop list.
        App.idle(500);
        shops.onBackPressed();
        // Going back from the shop list opens a new MainFragment activity, so the later steps use
        // home rather than main.
        MainFragment home = (MainFragment) App.next(shops);
        App.waitFor("the dashboard", () -> home.findViewById(R.id.searchNearByShop) != null);

        // with a favourite, checkout goes straight to payment
        home.getSupportActionBar().getCustomView().findViewById(R.id.cartClick).performClick();
        App.waitFor("the cart", () -> fragment(home) instanceof fragmentCartProductList);
        // The free-delivery note can show each time the cart opens, so it is cleared again before
        // checkout.
        dismissFreeDeliveryNote();
        home.findViewById(R.id.checkout_button).performClick();
        // With a favourite saved, checkout skips the choose_fav_shop question and goes straight to
        // payment.
        App.waitFor("the payment screen", () -> fragment(home) instanceof fragmentPaymentOption);

        // the profile shows the changed favourite; removing it makes checkout ask again
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Account);
        App.waitFor("the account", () -> home.findViewById(R.id.changeProfile) != null);
        home.findViewById(R.id.changeProfile).performClick();
        App.waitFor("the favourite shop in the profile", () -> App.shows(home, "Aundh Generic Medicine Store"));
        home.findViewById(R.id.DeleteShop).performClick();
        clickInDialog(R.id.confirm_button);
        // The profile's addShop control becomes visible once the favourite is deleted, which shows
        // that it was cleared.
        App.waitFor("the shop removed", () -> home.findViewById(R.id.addShop).getVisibility() == View.VISIBLE);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
        App.waitFor("the dashboard", () -> fragment(home) instanceof HomeDashboardFragmet);
        home.getSupportActionBar().getCustomView().findViewById(R.id.cartClick).performClick();
        App.waitFor("the cart", () -> fragment(home) instanceof fragmentCartProductList);
        dismissFreeDeliveryNote();
        home.findViewById(R.id.checkout_button).performClick();
        // With the favourite gone, checkout again shows the choose_fav_shop dialog, as it did
        // before any shop was chosen.
        App.waitFor("checkout asking for a shop", () -> dialogShowing(home.getString(R.string.choose_fav_shop)) != null);
    }

    @Test
    public void placeAnOrderCashOnDelivery() throws Exception {
        MainFragment main = toPayment("Sunita Deshmukh");

        main.findViewById(R.id.payment_name).performClick();
        // Paying before a delivery method is picked is refused with the cp_select_delivery_method
        // toast.
        assertEquals(main.getString(R.string.cp_select_delivery_method), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.home_delivery).performClick();
        // below Rs. 500 the delivery charge is added; a new customer has no wallet money to use
        App.waitFor("the total with delivery", () -> App.shows(main, "+ 40") && App.shows(main, "52.00"));
        main.findViewById(R.id.cb_wallet).performClick();
        main.findViewById(R.id.cb_coins).performClick();
        // Both boxes stay unchecked after a tap, since the new customer has neither wallet money
        // nor coins to apply.
        assertFalse(((CheckBox) main.findViewById(R.id.cb_wallet)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.cb_coins)).isChecked());

        // a prescription from the image selector
        MediaStoreWithOnePicture.create();
        main.findViewById(R.id.upload_prescription).performClick();
        Intent selectorIntent = shadowOf(main).getNextStartedActivity();
        Activity selector = App.start(selectorIntent);
        ListView pictures = findList(selector.getWindow().getDecorView());
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        find(selector.getWindow().getDecorView(), View.NO_ID, "Done").performClick();
        // Robolectric does not return a result to the caller by itself, so the selector's result
        // code and intent are passed to main by hand.
        shadowOf(main).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        App.waitFor("the chosen picture", () -> App.shows(main, "Totally 1 images selected"));

        ((EditText) main.findViewById(R.id.order_note)).setText("Please ring the bell");
        // With rb_room1 chosen, the same btnNo confirmation submits the order directly; the
        // online-payment tests leave it unchosen and reach a payment activity instead.
        main.findViewById(R.id.rb_room1).performClick();
        main.findViewById(R.id.payment_name).performClick();
        clickInDialog(R.id.btnNo);
        App.waitFor("the order submitted", () -> fragment(main) instanceof fragmentOrderSubmitted);
        String number = ((TextView) main.findViewById(R.id.Order_no)).getText().toString();
        // The order number is "#" followed by digits only, for example "#1042".
        assertTrue(number, number.matches("#\\d+"));

        // the cart is empty now
        main.getSupportActionBar().getCustomView().findViewById(R.id.id_Home).performClick();
        // The toolbar's id_Home button opens a new MainFragment, so the empty cart is checked on
        // home.
        MainFragment home = (MainFragment) App.next(main);
        App.waitFor("the dashboard", () -> fragment(home) instanceof HomeDashboardFragmet && home.getSupportActionBar().getCustomView().findViewById(R.id.cartClick) != null);
        home.getSupportActionBar().getCustomView().findViewById(R.id.cartClick).performClick();
        // The relative_nodata view is shown when the cart has no items, which proves the order
        // emptied it.
        App.waitFor("the empty cart", () -> fragment(home) instanceof fragmentCartProductList
                && home.findViewById(R.id.relative_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payOnlineForAnOrder() {
        MainFragment main = toPayment("Rahul Pawar");
        main.findViewById(R.id.home_delivery).performClick();
        main.findViewById(R.id.payment_name).performClick();
        clickInDialog(R.id.btnNo);
        Activity pay = App.next(main);
        // the billing stand-in answers unpaid
        App.waitFor("the payment failure", () -> dialogWith(R.id.try_again) != null);
        Dialog failure = dialogWith(R.id.try_again);
        assertTrue(App.shows(failure.getWindow().getDecorView(), "Payment cancelled"));
        assertTrue(App.shows(failure.getWindow().getDecorView(), "Cancel"));

        // the customer tries again and pays (only a test can make the stand-in take a payment)
        JSONObject[] opened = new JSONObject[1];
        // The default gateway is saved so that the finally block can restore it even when a wait
        // or assertion fails.
        Checkout.Gateway unpaid = Checkout.gateway;
        Checkout.gateway = (activity, options) -> {
            opened[0] = options;
            payAtTheBank(activity, options);
        };
        try {
            failure.findViewById(R.id.try_again).performClick();
            App.waitFor("the payment status", () -> dialogWith(R.id.popupText) != null);
        } finally {
            Checkout.gateway = unpaid;
        }
        // Worked example: the checkout total shown as 52.00 reaches the gateway as the string
        // "5200", one hundred times the displayed sum.
        assertEquals("5200", opened[0].optString("amount"));
        assertEquals("Payment successful", ((TextView) dialogWith(R.id.popupText).findViewById(R.id.popupText)).getText().toString());
        // Confirming the status popup opens a new MainFragment that lists the customer's orders.
        clickInDialog(R.id.btnYes);
        MainFragment orders = (MainFragment) App.next(pay);
        // An order that has been paid shows its request number and no "Pay now" link.
        App.waitFor("the order, paid", () -> App.shows(orders, "Request No: ") && !App.shows(orders, "Pay now"));
    }

    @Test
    public void payNowForAPendingOrder() {
        MainFragment main = toPayment("Farah Shaikh");
        main.findViewById(R.id.home_delivery).performClick();
        main.findViewById(R.id.payment_name).performClick();
        clickInDialog(R.id.btnNo);
        Activity pay = App.next(main);
        // unpaid: the customer cancels and pays later
        clickInDialog(R.id.cancel);
        assertEquals(main.getString(R.string.payment_unsuccess), ((TextView) dialogWith(R.id.popupText).findViewById(R.id.popupText)).getText().toString());
        clickInDialog(R.id.btnYes);
        MainFragment orders = (MainFragment) App.next(pay);
        // The unpaid order is listed with a "Pay now" link that restarts payment later.
        App.waitFor("the pending order", () -> App.shows(orders, "Pay now"));

        Checkout.Gateway unpaid = Checkout.gateway;
        // Swapped only after the order is placed and cancelled, so the first attempt above still
        // meets the default gateway that takes no payment.
        Checkout.gateway = CheckoutJobsTest::payAtTheBank;
        try {
            find(orders.getWindow().getDecorView(), R.id.tv_payNow, "Pay now").performClick();
            Activity payNow = App.next(orders);
            App.waitFor("the payment status", () -> dialogWith(R.id.popupText) != null);
            assertEquals("Payment successful", ((TextView) dialogWith(R.id.popupText).findViewById(R.id.popupText)).getText().toString());
            clickInDialog(R.id.btnYes);
            MainFragment after = (MainFragment) App.next(payNow);
            App.waitFor("the order, paid", () -> App.shows(after, "Request No: ") && !App.shows(after, "Pay now"));
        } finally {
            Checkout.gateway = unpaid;
        }
    }

    @Test
    public void theCouponsScreenFromCheckout() {
        MainFragment main = toPayment("Vikram Singh");
        main.findViewById(R.id.couponLayout).performClick();
        // The new customer has no coupons, so the screen shows its empty-state text.
        App.waitFor("the coupons screen", () -> App.shows(main, "Sorry, No coupon available for this time"));
        main.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        // The back button must pop the coupons fragment, leaving exactly one fragment whose
        // container holds the payment screen.
        App.waitFor("back at checkout", () -> main.getSupportFragmentManager().getFragments().size() == 1
                && fragment(main) instanceof fragmentPaymentOption);
    }

    // ---- helpers ----

    /** A new customer with one product in the cart and an address, at checkout's payment screen. */
    private static MainFragment toPayment(String name) {
        // Each caller gets a fresh customer, a cart holding one product and a hand-typed address.
        MainFragment main = App.signIn(App.newMobile(), name);
        cartWithProduct(main, "Paracetamol 500 mg Tablet");
        addAddressByHand(main);
        // layout_date3 is tapped before checkout, ahead of the favourite-shop question.
        main.findViewById(R.id.layout_date3).performClick();
        main.findViewById(R.id.checkout_button).performClick();
        // SKIP leaves the customer without a favourite shop and still continues to payment.
        clickButton(main.getString(R.string.choose_fav_shop), "SKIP");
        App.waitFor("the payment screen", () -> fragment(main) instanceof fragmentPaymentOption);
        return main;
    }

    /** Test-only billing: the bank captures the payment order, and checkout reports success. */
    private static void payAtTheBank(Activity activity, JSONObject options) {
        // The gateway options carry the payment order id under order_id; capturing it in Billing
        // makes the order count as paid, and the success callback then runs the app's own success
        // path. The activity must implement PaymentResultWithDataListener, or the cast throws.
        Billing.capture(options.optString("order_id"));
        ((PaymentResultWithDataListener) activity).onPaymentSuccess("pay_test", new PaymentData(new JSONObject()));
    }

    /** A new customer's first address, typed in from the cart's address sheet. */
    private static void addAddressByHand(MainFragment main) {
        // Only fits a customer with no addresses yet, because ok_text opens the list of ways to
        // add an address only while the sheet reads "Add Address".
        openSheet(main);
        clickItem(sheetView(main).findViewById(R.id.ok_text), "2. Set Manually");
        App.waitFor("the address form", () -> main.findViewById(R.id.btn_save_address) != null);
        ((EditText) main.findViewById(R.id.et_address_full)).setText("3 Hill Road, Aundh");
        ((EditText) main.findViewById(R.id.et_address_city)).setText("Pune");
        ((EditText) main.findViewById(R.id.et_address_pincode)).setText("411007");
        ((EditText) main.findViewById(R.id.et_address_state)).setText("Maharashtra");
        main.findViewById(R.id.btn_save_address).performClick();
        App.waitFor("the cart with the address", () -> fragment(main) instanceof fragmentCartProductList
                && App.shows(main, "3 Hill Road, Aundh"));
        // The cart may show the note now that an address is set, and it would sit over the
        // checkout button.
        dismissFreeDeliveryNote();
    }

    /** The cart opens with a note on free delivery above a sum; the user skips it. */
    private static void dismissFreeDeliveryNote() {
        // Does not wait for the note: it is cleared only if it is already showing, and nothing
        // happens otherwise.
        Dialog note = dialogWith(R.id.btn_skip);
        if (note != null) {
            note.findViewById(R.id.btn_skip).performClick();
        }
    }

    /** The device's media store, holding one picture. */
    public static class MediaStoreWithOnePicture extends ContentProvider {
        /**
         * Shared by create and every provider method, so create must run before the selector
         * queries the store.
         */
        static File picture;

        static File create() throws IOException {
            picture = File.createTempFile("prescription", ".png");
            try (OutputStream out = new FileOutputStream(picture)) {
                // Writes a real 200 by 300 PNG, so that whatever decodes the picked file finds a
                // valid image.
                Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Registers the provider under the platform media authority, which sends the
            // selector's media queries here.
            Robolectric.setupContentProvider(MediaStoreWithOnePicture.class, MediaStore.AUTHORITY);
            return picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the requested projection, so the caller must name
            // the columns it wants.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every column is answered in the single row: the _ID column gets 7 and every
                // other column gets the temp file's path.
                row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? (Object) 7L : picture.getPath();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any uri and mode open the one picture, read-only.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image, matching the file that create writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The store holds one fixed picture: inserts return null and deletes and updates
            // report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Depth-first search that returns the first ListView found under view, or null if there is
     * none; the selector's picture list is reached this way because the test has no id for it.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The platform geocoder knows two places here: Baner, north of 18.55°, and Kothrud. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /**
         * Written from any thread that does a lookup and read from the test thread, hence
         * volatile; the |= below only ever turns it on.
         */
        static volatile boolean lookedUpOnTheMainThread;

        @Resetter
        public static void reset() {
            lookedUpOnTheMainThread = false;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Any call made on the main looper sets the flag, and it stays set for the rest of the
            // test.
            lookedUpOnTheMainThread |= Looper.myLooper() == Looper.getMainLooper();
            // Only the latitude picks the place: above 18.55 it is Baner and otherwise Kothrud, so
            // the longitude and max are not used.
            boolean baner = latitude > 18.55;
            Address a = new Address(Locale.US);
            a.setAddressLine(0, baner ? "4 Baner Road, Baner" : "12 Paud Road, Kothrud");
            a.setSubLocality(baner ? "Baner" : "Kothrud");
            a.setLocality("Pune");
            a.setPostalCode(baner ? "411045" : "411038");
            a.setAdminArea("Maharashtra");
            // Always answers with exactly one address.
            return Collections.singletonList(a);
        }
    }

    /** The user allows location and the device has a fix. */
    private static void grantLocation(double latitude, double longitude) {
        // Grants both fine and coarse location, so whichever one the app checks is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamps the fix with the current time, so code that judges a fix by its age sees it as
        // fresh.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled and given this fix as its last known location; no location
        // updates are sent.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The address sheet the cart shows by itself when no address is chosen, or on "change address". */
    private static void openSheet(MainFragment main) {
        // The short idle gives the cart time to raise the sheet by itself; without it,
        // change_address could be tapped while the sheet is about to appear.
        App.idle(100);
        if (sheet(main) == null) {
            main.findViewById(R.id.change_address).performClick();
        }
        // Waits until the sheet's view has been built, because its ok_text button is found through
        // that view.
        App.waitFor("the address sheet", () -> sheet(main) != null && sheetView(main).findViewById(R.id.ok_text) != null);
    }

    private static DialogFragment sheet(MainFragment main) {
        // The sheet is found by its fragment tag and is null whenever it is not added.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog");
    }

    private static View sheetView(MainFragment main) {
        // Call only while sheet(main) is non-null; the waits above check sheet(main) before they
        // reach this.
        return sheet(main).getView();
    }

    /** Taps the button, then the item of the list dialog it opens. */
    private static void clickItem(View button, String item) {
        button.performClick();
        // The list dialog may show after a delay, so the wait covers it; the latest alert dialog
        // is taken as the one this button opened.
        App.waitFor("the list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            // Items must match the label exactly, numbering included, for example "2. Set
            // Manually".
            if (items[i].toString().equals(item)) {
                dialog.clickOnItem(i);
                App.idle(100);
                return;
            }
        }
        // Fails the test outright when the label is missing, rather than leaving the dialog open.
        throw new AssertionError("no item " + item);
    }

    /** Taps the view with this id in the latest showing dialog that has it. */
    private static void clickInDialog(int id) {
        App.waitFor("a dialog with " + id, () -> dialogWith(id) != null);
        // dialogWith runs again here instead of reusing the result seen in the wait; the idle then
        // lets the tap's work post.
        dialogWith(id).findViewById(id).performClick();
        App.idle(100);
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from newest to oldest, so when two showing dialogs contain the id, the topmost
        // one is used; dismissed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The texts of the shown views with this id, in order. */
    private static List<String> texts(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // A view that is not VISIBLE is skipped with all its children, so texts only reads what is
        // on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views are visited parent first and then children in order, so the list follows layout
        // order; this is what the nearest-first checks depend on.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static void join(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of carrying on before the filter has
            // finished.
            throw new AssertionError(e);
        }
    }

    /** Taps a button of the showing dialog with this text. */
    private static void clickButton(String text, String label) {
        App.waitFor("a dialog: " + text, () -> dialogShowing(text) != null);
        // Finds the button by its exact label text, for example "SELECT" or the platform's yes
        // string.
        View b = find(dialogShowing(text).getWindow().getDecorView(), View.NO_ID, label);
        b.performClick();
        App.idle(100);
    }

    /** From the dashboard: a product's page, "add", then the cart icon of its toolbar. */
    private static void cartWithProduct(MainFragment main, String product) {
        // Waits for the product tile to appear, since the dashboard loads its products after
        // sign-in.
        App.waitFor("the product on the dashboard", () -> find(main.getWindow().getDecorView(), R.id.product_detail_layout, product) != null);
        find(main.getWindow().getDecorView(), R.id.product_detail_layout, product).performClick();
        App.waitFor("the product page", () -> main.findViewById(R.id.add_button) != null && App.shows(main, product));
        main.findViewById(R.id.add_button).performClick();
        // From the product page, this toolbar button leads to the cart fragment, as the wait below
        // checks.
        main.getSupportActionBar().getCustomView().findViewById(R.id.id_Home).performClick();
        App.waitFor("the cart", () -> fragment(main) instanceof fragmentCartProductList);
    }

    private static Fragment fragment(MainFragment main) {
        // Returns whatever fragment currently fills fragment_container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The first view with this id below root that shows the text; with NO_ID, the text view with exactly this text. */
    private static View find(View root, int id, String text) {
        // With an id, a view matches when it has that id and App.shows finds the text in it, so a
        // whole row can match; with NO_ID, only a TextView whose full text equals the text
        // matches.
        if ((id == View.NO_ID ? root instanceof TextView && ((TextView) root).getText().toString().equals(text) : root.getId() == id && App.shows(root, text))) {
            return root;
        }
        // Depth-first and parent first, so an outer match wins over views nested inside it.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog, latest first, that shows the text. */
    private static Dialog dialogShowing(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Matches on any text shown in the dialog's window, for example its message, which
            // lets clickButton pick a dialog by its question.
            if (d.isShowing() && App.shows(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }
}
