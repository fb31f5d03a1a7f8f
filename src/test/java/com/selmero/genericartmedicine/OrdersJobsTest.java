/*
 * Robolectric tests for My orders, order and prescription uploads, quality reports, prescriptions
 * and monthly subscriptions, run against a backend whose seed customer has orders 1001 to 1003.
 * Uploads go through uploadOrder, which feeds a generated PNG through the system picker's result
 * and returns the new request number. The other tests read the tabs of My orders with page, and
 * rows with row and rowWith, which require exactly one match. The PhotoStore shadow is switched on
 * only for the test that checks the stored photo, so there the app scales the real picture.
 */
package com.selmero.genericartmedicine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.selmero.genericartmedicine.activity.WebViewSample;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.fragment.Account_Fragment;
import com.selmero.genericartmedicine.fragment.CancledOrderFragment;
import com.selmero.genericartmedicine.fragment.CompletedFragment;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.MyPrescriptionFragment;
import com.selmero.genericartmedicine.fragment.OngoingFragment;
import com.selmero.genericartmedicine.fragment.Order_Fragment;
import com.selmero.genericartmedicine.fragment.PrescriptionFragment;
import com.selmero.genericartmedicine.fragment.PriceSummaryFragment;
import com.selmero.genericartmedicine.fragment.QC_Report_Fragment;
import com.selmero.genericartmedicine.fragment.RequestPrescriptionFragment;
import com.selmero.genericartmedicine.fragment.fragmentActivityMonthlySubscription;
import com.selmero.genericartmedicine.fragment.fragmentAddAddressFromCart;
import com.selmero.genericartmedicine.fragment.fragmentCartProductList;
import com.selmero.genericartmedicine.fragment.fragmentOrderSubmitted;
import com.selmero.genericartmedicine.fragment.fragmentPaymentOption;
import com.selmero.genericartmedicine.fragment.fragmentUploadPrecription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, prescriptions and monthly subscriptions. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersJobsTest {

    /**
     * Mobile number of the seed customer, whose backend data includes orders 1001, 1002 and 1003;
     * tests that change that data share it.
     */
    private static final String SEED = "9876543210";

    /**
     * Orders 1002, 1001 and 1003 must each appear only in their own tab with their status. The
     * ongoing order's summary must list its lines, totals and address.
     */
    @Test
    public void myOrdersShowEachOrderInItsTabAndAnOrdersSummary() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        Order_Fragment orders = openOrders(main);
        View ongoing = page(orders, 0), completed = page(orders, 1);
        App.waitFor("the ongoing and completed orders", () -> App.shows(ongoing, "Request No: 1002") && App.shows(completed, "Request No: 1001"));
        assertTrue(App.texts(row(ongoing, "1002")).contains("Approved"));
        assertTrue(App.texts(row(completed, "1001")).contains("Delivered"));
        // Neither order appears in the other's tab, which checks that each order is placed in only
        // one tab.
        assertFalse(App.shows(ongoing, "Request No: 1001") || App.shows(completed, "Request No: 1002"));
        View cancelled = page(orders, 2);
        App.waitFor("the denied order", () -> App.shows(cancelled, "Request No: 1003"));
        // A denied order shows its status together with the reason line.
        assertTrue(App.texts(row(cancelled, "1003")).containsAll(Arrays.asList("Denied", "Reason: Prescription not valid")));

        row(page(orders, 0), "1002").findViewById(R.id.track_orderTv).performClick();
        // The summary must be the shown fragment and must show a medicine of the order before its
        // texts are read.
        App.waitFor("the order summary", () -> shown(main) instanceof PriceSummaryFragment && App.shows(shown(main).getView(), "Multivitamin Capsule"));
        View summary = shown(main).getView();
        // Two lines, 20.00 and 110.00, add up to the 130.00 total for 2 items.
        assertTrue(App.texts(summary).containsAll(Arrays.asList("2024-05-20", "130.00", "Total item 2 and ammount 130.00")));
        assertTrue(App.texts(summary).containsAll(Arrays.asList("Vitamin C 500 mg Chewable Tablet", "20.00 X 1", "110.00 X 1")));
        // The address is shown with a line break before the city.
        assertTrue(App.shows(summary, "Flat 4, Lotus Apartments, Karve Road\nPune"));
    }

    /**
     * A new customer's uploaded order is Pending; cancelling it with a reason moves it from
     * ongoing to cancelled with that reason shown.
     */
    @Test
    public void aPendingOrderCancelledWithAReasonMovesToTheCancelledTab() {
        MainFragment main = App.signIn(App.newMobile(), "Kiran Shah");
        String order = uploadOrder(main, R.id.iv_uploadPrescription, false);
        shown(main).getView().findViewById(R.id.my_order).performClick();
        App.waitFor("my orders", () -> shown(main) instanceof Order_Fragment);
        Order_Fragment orders = (Order_Fragment) shown(main);
        App.waitFor("the pending order", () -> App.shows(page(orders, 0), "Request No: " + order));
        assertTrue(App.texts(row(page(orders, 0), order)).contains("Pending"));
        row(page(orders, 0), order).findViewById(R.id.cancle_orderTv).performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 in the reason list is the reason later shown as "Delivery takes too long".
        reasons.getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order must leave the ongoing tab before the cancelled tab is read.
        App.waitFor("the order gone from ongoing", () -> !App.shows(page(orders, 0), "Request No: " + order));
        View cancelled = page(orders, 2);
        App.waitFor("the cancelled order", () -> App.shows(cancelled, "Request No: " + order));
        assertTrue(App.texts(row(cancelled, order)).containsAll(Arrays.asList("Canceled", "Reason: Delivery takes too long")));
    }

    /**
     * Asking a refund for denied order 1003 replaces the request button with "Refund requested".
     */
    @Test
    public void aRefundIsAskedForADeniedPaidOrder() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        Order_Fragment orders = openOrders(main);
        View cancelled = page(orders, 2);
        App.waitFor("the denied order", () -> App.shows(cancelled, "Request No: 1003"));
        row(cancelled, "1003").findViewById(R.id.tv_reqRefund).performClick();
        App.waitFor("the refund asked", () -> App.shows(row(cancelled, "1003"), "Refund requested"));
        // The "Request refund" text must be gone from the row, not just joined by the new label.
        assertFalse(App.shows(row(cancelled, "1003"), "Request refund"));
    }

    /**
     * A tap on the delivered order's stars is sent to the backend; reopening My orders must show
     * the same rating.
     */
    @Test
    public void aDeliveredOrderIsRated() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        View completed = page(openOrders(main), 1);
        App.waitFor("the delivered order", () -> App.shows(completed, "Request No: 1001"));
        RatingBar stars = row(completed, "1001").findViewById(R.id.RATINGinitialvalueratingID);
        // The tap lands at 70% of the bar's width; the test only requires the result to be at
        // least 3.
        touch(stars, 0.7f);
        // A dialog stays up while the rating is sent; once it closes, the backend has it.
        App.waitFor("the rating sent", () -> !ShadowDialog.getLatestDialog().isShowing());
        // shown again as the backend keeps it
        View again = page(openOrders(main), 1);
        App.waitFor("the delivered order", () -> App.shows(again, "Request No: 1001"));
        // The rating reloaded from the backend must match the tapped one within 0.01.
        assertEquals(stars.getRating(), ((RatingBar) row(again, "1001").findViewById(R.id.RATINGinitialvalueratingID)).getRating(), 0.01);
        assertTrue(stars.getRating() >= 3);
    }

    /**
     * Re-ordering delivered order 1001 must fill the cart with its two medicines, both on screen
     * and in the local cart database.
     */
    @Test
    public void aDeliveredOrderIsReorderedIntoTheCart() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        View completed = page(openOrders(main), 1);
        App.waitFor("the delivered order", () -> App.shows(completed, "Request No: 1001"));
        row(completed, "1001").findViewById(R.id.reorder_orderTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        App.waitFor("the cart", () -> shown(main) instanceof fragmentCartProductList);
        App.waitFor("the cart's lines", () -> App.shows(shown(main).getView(), "Metformin 500 mg Tablet"));
        assertTrue(App.shows(shown(main).getView(), "Paracetamol 500 mg Tablet"));
        // The local cart database must hold exactly the two re-ordered lines.
        assertEquals(2, new DbHandler(main).getProductdetailsCount());
    }

    /**
     * A new customer's order is uploaded with a generated 800 by 600 photo, and the image the
     * backend stored is decoded and checked.
     */
    @Test
    @Config(shadows = OrdersJobsTest.PhotoStore.class)
    public void anOrderIsSubmittedWithAnUploadedPrescriptionPhoto() throws Exception {
        MainFragment main = App.signIn(App.newMobile(), "Meena Rao");
        String order = uploadOrder(main, R.id.iv_uploadPrescription, false);
        // The submitted screen shows the request number with a leading #, which uploadOrder
        // strips.
        App.waitFor("the submitted request", () -> App.shows(main, "#" + order));
        // the backend keeps the photo as sent: the picked photo, scaled by the app to 500 px on its longer side
        try (InputStream in = new URL("https://shop.example/images/order-" + order + "-1.png").openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            // The app scales the 800 by 600 photo so its longer side is 500: 500 by 600*500/800,
            // which is 375.
            assertEquals(500, stored.getWidth());
            assertEquals(375, stored.getHeight());
            // The centre pixel (250, 187) must keep the photo's single colour, so only the scaling
            // changed the image.
            assertEquals(0xff3366cc, stored.getPixel(250, 187));
        }
    }

    /**
     * Order 1001's medicines are listed on the quality report screen; one is requested with a
     * batch number and another's ready report opens in a web view.
     */
    @Test
    public void aQualityReportIsRequestedForADeliveredMedicineAndAReadyOneViewed() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        View completed = page(openOrders(main), 1);
        App.waitFor("the delivered order", () -> App.shows(completed, "Request No: 1001"));
        row(completed, "1001").findViewById(R.id.monthly).performClick();
        App.waitFor("the order's medicines", () -> shown(main) instanceof QC_Report_Fragment && App.shows(shown(main).getView(), "Metformin 500 mg Tablet"));
        View qc = shown(main).getView();
        rowWith(qc, "Paracetamol 500 mg Tablet").findViewById(R.id.reportBtn).performClick();
        Dialog batch = ShadowDialog.getLatestDialog();
        batch.findViewById(R.id.customDialogOk).performClick();
        // An empty batch number is rejected with a toast, and the dialog stays open for a second
        // try.
        assertEquals("Please Enter Valid Batch Number", ShadowToast.getTextOfLatestToast());
        assertTrue(batch.isShowing());
        ((EditText) batch.findViewById(R.id.etMobile)).setText("PCM2405B");
        batch.findViewById(R.id.customDialogOk).performClick();
        // After the request, the row shows its pending button instead of the request button.
        App.waitFor("the request pending", () -> rowWith(qc, "Paracetamol 500 mg Tablet").findViewById(R.id.pendingBtn).isShown());

        rowWith(qc, "Metformin 500 mg Tablet").findViewById(R.id.viewBtn).performClick();
        Activity report = App.next(main);
        assertTrue(report instanceof WebViewSample);
        // The report screen loads the report's image address straight into the WebView.
        assertEquals("https://shop.example/images/qc-report-1001-104.png",
                shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * My prescriptions is reached through a re-order and the checkout. A new request for a family
     * member is submitted, gender last, and listed as New; the ready prescription is then
     * downloaded through the download manager.
     */
    @Test
    public void aPrescriptionIsRequestedAndAReadyOneDownloaded() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        openPrescriptions(main);
        ViewPager pager = shown(main).getView().findViewById(R.id.view_pager);
        App.waitFor("my prescriptions", () -> App.shows(pager, "Type 2 diabetes"));
        ((TabLayout) shown(main).getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // idle(100) lets the pager settle on the request tab before its page is looked up.
        App.idle(100);
        View form = pagerPage(main, RequestPrescriptionFragment.class);
        form.findViewById(R.id.rdFamilyMember).performClick();
        // The disease gets a number from nanoTime, so this run's request can be told apart from
        // those earlier runs left for the same seed customer.
        String disease = "Asthma " + System.nanoTime() % 100000;
        ((EditText) form.findViewById(R.id.etFullname)).setText("Ravi Patil");
        ((EditText) form.findViewById(R.id.etMobile)).setText("9822012345");
        ((EditText) form.findViewById(R.id.etAge)).setText("64");
        ((EditText) form.findViewById(R.id.etDiesease)).setText(disease);
        ((EditText) form.findViewById(R.id.etMedicineName)).setText("Salbutamol inhaler");
        ((EditText) form.findViewById(R.id.etAddress)).setText("Flat 4, Lotus Apartments, Karve Road, Pune");
        form.findViewById(R.id.btnSubmit).performClick();
        // All other fields are filled, so the missing gender is what this toast reports.
        assertEquals("Select your gender", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.etGender).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.btnSubmit).performClick();

        // back on my prescriptions: the new request as new, the ready one to download
        App.waitFor("the new request listed", () -> pager.getCurrentItem() == 0 && App.shows(pager, disease));
        View mine = pagerPage(main, MyPrescriptionFragment.class);
        assertTrue(App.texts(rowWith(mine, disease)).containsAll(Arrays.asList("Ravi Patil", "New")));
        rowWith(mine, "Type 2 diabetes").findViewById(R.id.tvStatus).performClick();
        // The status tap shows a PopupWindow, taken as the latest one the application shadow saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.downloadImage).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download request is queued, for the prescription's image address.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Uri.parse("https://shop.example/images/prescription-asha-diabetes.png"), shadowOf(downloads.getRequest(0)).getUri());
    }

    /**
     * Same upload path as the prescription photo, entered from the strip-photo entry; the new
     * order is listed as Pending.
     */
    @Test
    public void anOrderIsSubmittedWithPhotosOfTheMedicineStrips() {
        MainFragment main = App.signIn(App.newMobile(), "Farida Khan");
        String order = uploadOrder(main, R.id.iv_stripPhoto, false);
        shown(main).getView().findViewById(R.id.my_order).performClick();
        App.waitFor("my orders", () -> shown(main) instanceof Order_Fragment);
        View ongoing = page((Order_Fragment) shown(main), 0);
        App.waitFor("the request listed", () -> App.shows(ongoing, "Request No: " + order));
        assertTrue(App.texts(row(ongoing, order)).contains("Pending"));
    }

    /**
     * A monthly upload by the seed customer is followed by the subscriptions screen, reached from
     * home and the Account tab. It must list the enquiries with address and amount, and the new
     * monthly order under tab 1.
     */
    @Test
    public void monthlySubscriptionsListTheSavingsEnquiriesAndTheMonthlyOrders() {
        MainFragment main = App.signIn(SEED, "Asha Patil");
        // Passing true answers yes to the monthly question, so the order shows on the monthly tab.
        String order = uploadOrder(main, R.id.iv_uploadPrescription, true);
        ((ImageView) main.getSupportActionBar().getCustomView().findViewById(R.id.id_Home)).performClick();
        // The home button starts a new MainFragment; the rest of the test uses that screen.
        MainFragment home = (MainFragment) App.next(main);
        App.waitFor("the dashboard", () -> shown(home) instanceof HomeDashboardFragmet);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Account);
        App.waitFor("the account", () -> shown(home) instanceof Account_Fragment && shown(home).getView() != null);
        shown(home).getView().findViewById(R.id.ac_monthly).performClick();
        App.waitFor("the enquiries", () -> shown(home) instanceof fragmentActivityMonthlySubscription && App.shows(shown(home).getView(), "Enquiry 70"));
        View subscriptions = shown(home).getView();
        assertTrue(App.shows(subscriptions, "Flat 4, Lotus Apartments, Karve Road, Pune, Maharashtra - 411004"));
        assertTrue(App.shows(subscriptions, "72.00"));
        ((TabLayout) subscriptions.findViewById(R.id.tab_layout)).getTabAt(1).select();
        App.waitFor("the monthly order", () -> App.shows(subscriptions, "Order No: " + order));
    }

    /**
     * A guest who opens My orders is asked to sign in and stays on the dashboard after cancelling.
     * A signed-in upload needs an address first and a photo second.
     */
    @Test
    public void anUploadNeedsAnAddressAndAPhotoAndMyOrdersNeedASignIn() {
        MainFragment guest = App.home();
        ((BottomNavigationView) guest.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.order);
        // The sign-in prompt is a SweetAlert dialog; its cancel button declines.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        App.idle(100);
        assertTrue(shown(guest) instanceof HomeDashboardFragmet);

        MainFragment main = App.signIn(SEED, "Asha Patil");
        main.findViewById(R.id.iv_uploadPrescription).performClick();
        App.waitFor("the addresses", () -> shown(main) instanceof fragmentUploadPrecription
                && ((RecyclerView) shown(main).getView().findViewById(R.id.address_list)).getAdapter() != null);
        View upload = shown(main).getView();
        upload.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please select Address", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) upload.findViewById(R.id.address_list)).getChildAt(0).findViewById(R.id.rb_room).performClick();
        upload.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please Upload Prescription", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static Order_Fragment openOrders(MainFragment main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.order);
        // Waits for the fragment and its view, because page reads the view's pager and tabs.
        App.waitFor("my orders", () -> shown(main) instanceof Order_Fragment && shown(main).getView() != null);
        return (Order_Fragment) shown(main);
    }

    /** Through a re-order to the cart, an address, the checkout and the payment screen's "get prescription". */
    private static void openPrescriptions(MainFragment main) {
        // Starts from delivered order 1001 re-ordered into the cart, the same way
        // aDeliveredOrderIsReorderedIntoTheCart does.
        View completed = page(openOrders(main), 1);
        App.waitFor("the delivered order", () -> App.shows(completed, "Request No: 1001"));
        row(completed, "1001").findViewById(R.id.reorder_orderTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        App.waitFor("the cart", () -> shown(main) instanceof fragmentCartProductList);
        shown(main).getView().findViewById(R.id.change_address).performClick();
        App.idle(100);
        // The address sheet is a DialogFragment found by its tag; its rows live in the dialog's
        // window, not in the main screen.
        View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog")).getDialog().getWindow().getDecorView();
        App.waitFor("the addresses", () -> App.shows(sheet, "Flat 4, Lotus Apartments"));
        rowWith(sheet, "Flat 4, Lotus Apartments").findViewById(R.id.rb_room).performClick();
        sheet.findViewById(R.id.ok_text).performClick();
        // idle(1100) runs main-looper work due in the next 1.1 s before checkout is pressed.
        App.idle(1100);
        shown(main).getView().findViewById(R.id.checkout_button).performClick();
        App.idle(100);
        // If checkout did not reach the payment options, a shop-choice dialog is taken to be
        // showing and its negative button skips it.
        if (!(shown(main) instanceof fragmentPaymentOption)) {
            // no favourite shop (any more): the customer skips choosing one
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            App.idle(100);
        }
        shown(main).getView().findViewById(R.id.getPrescription).performClick();
        App.waitFor("the prescriptions", () -> shown(main) instanceof PrescriptionFragment && shown(main).getView() != null);
    }

    /** The view of the prescription tab page of the given type. */
    private static View pagerPage(MainFragment main, Class<? extends Fragment> type) {
        // Pages of the prescription pager are child fragments of the shown fragment; the first of
        // the type that has a view is used.
        for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of a tab of My orders, selecting the tab as the user does. */
    private static View page(Order_Fragment orders, int tab) {
        ViewPager pager = orders.getView().findViewById(R.id.viewPager);
        // The tab is selected only when it is not already current; idle(100) then lets the pager
        // change.
        if (pager.getCurrentItem() != tab) {
            ((TabLayout) orders.getView().findViewById(R.id.tabLayout)).getTabAt(tab).select();
            App.idle(100);
        }
        // Tab 0 is ongoing, 1 completed and any other index cancelled.
        Class<?> type = tab == 0 ? OngoingFragment.class : tab == 1 ? CompletedFragment.class : CancledOrderFragment.class;
        // The first child fragment of the tab's type is taken; its view is returned as found.
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The list row of the given order number. */
    private static View row(View list, String order) {
        return rowWith(list, "Request No: " + order);
    }

    /** The one list row below the view that shows the text. */
    private static View rowWith(View list, String text) {
        List<View> found = new ArrayList<>();
        collectRows(list, text, found);
        // Exactly one row must match; zero or two rows fail with a message naming the text.
        assertEquals("rows with " + text, 1, found.size());
        return found.get(0);
    }

    /**
     * A direct child of a RecyclerView that shows the text counts as a row, and its inside is not
     * searched further. Any other view group is searched child by child.
     */
    private static void collectRows(View v, String text, List<View> found) {
        if (v.getParent() instanceof RecyclerView && App.shows(v, text)) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectRows(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /** A finger put down and lifted at the given fraction of the view's width. */
    private static void touch(View view, float fraction) {
        // x is the given fraction of the width and y the vertical middle: on a 200 px wide bar,
        // 0.7 gives x = 140.
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap; the rating bar reads its value
        // from that position.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns whatever fragment is in the container right now, possibly null or of another type,
     * so callers check its type or wait.
     */
    private static Fragment shown(MainFragment main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * From the dashboard's upload entry: picks (or, for a new customer, first adds) an address,
     * hands back a photo from the system picker, submits and answers the monthly question.
     * Returns the request number shown afterwards.
     */
    private static String uploadOrder(MainFragment main, int entry, boolean monthly) {
        // The entry must be visible on the shown screen; the click opens an upload fragment whose
        // class name starts with fragmentUpload.
        main.findViewById(entry).performClick();
        App.waitFor("the upload screen", () -> shown(main).getClass().getSimpleName().startsWith("fragmentUpload"));
        Fragment upload = shown(main);
        // Waits for either of the two states: the button reads "Add Address" when there is no
        // saved address, or the address list has its adapter.
        App.waitFor("the addresses", () -> ((Button) upload.getView().findViewById(R.id.submit_btn)).getText().toString().equals("Add Address")
                || ((RecyclerView) upload.getView().findViewById(R.id.address_list)).getAdapter() != null);
        if (((Button) upload.getView().findViewById(R.id.submit_btn)).getText().toString().equals("Add Address")) {
            upload.getView().findViewById(R.id.submit_btn).performClick();
            // Item 1 of the dialog opens the address form.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            App.waitFor("the address form", () -> shown(main) instanceof fragmentAddAddressFromCart);
            View form = shown(main).getView();
            ((EditText) form.findViewById(R.id.et_address_full)).setText("12 MG Road, Flat 3");
            ((EditText) form.findViewById(R.id.et_address_city)).setText("Pune");
            ((EditText) form.findViewById(R.id.et_address_pincode)).setText("411001");
            ((EditText) form.findViewById(R.id.et_address_state)).setText("Maharashtra");
            form.findViewById(R.id.btn_save_address).performClick();
            // The saved address returns to the same upload fragment, which must be resumed before
            // the photo is picked.
            App.waitFor("the upload screen again", () -> shown(main) == upload && upload.getView() != null && upload.isResumed());
        } else {
            RecyclerView list = upload.getView().findViewById(R.id.address_list);
            list.getChildAt(0).findViewById(R.id.rb_room).performClick();
        }
        // Granting camera and media permissions lets the upload button go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        upload.getView().findViewById(R.id.upload_prescription).performClick();
        // The app must have started the picker for a result with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // nanoTime gives each call its own content URI, so photos from earlier uploads are not
        // reused.
        Uri photo = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        byte[] png = photoPng();
        // The content resolver serves the PNG bytes for that URI, which the picker's result then
        // hands back.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        App.waitFor("the photo shown", () -> ((RecyclerView) upload.getView().findViewById(R.id.recyclerview_img_list)).getAdapter() != null);
        upload.getView().findViewById(R.id.submit_btn).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // The submit asks whether the order is monthly; confirm answers yes and cancel answers no.
        question.findViewById(monthly ? cn.pedant.SweetAlert.R.id.confirm_button : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        App.waitFor("the submitted request", () -> shown(main) instanceof fragmentOrderSubmitted);
        // The order number is shown as # followed by the number, so the first character is
        // dropped.
        return ((TextView) shown(main).getView().findViewById(R.id.Order_no)).getText().toString().substring(1);
    }

    /** The device's media store hands over the picture itself (Robolectric's gives a blank 100 x 100 one). */
    @Implements(MediaStore.Images.Media.class)
    public static class PhotoStore {
        /**
         * Decodes the picture the content resolver serves for the URI, so the app gets the 800 by
         * 600 PNG registered in uploadOrder.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A photo as a camera or gallery would hand it over. */
    private static byte[] photoPng() {
        // 800 by 600 in one colour, so after the app's scaling to 500 by 375 any pixel still has
        // that colour.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the colour is stored exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
