/*
 * Robolectric tests that drive the real sign-in and account screens against the backend App
 * starts, asserting on shown texts, toasts, preferences and the intents the app fires. Most tests
 * begin with App.home or App.signIn, click views, then catch the next screen with App.next or
 * App.nextIntent and pump the main looper with App.waitFor until backend answers arrive. The
 * private helpers at the end pick the current fragment from fragment_container, tap bottom tabs,
 * press dialog buttons and choose list entries. Every number entered comes from App.newMobile, so
 * each sign-in registers a new customer.
 */
package com.selmero.genericartmedicine;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.activity.MobileVarification;
import com.selmero.genericartmedicine.activity.PersonalInfo;
import com.selmero.genericartmedicine.activity.SplashScreenActivity;
import com.selmero.genericartmedicine.activity.VideoPlayerActivity;
import com.selmero.genericartmedicine.config.MyFirebaseMessagingService;
import com.selmero.genericartmedicine.fragment.AboutUs_Fragment;
import com.selmero.genericartmedicine.fragment.AddressFragment;
import com.selmero.genericartmedicine.fragment.Basic_Info_Fragment;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.PrivacyAndPolicy_Fragment;
import com.selmero.genericartmedicine.fragment.ProductDetailsFragment;
import com.selmero.genericartmedicine.fragment.Reminder_Fragment;
import com.selmero.genericartmedicine.fragment.TermsAndCondition_Fragment;
import com.selmero.genericartmedicine.fragment.VideoFragmentHindi;
import com.selmero.genericartmedicine.fragment.fragmentActivityMonthlySubscription;
import com.selmero.genericartmedicine.fragment.fragmentConsultPharmalist;
import com.selmero.genericartmedicine.fragment.fragmentNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and the account. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * The whole path runs through App.signIn; waitFor is needed for the greeting because the
     * dashboard fills it only after its backend call returns.
     */
    @Test
    public void aNewUserSignsInWithNumberAndOtp() {
        String mobile = App.newMobile();
        MainFragment main = App.signIn(mobile, "Ravi Kumar");
        SharedPreferences pref = main.getSharedPreferences("ServiceUser", 0);
        assertTrue(pref.getBoolean("AppStatus", false));
        assertEquals(mobile, pref.getString("CustomerMobile", ""));
        App.waitFor("the greeting", () -> App.shows(main, "Ravi Kumar"));
    }

    /**
     * Three refusals run on the same login screen: terms not ticked, a number the app rejects
     * itself, and one only the backend rejects.
     */
    @Test
    public void signInRefusesUnacceptedTermsABadNumberAndAWrongCode() {
        MainFragment main = App.home();
        main.getSupportActionBar().getCustomView().findViewById(R.id.titleBar).performClick();
        Activity login = App.next(main);
        EditText number = login.findViewById(R.id.ETmobile_number);
        number.setText(App.newMobile());
        login.findViewById(R.id.btnNext).performClick();
        // The terms check comes before any number check: with the box unticked, even a valid fresh
        // number only produces this toast.
        assertEquals(login.getString(R.string.luo_accept_tnc), ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.accept_terms)).setChecked(true);
        number.setText("98765");
        login.findViewById(R.id.btnNext).performClick();
        // This is asserted straight after the click, with no waiting, so the five-digit number is
        // refused on the device before any request is made.
        assertEquals(login.getString(R.string.luo_notvalid_no), number.getError().toString());
        assertNoScreen(login);
        // ten characters the backend refuses: the user stays here and is told why
        number.setText("98765-4321");
        login.findViewById(R.id.btnNext).performClick();
        // Unlike the check above, this toast only appears after the backend answers, hence waitFor
        // instead of a direct assert.
        App.waitFor("the refusal", () -> "Please enter a valid mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScreen(login);

        number.setText(App.newMobile());
        login.findViewById(R.id.btnNext).performClick();
        Activity verify = App.next(login);
        ((EditText) verify.findViewById(R.id.otp_1)).setText("12345");
        verify.findViewById(R.id.btnNext).performClick();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // The default of true makes this pass only if AppStatus was actually written as false, not
        // merely left absent.
        assertFalse(verify.getSharedPreferences("ServiceUser", 0).getBoolean("AppStatus", true));
        assertNoScreen(verify);
    }

    /**
     * Covers the resend dialog's two buttons, then fills the code through an SMS Retriever
     * broadcast instead of typing it.
     */
    @Test
    public void theNumberCanBeEditedAndTheCodeResentThenTheSmsFillsIt() {
        MainFragment main = App.home();
        main.getSupportActionBar().getCustomView().findViewById(R.id.titleBar).performClick();
        Activity login = App.next(main);
        ((CheckBox) login.findViewById(R.id.accept_terms)).setChecked(true);
        ((EditText) login.findViewById(R.id.ETmobile_number)).setText(App.newMobile());
        login.findViewById(R.id.btnNext).performClick();
        Activity verify = App.next(login);
        // "edit number" in the resend dialog goes back to the number
        resendDialog(verify).findViewById(R.id.edit_number).performClick();
        // "Edit number" starts a new LoginActivity, so the terms box has to be ticked again before
        // Next is accepted.
        login = App.next(verify);
        assertTrue(login instanceof LoginActivity);
        ((CheckBox) login.findViewById(R.id.accept_terms)).setChecked(true);
        String mobile = App.newMobile();
        ((EditText) login.findViewById(R.id.ETmobile_number)).setText(mobile);
        login.findViewById(R.id.btnNext).performClick();
        Activity verify2 = App.next(login);
        // The new verify screen shows the number just entered, confirming the second number, not
        // the first, was sent.
        assertTrue(App.shows(verify2, mobile));
        // "ok" asks for a new code; the SMS Retriever then brings it
        String first = otpOf(verify2);
        resendDialog(verify2).findViewById(R.id.ok_number).performClick();
        // Comparing with the earlier sessionOtp makes sure the code read next is the resent one
        // and not the stale one.
        App.waitFor("the new code", () -> !first.equals(otpOf(verify2)));
        String code = otpOf(verify2);
        // The broadcast carries a SUCCESS status and a message with the code between single quotes
        // plus a trailing string; the screen's receiver must place only the code in otp_1.
        verify2.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your OTP is '" + code + "' FA+9qCX9VSu"));
        // The short idle lets the broadcast reach the receiver on the main looper before the field
        // is checked.
        App.idle(100);
        assertEquals(code, ((EditText) verify2.findViewById(R.id.otp_1)).getText().toString());
        verify2.findViewById(R.id.btnNext).performClick();
        // As in App.signIn, a correct code for a new number leads on to PersonalInfo for the
        // customer's details.
        assertTrue(App.next(verify2) instanceof PersonalInfo);
    }

    @Test
    public void myProfileSavesNameEmailAndBirthDate() {
        String mobile = App.newMobile();
        MainFragment main = App.signIn(mobile, "Ravi Kumar");
        View profile = openProfile(main);
        // The profile shows the stored number behind a "+91 " prefix.
        assertTrue(App.shows(profile, "+91 " + mobile));

        ((EditText) profile.findViewById(R.id.usernameEditText)).setText("Ravi K Sharma");
        ((EditText) profile.findViewById(R.id.emailidEditText)).setText("ravi.sharma@mail.example");
        profile.findViewById(R.id.dobEditText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1991, 2, 9) is 9 March 1991, which the field later
        // shows as "09-03-1991".
        picker.updateDate(1991, 2, 9);
        yes(picker);
        profile.findViewById(R.id.save_changes).performClick();
        // Saving starts a fresh MainFragment, so every later check uses the newly returned
        // instance instead of the old one.
        MainFragment again = (MainFragment) App.next(main);
        App.waitFor("the new name", () -> App.shows(again, "Ravi K Sharma"));
        // shown again; a second save without picking the date again keeps it
        View shown = openProfile(again);
        assertEquals("09-03-1991", ((EditText) shown.findViewById(R.id.dobEditText)).getText().toString());
        // an address on a sub-domain is valid too
        ((EditText) shown.findViewById(R.id.emailidEditText)).setText("ravi@mail.example.in");
        shown.findViewById(R.id.save_changes).performClick();
        MainFragment third = (MainFragment) App.next(again);
        View last = openProfile(third);
        assertEquals("ravi@mail.example.in", ((EditText) last.findViewById(R.id.emailidEditText)).getText().toString());
        // The date is still there after the second save even though the picker was not used again.
        assertEquals("09-03-1991", ((EditText) last.findViewById(R.id.dobEditText)).getText().toString());
    }

    @Test
    public void eachAccountRowOpensItsScreenAndSignOutReturnsToGuestUse() {
        MainFragment main = App.signIn(App.newMobile(), "Ravi Kumar");
        // Each pair links an Account row to the fragment class it must open. Order matters:
        // consult stays last, because the WhatsApp and call checks below run on the fragment the
        // loop leaves open.
        Object[][] rows = {{R.id.ac_address, AddressFragment.class}, {R.id.ac_monthly, fragmentActivityMonthlySubscription.class},
                {R.id.ac_reminder, Reminder_Fragment.class}, {R.id.ac_about, AboutUs_Fragment.class},
                {R.id.ac_privacy, PrivacyAndPolicy_Fragment.class}, {R.id.ac_terms, TermsAndCondition_Fragment.class},
                {R.id.ac_consult, fragmentConsultPharmalist.class}};
        for (Object[] row : rows) {
            // The Account tab is tapped again each round because the previous row's fragment has
            // replaced it in the container.
            tab(main, R.id.Account);
            current(main).getView().findViewById((Integer) row[0]).performClick();
            App.waitFor(((Class<?>) row[1]).getSimpleName(), () -> ((Class<?>) row[1]).isInstance(current(main)));
        }
        // the pharmacist: WhatsApp and a call, on the numbers the dashboard gave
        current(main).getView().findViewById(R.id.shareWhatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=5550100000&text=", App.nextIntent(main).getDataString());
        current(main).getView().findViewById(R.id.callPharmacist).performClick();
        assertEquals("tel:5550100000", App.nextIntent(main).getDataString());

        // help videos, in the language picked
        tab(main, R.id.Account);
        current(main).getView().findViewById(R.id.ac_videos).performClick();
        Activity videos = App.next(main);
        assertTrue(videos instanceof VideoPlayerActivity);
        // The language button opens a list dialog; entry 1 must switch the player to the Hindi
        // video fragment.
        videos.findViewById(R.id.changeLanguage).performClick();
        pick(1);
        assertTrue(((VideoPlayerActivity) videos).getSupportFragmentManager().findFragmentById(R.id.video_fragment) instanceof VideoFragmentHindi);

        tab(main, R.id.Account);
        current(main).getView().findViewById(R.id.ac_sign_out).performClick();
        // Sign-out asks for confirmation first; confirming restarts MainFragment as a guest.
        yes(ShadowDialog.getLatestDialog());
        MainFragment guest = (MainFragment) App.next(main);
        App.waitFor("the dashboard", () -> current(guest) instanceof HomeDashboardFragmet);
        assertTrue(App.shows(guest, guest.getString(R.string.sign_in)));
        tab(guest, R.id.Account);
        // For a guest, the Account tab opens a SweetAlert prompt instead of the account screen,
        // and its confirm button leads to LoginActivity.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(App.shows(prompt.getWindow().getDecorView(), guest.getString(R.string.sign_in_alert_text)));
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(App.next(guest) instanceof LoginActivity);
    }

    @Test
    public void theLanguagePickedRestartsTheAppInThatLanguage() {
        // Changing the language may change the JVM-wide default Locale, so the finally block
        // restores it for later tests.
        Locale before = Locale.getDefault();
        try {
            MainFragment main = App.home();
            main.getSupportActionBar().getCustomView().findViewById(R.id.change_language_topbar).performClick();
            pick(1);
            MainFragment hindi = (MainFragment) App.next(main);
            // Picking a language starts a new MainFragment and finishes the old one rather than
            // updating it in place.
            assertTrue(main.isFinishing());
            App.waitFor("the dashboard", () -> current(hindi) instanceof HomeDashboardFragmet);
            assertEquals("hi", hindi.getResources().getConfiguration().locale.getLanguage());
            // Expected strings are read from a context configured for "hi", so the check proves
            // the Hindi translations are on screen, not the defaults.
            Configuration config = new Configuration(hindi.getResources().getConfiguration());
            config.setLocale(new Locale("hi"));
            Context hi = RuntimeEnvironment.getApplication().createConfigurationContext(config);
            assertTrue(App.shows(hindi, hi.getString(R.string.home)));
            assertTrue(App.shows(hindi, hi.getString(R.string.sign_in)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theHealthTabSharesTheAppWithTheReferralCodeAndOpensWhatsApp() {
        MainFragment main = App.signIn(App.newMobile(), "Ravi Kumar");
        // The key really contains a space; a non-empty value shows the sign-in stored a referral
        // code.
        String code = main.getSharedPreferences("ServiceUser", 0).getString("referral code", "");
        assertFalse(code.isEmpty());
        tab(main, R.id.Health);
        // The Health tab opens a dialog, not a fragment, so its buttons are found on the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_app).performClick();
        Intent chooser = App.nextIntent(main);
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the shared text is
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text must carry the store link with this customer's code as the referrer.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.selmero.genericartmedicine&referrer=" + code));
        tab(main, R.id.Health);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).performClick();
        // Here the WhatsApp link carries the country-code prefix, unlike the pharmacist row's link
        // checked earlier.
        assertEquals("https://api.whatsapp.com/send?phone=+915550100000&text=", App.nextIntent(main).getDataString());
    }

    @Test
    public void backAtTheRootAsksToExitAndExits() {
        MainFragment main = App.home();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(App.shows(exit.getWindow().getDecorView(), main.getString(R.string.exit_alert_title)));
        yes(exit);
        // Confirming the exit dialog finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushMessageShowsANotificationWithItsPictureThatOpensTheApp() {
        // Launching first initialises Firebase, which the messaging service needs before it can be
        // set up.
        App.launch();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // a message with data only shows nothing
        Bundle data = new Bundle();
        data.putString("picture_url", "https://shop.example/images/offer-monsoon.png");
        // This message carries data only, and the assert below shows the service posts nothing for
        // it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Bundle bundle = new Bundle();
        // With title and body notification keys added, the same picture_url now produces a posted
        // notification.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Monsoon offer");
        bundle.putString("gcm.notification.body", "Flat 10% off on vitamins");
        bundle.putString("picture_url", "https://shop.example/images/offer-monsoon.png");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        // Index 0 is this notification, since the data-only message posted none.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Monsoon offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Flat 10% off on vitamins", shown.extras.getString(Notification.EXTRA_TEXT));
        // A non-null EXTRA_PICTURE means the image from picture_url was loaded into the
        // notification.
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The tap intent must target SplashScreenActivity, and starting it must succeed.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(App.start(tap) instanceof SplashScreenActivity);
    }

    @Test
    public void aProductLinkOpensThatProductsDetails() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://genericartmedicine.example/product/paracetamol-500-mg-tablet-101"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // The handling activity is resolved through the package manager, as the system would,
        // instead of naming it; the cast below then requires it to be MainFragment.
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        MainFragment main = (MainFragment) App.start(link);
        App.waitFor("the product", () -> current(main) instanceof ProductDetailsFragment);
        // The name appears only after the backend answers for that product, hence a second wait.
        App.waitFor("its name", () -> App.shows(main, "Paracetamol 500 mg Tablet"));
    }

    @Test
    public void theToolbarNotificationsListTheCustomersNotificationsWithTheirPictures() {
        MainFragment main = App.signIn(App.newMobile(), "Ravi Kumar");
        main.getSupportActionBar().getCustomView().findViewById(R.id.notification).performClick();
        App.waitFor("the notifications", () -> current(main) instanceof fragmentNotification && App.shows(main, "Monsoon offer"));
        RecyclerView list = current(main).getView().findViewById(R.id.offers);
        // The backend returns three notifications for this customer.
        assertEquals(3, list.getAdapter().getItemCount());
        // nothing scrolled: the list is not cleared and fetched again
        App.idle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Only the rows currently attached are checked. A row must show and fill its picture
        // exactly when it is the "Monsoon offer" row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean withPicture = App.shows(row, "Monsoon offer");
            ImageView picture = row.findViewById(R.id.offer_img);
            assertEquals(withPicture, picture.getVisibility() == View.VISIBLE);
            assertEquals(withPicture, picture.getDrawable() != null);
        }
    }

    /** No other screen was asked for (past the system's permission requests). */
    private static void assertNoScreen(Activity activity) {
        // Idling first catches screens started after a short delay. Every queued start must then
        // have no component, as permission requests do; any explicit screen fails.
        App.idle(1000);
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            assertNull(intent.getComponent());
        }
    }

    /** Taps the positive button of an alert dialog. */
    private static void yes(Dialog dialog) {
        // button1 is the platform id of an alert dialog's positive button; the idle runs the work
        // the click posts.
        dialog.findViewById(android.R.id.button1).performClick();
        App.idle(100);
    }

    /** Picks an entry of the list the latest dialog shows. */
    private static void pick(int item) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // The list click passes no view, using the entry index as both position and id; the idle
        // runs the listener.
        App.idle(100);
    }

    private static Fragment current(MainFragment main) {
        // Returns null when nothing is in the container yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void tab(MainFragment main, int item) {
        // Tab ids are views of the activity itself, not of the current fragment; the idle lets the
        // fragment transaction commit.
        main.findViewById(item).performClick();
        App.idle(100);
    }

    /** Opens the Account tab's "My Profile" (Basic_Info_Fragment) and returns its view. */
    private static View openProfile(MainFragment main) {
        tab(main, R.id.Account);
        current(main).getView().findViewById(R.id.changeProfile).performClick();
        App.waitFor("my profile", () -> current(main) instanceof Basic_Info_Fragment);
        return current(main).getView();
    }

    /** The resend dialog, opened by the resend arrow once the code's timer has run out. */
    private static Dialog resendDialog(Activity verify) {
        // The resend arrow appears only when the code's timer runs out; 30 s of looper time must
        // be enough, or the isShown assert fails.
        App.idle(30000);
        View resend = verify.findViewById(R.id.resend_otp);
        assertTrue(resend.isShown());
        resend.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The code the backend answered last, which the SMS brings. */
    private static String otpOf(Activity verify) {
        try {
            // sessionOtp is private, so it is read by reflection; renaming that field breaks these
            // tests with an AssertionError.
            java.lang.reflect.Field f = MobileVarification.class.getDeclaredField("sessionOtp");
            f.setAccessible(true);
            return (String) f.get(verify);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
