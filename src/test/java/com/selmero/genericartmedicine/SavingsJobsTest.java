/*
 * These Robolectric tests drive the savings calculator only through its views. Each test opens it
 * from a home screen with calculator() and adds medicines with add(), which searches, picks a
 * suggestion and enters a quantity. It then checks totals, the SMS, the call-back form or the
 * enquiry sheet. Background work is awaited by polling with App.waitFor or by advancing time with
 * App.idle. Most checks read the latest dialog or toast right after a click, so the order of
 * clicks within a test matters.
 */
package com.selmero.genericartmedicine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selmero.genericartmedicine.activity.GetUserLocationFromSaving;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.activity.SavingCalculator;
import com.selmero.genericartmedicine.fragment.FragmentCallRequest;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.model.Medicine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The savings calculator: brand against generic prices, the call back, the enquiry. */
@RunWith(AppTestRunner.class)
public class SavingsJobsTest {

    @Test
    public void aNewUserComparesBrandAndGenericPricesRemovesOneAndGetsThemBySms() {
        // App.home() leaves the user signed out, so the calculator asks for a mobile number in a
        // popup before anything can be added.
        MainFragment main = App.home();
        SavingCalculator calc = calculator(main, R.id.compare_save);
        String mobile = App.newMobile();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.etMobile)).setText(mobile);
        popup.findViewById(R.id.customDialogOk).performClick();
        // Accepting the number brings up the quantity dialog, which is dismissed here so the first
        // medicine is added through add() like the others.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        add(calc, "gl", "Glimora 2", "2");
        App.waitFor("the totals", () -> App.shows(calc, "₹ 132.00"));
        add(calc, "gl", "Glycora 500", "1");
        // 168.00 is the 132.00 for two Glimora 2 plus the 36.00 for one Glycora 500.
        App.waitFor("the totals", () -> App.shows(calc, "₹ 168.00"));
        assertTrue(App.shows(calc, "₹ 266.00"));
        assertTrue(App.shows(calc, "Glimepiride 2 mg (GM-105)[ 2 Nos x 10 ]"));
        RecyclerView rows = calc.findViewById(R.id.medicine_list);
        assertEquals(2, rows.getAdapter().getItemCount());

        // remove the first: the other stays with its quantity and pack
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_SavingItem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With Glimora 2 gone, only one Glycora 500 remains, so the total drops from 168.00 back
        // to 36.00.
        App.waitFor("the new totals", () -> App.shows(calc, "₹ 36.00"));
        assertTrue(App.shows(calc, "Metformin 500 mg (GM-104)[ 1 Nos x 20 ]"));

        calc.findViewById(R.id.getSavingSms).performClick();
        // The toast names the number typed into the popup, so the SMS goes to the number given
        // before any sign-in.
        App.waitFor("the SMS answer", () -> ("Saving details sent by SMS to " + mobile).equals(ShadowToast.getTextOfLatestToast()));
        // the list the rows show is still there at the next layout
        rows.requestLayout();
        App.idle(100);
        assertTrue(App.shows(calc, "Glycora 500"));
    }

    @Test
    public void aMedicineNotFoundGetsACallBackRequest() {
        String mobile = App.newMobile();
        MainFragment main = App.signIn(mobile, "Meera Joshi");
        SavingCalculator calc = calculator(main, R.id.iv_compare);
        AutoCompleteTextView actv = calc.findViewById(R.id.actv);
        // the customer leaves and comes back while the search is pending: its answer still ends the "please wait"
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        // A one-element array lets the show listener's lambda record that the pause and resume
        // really happened.
        boolean[] left = new boolean[1];
        // The pause and resume run inside the show callback, so they happen while the search's
        // "please wait" is on screen.
        wait.setOnShowListener(shown -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(calc);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(calc);
            left[0] = true;
        });
        actv.setText("Zyrofen");
        App.idle(2100);
        // Both parts are needed: the dialog being closed alone would not prove it closed after the
        // activity came back.
        App.waitFor("the search's answer", () -> left[0] && !wait.isShowing());
        // Clearing the listener stops any later progress dialog from pausing the activity again.
        wait.setOnShowListener(null);
        View callMe = calc.findViewById(R.id.callMe);
        App.waitFor("the call-me link", () -> callMe.getVisibility() == View.VISIBLE);
        callMe.performClick();
        App.idle(100);
        // The call-back form is a fragment placed into the calculator's compare_container rather
        // than a new activity.
        Fragment form = calc.getSupportFragmentManager().findFragmentById(R.id.compare_container);
        assertTrue(form instanceof FragmentCallRequest);
        // The mobile is prefilled from the signed-in user and the medicine from the unanswered
        // search text.
        assertEquals(mobile, ((EditText) form.getView().findViewById(R.id.et_call_mobile)).getText().toString());
        assertEquals("Zyrofen", ((EditText) form.getView().findViewById(R.id.et_call_medicine)).getText().toString());
        ((EditText) form.getView().findViewById(R.id.et_call_mobile)).setText("98765");
        form.getView().findViewById(R.id.btn_call_me).performClick();
        assertEquals("Enter a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getView().findViewById(R.id.et_call_mobile)).setText(mobile);
        form.getView().findViewById(R.id.btn_call_me).performClick();
        App.waitFor("the answer", () -> "Thank you, we will call you back soon".equals(ShadowToast.getTextOfLatestToast()));
        App.idle(100);
        // After a successful request the form fragment is removed and the call-me link is hidden
        // again.
        assertEquals(null, calc.getSupportFragmentManager().findFragmentById(R.id.compare_container));
        assertEquals(View.GONE, callMe.getVisibility());
    }

    @Test
    public void theComparisonIsSubmittedAsAnEnquiryToANewAddress() {
        MainFragment main = App.signIn(App.newMobile(), "Kiran Rao");
        SavingCalculator calc = calculator(main, R.id.iv_compare);
        add(calc, "gl", "Glimora 2", "3");
        App.waitFor("the totals", () -> App.shows(calc, "₹ 198.00"));

        // no address yet: add one by hand
        View sheet = proceed(calc);
        // The sheet loads the user's addresses in the background, so the toast is the only sign
        // that the list came back empty.
        App.waitFor("the sheet's answer", () -> "No address found, please add an address".equals(ShadowToast.getTextOfLatestToast()));
        sheet.findViewById(R.id.ok_text).performClick();
        // The second choice of the add-address prompt opens the hand-filled address form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity form = App.next(calc);
        assertTrue(form instanceof GetUserLocationFromSaving);
        ((EditText) form.findViewById(R.id.et_address_full)).setText("12 Lake Road");
        ((EditText) form.findViewById(R.id.et_address_city)).setText("Pune");
        ((EditText) form.findViewById(R.id.et_address_pincode)).setText("411001");
        ((EditText) form.findViewById(R.id.et_address_state)).setText("Maharashtra");
        form.findViewById(R.id.btn_save_address).performClick();
        // Saving the address finishes the form, which returns control to the calculator.
        App.waitFor("the address saved", form::isFinishing);

        // back in the calculator: the address is listed, chosen and the comparison submitted
        View sheet2 = proceed(calc);
        App.waitFor("the address list", () -> App.shows(sheet2, "12 Lake Road"));
        RecyclerView list = sheet2.findViewById(R.id.address_list);
        // Ticking the radio button in the first row selects the new address for the enquiry.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_room).performClick();
        App.idle(1000);
        sheet2.findViewById(R.id.ok_text).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Activity done = App.next(calc);
        // The submitted comparison's ID is read from the "ServiceUser" preferences, and the
        // thank-you screen must show it after "#".
        String calcId = calc.getSharedPreferences("ServiceUser", 0).getString("calcID", "");
        App.waitFor("the thank-you", () -> App.shows(done, "Thank you for your enquiry"));
        assertTrue(App.shows(done, "#" + calcId));

        // it shows in the monthly subscriptions' enquiry tab
        done.findViewById(R.id.my_order).performClick();
        // The "my order" button leads back to the home screen, where the account tab holds the
        // monthly subscriptions.
        MainFragment home = (MainFragment) App.next(done);
        App.idle(500);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Account);
        App.idle(500);
        home.findViewById(R.id.ac_monthly).performClick();
        App.waitFor("the enquiry", () -> App.shows(home, "Enquiry " + calcId));
        // The enquiry shows the address as full line, city and state, then the pincode after a
        // dash.
        assertTrue(App.shows(home, "12 Lake Road, Pune, Maharashtra - 411001"));
        assertTrue(App.shows(home, "198.00"));
        home.findViewById(R.id.view_more_less).performClick();
        App.idle(100);
        // Expanding the enquiry shows three amounts, and 198 is 312 minus 114.
        assertTrue(App.texts(home).containsAll(Arrays.asList("₹ 312", "₹ 114", "₹ 198")));
    }

    @Test
    public void aBadNumberAnEmptyQuantityAndAnEnquiryBeforeSignInAreRefused() {
        MainFragment main = App.home();
        SavingCalculator calc = calculator(main, R.id.compare_save);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.etMobile)).setText("98765");
        popup.findViewById(R.id.customDialogOk).performClick();
        // A five-digit number is refused with a toast, and the popup stays open for another try.
        assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        ((EditText) popup.findViewById(R.id.etMobile)).setText(App.newMobile());
        popup.findViewById(R.id.customDialogOk).performClick();
        Dialog qty = ShadowDialog.getLatestDialog();
        qty.findViewById(R.id.btn_submit).performClick();
        // An empty quantity is refused through the field's error text rather than a toast, and the
        // dialog stays open.
        assertEquals("Please enter quantity.", ((EditText) qty.findViewById(R.id.et_qty)).getError().toString());
        assertTrue(qty.isShowing());
        qty.findViewById(R.id.btn_cancel).performClick();

        add(calc, "gl", "Glycora 500", "1");
        App.waitFor("the totals", () -> App.shows(calc, "₹ 36.00"));
        // The user never signed in, only gave a number, so the enquiry is blocked with a login
        // prompt.
        calc.findViewById(R.id.proceedEnquiry).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Login First", alert.getContentText());
        alert.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Only the next started intent is checked, so the login screen's own behaviour is not
        // exercised here.
        assertEquals(LoginActivity.class.getName(), App.nextIntent(calc).getComponent().getClassName());
    }

    @Test
    public void aNewAddressFromTheLocationNeedsGpsOn() {
        MainFragment main = App.signIn(App.newMobile(), "Sunil More");
        SavingCalculator calc = calculator(main, R.id.iv_compare);
        add(calc, "gl", "Glycora 500", "1");
        App.waitFor("the totals", () -> App.shows(calc, "₹ 36.00"));
        View sheet = proceed(calc);
        App.waitFor("the sheet's answer", () -> "No address found, please add an address".equals(ShadowToast.getTextOfLatestToast()));

        LocationManager lm = (LocationManager) calc.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, choosing the location option must send the user to the system
        // location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sheet.findViewById(R.id.add_address).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, App.nextIntent(calc).getAction());

        // with GPS on and a fix, the location form opens
        shadowOf(calc.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        sheet.findViewById(R.id.add_address).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The toast count is taken before the form opens, so any notice shown while it opens would
        // show up as a difference.
        int toasts = ShadowToast.shownToastCount();
        Activity form = App.next(calc);
        assertTrue(form instanceof GetUserLocationFromSaving);
        assertTrue(form.findViewById(R.id.et_address_full).isShown());
        // a fix was found: no "fetching your location" notice, no settings prompt
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Opens the calculator from a dashboard icon; its "please wait" keeps the user out until the saved list has loaded. */
    private static SavingCalculator calculator(MainFragment main, int icon) {
        // The icon id decides the entry point: the tests use compare_save from the signed-out home
        // and iv_compare after sign-in.
        main.findViewById(icon).performClick();
        SavingCalculator calc = (SavingCalculator) App.next(main);
        // The wait ends once the latest dialog is not a progress dialog, as when the mobile popup
        // has replaced it, or once that progress dialog has been dismissed.
        App.waitFor("the calculation", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return calc;
    }

    /** Opens the enquiry sheet from the calculator and returns its view. */
    private static View proceed(SavingCalculator calc) {
        calc.findViewById(R.id.proceedEnquiry).performClick();
        // The short idle gives the bottom sheet fragment time to be attached before it is looked
        // up by its "ActionBottomDialog" tag.
        App.idle(100);
        return calc.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog").getView();
    }

    /** Searches, picks the brand from the suggestions and adds it with a quantity. */
    private static void add(SavingCalculator calc, String search, String brand, String qty) {
        AutoCompleteTextView actv = calc.findViewById(R.id.actv);
        // The adapter in use before typing is kept so the wait below can tell fresh suggestions
        // from stale ones.
        ListAdapter before = actv.getAdapter();
        actv.setText(search);
        App.idle(2100);
        // The popup must be showing with a replaced adapter, so suggestions left over from an
        // earlier search cannot satisfy the wait.
        App.waitFor("the suggestions", () -> actv.isPopupShowing() && actv.getAdapter() != before);
        // The loop does not stop at a match, so if the brand appears more than once the last match
        // is selected; if it never matches, no selection is set.
        for (int i = 0; i < actv.getAdapter().getCount(); i++) {
            if (((Medicine) actv.getAdapter().getItem(i)).getBrandName().equals(brand)) {
                actv.setListSelection(i);
            }
        }
        actv.performCompletion();
        // The selected medicine is added only through the calculate button, which opens the
        // quantity dialog that is then filled in and submitted.
        calc.findViewById(R.id.calculate_medicine).performClick();
        Dialog qtyDialog = ShadowDialog.getLatestDialog();
        ((EditText) qtyDialog.findViewById(R.id.et_qty)).setText(qty);
        qtyDialog.findViewById(R.id.btn_submit).performClick();
    }
}
