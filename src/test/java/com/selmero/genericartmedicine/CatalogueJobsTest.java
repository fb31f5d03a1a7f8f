/*
 * Tests of the app's catalogue screens under Robolectric through AppTestRunner: the dashboard and
 * its two banner sliders, category and concern lists and their filters, the search hub, product
 * details with zoomed images, the cart, the wallet and points history, and the sign-in prompts a
 * guest gets. Each test drives real views and then reads adapters, texts, dialogs and started
 * intents. The helpers track whichever fragment sits in MainFragment's fragment_container. open
 * waits for a fragment of a given class and its view after a tap, and back waits for the screen
 * that replaces it, so every tap that changes screens must be followed by one of them. The counts
 * asserted (nine banners, five categories, fourteen medicines and so on) come from the data the
 * backend serves, so they change whenever that data changes.
 */
package com.selmero.genericartmedicine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.selmero.genericartmedicine.activity.LoginActivity;
import com.selmero.genericartmedicine.activity.SavingCalculator;
import com.selmero.genericartmedicine.config.DbHandler;
import com.selmero.genericartmedicine.fragment.AlarmMainFragment;
import com.selmero.genericartmedicine.fragment.AppointmentFormFragment;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.OTC_Search_Concern_Fragment;
import com.selmero.genericartmedicine.fragment.OTC_Search_Fragment;
import com.selmero.genericartmedicine.fragment.ProductDetailsFragment;
import com.selmero.genericartmedicine.fragment.SearchFragmentNew;
import com.selmero.genericartmedicine.fragment.Search_Fragment;
import com.selmero.genericartmedicine.fragment.ShopListFragment;
import com.selmero.genericartmedicine.fragment.fragmentCartProductList;
import com.selmero.genericartmedicine.fragment.fragmentMyTransactions;
import com.selmero.genericartmedicine.fragment.fragmentProductImages;
import com.selmero.genericartmedicine.fragment.fragmentUploadPrecription;
import com.selmero.genericartmedicine.model.MedicalProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, finding medicines and the cart. */
@RunWith(AppTestRunner.class)
public class CatalogueJobsTest {

    @Test
    public void theDashboardShowsBannersCategoriesConcernsSectionsAndTiles() {
        // Most counts below are read from the adapters at once, with no wait of their own, so this
        // one wait on a section product's name must cover every list they check.
        MainFragment main = App.home();
        App.waitFor("the dashboard's lists", () -> App.shows(main, "Telmisartan 40 mg Tablet"));
        // the seed's nine banners in both sliders
        assertEquals(9, ((ViewPager2) main.findViewById(R.id.sliderPager)).getAdapter().getItemCount());
        // The lower slider is a classic ViewPager, so its PagerAdapter reports its size through
        // getCount rather than getItemCount.
        assertEquals(9, bannerPager(main).getAdapter().getCount());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.otp_product_recyclerview)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.recyclerviewSearchByConcern)).getAdapter().getItemCount());
        // Each text is also the assertion message, so a failure names the missing string. The
        // prices belong to a product selling at 12 against an MRP of 30: (30 − 12) / 30 = 60%,
        // which gives "60% off". The zero tiles are the wallet and coin values of a guest.
        for (String text : new String[]{"Diabetes Care", "Vitamins and Supplements", "Fever", "Heart Care",
                "Paracetamol 500 mg Tablet", "₹ 12.00", "₹ 30.00", "60% off", "Rs.0.00", "0 Coins"}) {
            assertTrue(text, App.shows(main, text));
        }
        View toolbar = main.getSupportActionBar().getCustomView();
        // With an empty cart the toolbar's counter badge stays hidden. The cart test later shows
        // it appear once lines exist.
        assertEquals(View.GONE, toolbar.findViewById(R.id.cart_counter).getVisibility());

        // "See all" of a section lists the whole category
        ((ViewGroup) row(main.findViewById(R.id.dashboard_main_recycler), "Heart Care")).findViewById(R.id.btn_seeAll).performClick();
        // "See all" replaces the dashboard inside the container, so open, not nextIntent, finds
        // the new screen.
        OTC_Search_Fragment list = open(main, OTC_Search_Fragment.class);
        App.waitFor("the category's products", () -> App.shows(list.getView(), "Amlodipine 5 mg Tablet"));
        assertTrue(App.shows(list.getView(), "Telmisartan 40 mg Tablet"));
        // Paracetamol belongs to Pain Relief, so its absence shows that the list holds this
        // category alone and not every medicine.
        assertFalse(App.shows(list.getView(), "Paracetamol"));
    }

    @Test
    public void offlineTheDashboardOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored before Retry. Setting null
        // then makes the device look offline while the dashboard loads.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainFragment main = App.home();
        App.waitFor("the snackbar", () -> App.shows(main, "Please check your internet connection."));
        // Offline, the sections never load, so a section title such as Pain Relief must be absent.
        assertFalse(App.shows(main, "Pain Relief"));
        // the search field waits for the dashboard
        main.findViewById(R.id.etSearch).performClick();
        // Nothing is asserted after this click; the short idle only lets the tap be handled while
        // the dashboard is still empty, and the test fails if that handling throws.
        App.idle(100);

        // The network must be back before Retry is tapped, or the reload would fail again and Pain
        // Relief would never appear.
        shadowOf(cm).setActiveNetworkInfo(online);
        // The snackbar's button is searched from the window's decor view, since it is not inside
        // the fragment's own views. If no view has exactly this text, withText returns null and
        // the click throws.
        withText(main.getWindow().getDecorView(), "Retry").performClick();
        App.waitFor("the dashboard loaded", () -> App.shows(main, "Pain Relief"));
    }

    @Test
    public void everyBannerLinkOpensItsScreen() {
        // The test signs in first because, for a guest, banners 4 and 6 open sign-in prompts
        // instead of their screens, as the guest test shows.
        MainFragment main = App.signIn(App.newMobile(), "Meera Joshi");
        // Both sliders carry the same nine links in the same order. Indexes 0–2 and 6 replace the
        // screen in the container, 3–5 start another component, and 7–8 open web addresses.
        for (int slider = 0; slider < 2; slider++) {
            tapBanner(main, slider, 0);
            OTC_Search_Fragment category = open(main, OTC_Search_Fragment.class);
            App.waitFor("the category page", () -> App.shows(category.getView(), "Diclofenac Gel 30 g"));
            assertTrue(App.shows(category.getView(), "Pain Relief"));
            // back returns to the dashboard and waits for its banner adapter, so the next
            // tapBanner finds the banners bound.
            back(main);

            tapBanner(main, slider, 1);
            ProductDetailsFragment product = open(main, ProductDetailsFragment.class);
            assertTrue(App.shows(product.getView(), "Vitamin D3 60000 IU Capsule"));
            back(main);

            tapBanner(main, slider, 2);
            open(main, AppointmentFormFragment.class);
            back(main);

            tapBanner(main, slider, 3);
            // Banners 3 to 5 start a new component rather than swapping fragments, so the started
            // intent is checked and no back is needed.
            assertEquals(ShopListFragment.class.getName(), App.nextIntent(main).getComponent().getClassName());
            tapBanner(main, slider, 4);
            assertEquals(AlarmMainFragment.class.getName(), App.nextIntent(main).getComponent().getClassName());
            tapBanner(main, slider, 5);
            assertEquals(SavingCalculator.class.getName(), App.nextIntent(main).getComponent().getClassName());

            tapBanner(main, slider, 6);
            open(main, fragmentUploadPrecription.class);
            back(main);

            tapBanner(main, slider, 7);
            Intent web = App.nextIntent(main);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // Only the end of the address is checked, so the test does not depend on the site's
            // host.
            assertTrue(web.getDataString().endsWith("/business-opportunity"));
            tapBanner(main, slider, 8);
            assertTrue(App.nextIntent(main).getDataString().endsWith("/generic-mitra-info"));
        }
    }

    @Test
    public void productsOfACategoryAndOfAConcernWithTheirFilter() {
        MainFragment main = App.home();
        App.waitFor("the categories", () -> App.shows(main, "Diabetes Care"));
        row(main.findViewById(R.id.otp_product_recyclerview), "Diabetes Care").findViewById(R.id.layout_category).performClick();
        OTC_Search_Fragment category = open(main, OTC_Search_Fragment.class);
        RecyclerView products = category.getView().findViewById(R.id.product_list);
        // The product list gets an adapter only once its data has arrived, so a null adapter means
        // "still loading".
        App.waitFor("the category's products", () -> products.getAdapter() != null);
        // Diabetes Care holds four products.
        assertEquals(4, products.getAdapter().getItemCount());
        assertTrue(App.shows(category.getView(), "Metformin 500 mg Tablet"));
        // "gli" matches "Glimepiride" despite the capital G, so the filter ignores case. The same
        // holds for "ibu" and "syrup" below.
        filter(category.getView(), "gli");
        App.waitFor("the filtered list", () -> products.getAdapter().getItemCount() == 1);
        assertTrue(App.shows(products, "Glimepiride 2 mg Tablet"));
        // Coming back reloads the dashboard, so the concern list is waited for again before its
        // row is tapped.
        back(main);

        App.waitFor("the concerns", () -> App.shows(main, "Fever"));
        row(main.findViewById(R.id.recyclerviewSearchByConcern), "Fever").findViewById(R.id.layout_concern).performClick();
        OTC_Search_Concern_Fragment concern = open(main, OTC_Search_Concern_Fragment.class);
        RecyclerView forFever = concern.getView().findViewById(R.id.product_list);
        App.waitFor("the concern's products", () -> forFever.getAdapter() != null);
        assertEquals(2, forFever.getAdapter().getItemCount());
        assertTrue(App.shows(concern.getView(), "Paracetamol 500 mg Tablet"));
        filter(concern.getView(), "ibu");
        App.waitFor("the filtered list", () -> forFever.getAdapter().getItemCount() == 1);
        assertTrue(App.shows(forFever, "Ibuprofen 400 mg Tablet"));
        // a text that matches nothing empties the list and says so
        filter(concern.getView(), "xyz");
        App.waitFor("the empty list", () -> forFever.getAdapter().getItemCount() == 0);
        // An empty result both clears the adapter and shows a toast, and the toast's text is
        // checked as the latest one.
        assertEquals("No Item", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The shadow makes an ACTION_CALL fail with a SecurityException unless CALL_PHONE is granted,
     * as a device would, so both branches of the call button can be tested in one run.
     */
    @Test
    @Config(shadows = CatalogueJobsTest.CallNeedsPermission.class)
    public void searchAllMedicinesAndTheSearchHub() {
        MainFragment main = App.signIn(App.newMobile(), "Kiran Rao");
        // The search field in the custom toolbar view opens the search hub rather than taking
        // typed text.
        main.getSupportActionBar().getCustomView().findViewById(R.id.etSearch).performClick();
        SearchFragmentNew hub = open(main, SearchFragmentNew.class);
        // the most-demanded list is the dashboard's first section
        assertTrue(App.shows(hub.getView(), "Pain Relief"));
        assertTrue(App.shows(hub.getView(), "Paracetamol 500 mg Tablet"));

        // without the call permission the dialer opens with the number; with it, the call starts
        hub.getView().findViewById(R.id.iv_callForOrders).performClick();
        Intent dial = App.nextIntent(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the same number as the direct call below, so the two branches
        // differ only in their action.
        assertEquals("tel:5550100000", dial.getDataString());
        // Granting the permission at runtime makes the second tap pass the shadow's check and
        // start a real ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        hub.getView().findViewById(R.id.iv_callForOrders).performClick();
        Intent call = App.nextIntent(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100000", call.getDataString());
        hub.getView().findViewById(R.id.iv_searchBrandName).performClick();
        assertEquals(SavingCalculator.class.getName(), App.nextIntent(main).getComponent().getClassName());
        hub.getView().findViewById(R.id.iv_searchContentName).performClick();
        Search_Fragment search = open(main, Search_Fragment.class);
        RecyclerView all = search.getView().findViewById(R.id.product_list);
        App.waitFor("every medicine", () -> all.getAdapter() != null);
        // Fourteen is every medicine the backend serves, across all categories.
        assertEquals(14, all.getAdapter().getItemCount());
        filter(search.getView(), "syrup");
        App.waitFor("the filtered list", () -> all.getAdapter().getItemCount() == 1);
        assertTrue(App.shows(all, "Dry Cough Syrup 100 ml"));
    }

    @Test
    public void productDetailsWithImagesZoomAndSimilarProducts() {
        MainFragment main = App.home();
        App.waitFor("the sections", () -> App.shows(main, "Paracetamol 500 mg Tablet"));
        ViewGroup section = (ViewGroup) row(main.findViewById(R.id.dashboard_main_recycler), "Pain Relief");
        row(section.findViewById(R.id.recycler_main), "Paracetamol 500 mg Tablet").findViewById(R.id.product_detail_layout).performClick();
        ProductDetailsFragment details = open(main, ProductDetailsFragment.class);
        // The details screen shows both the MRP of 30 and the selling price of 12 for Paracetamol,
        // together with its code and purchase count.
        for (String text : new String[]{"Paracetamol 500 mg Tablet", "By Sunrise Generics", "Strip of 15 tablets", "₹ 30.00",
                "₹ 12.00", "Product Code : GM-101", "1250 people bought this product"}) {
            assertTrue(text, App.shows(details.getView(), text));
        }
        // Similar products load after the screen opens, so they are waited for, while the fixed
        // details above are checked at once.
        App.waitFor("the similar products", () -> App.shows(details.getView(), "Ibuprofen 400 mg Tablet"));
        assertTrue(App.shows(details.getView(), "Diclofenac Gel 30 g"));
        ViewPager images = details.getView().findViewById(R.id.product_image_viewPager);
        // Paracetamol has three images, which the zoom screen's thumbnails must match.
        assertEquals(3, images.getAdapter().getCount());

        // an image opens the zoom screen; a thumbnail there shows its image large
        images.getChildAt(0).findViewById(R.id.media_image).performClick();
        fragmentProductImages zoom = open(main, fragmentProductImages.class);
        RecyclerView thumbs = zoom.getView().findViewById(R.id.images_recycler);
        // A child count of three means all three thumbnails are laid out, so a holder exists for
        // position 2.
        App.waitFor("the thumbnails", () -> thumbs.getChildCount() == 3);
        thumbs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_smallImage).performClick();
        App.idle(500);
        // Tapping the thumbnail at position 2 must move the full-size pager to item 2; the 500 ms
        // idle before lets that page change finish.
        assertEquals(2, ((ViewPager) zoom.getView().findViewById(R.id.iv_fullSizeImage)).getCurrentItem());
    }

    @Test
    public void aProductNotForOnlineSaleOffersWhatsAppInsteadOfTheCart() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp with the shadow package manager makes the app
        // see WhatsApp as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        MainFragment main = App.home();
        App.waitFor("the categories", () -> App.shows(main, "Diabetes Care"));
        row(main.findViewById(R.id.otp_product_recyclerview), "Diabetes Care").findViewById(R.id.layout_category).performClick();
        OTC_Search_Fragment category = open(main, OTC_Search_Fragment.class);
        RecyclerView products = category.getView().findViewById(R.id.product_list);
        App.waitFor("the category's products", () -> products.getAdapter() != null);
        // Insulin is the product in this category that is not for online sale, so Add must not put
        // it in the cart.
        row(products, "Insulin Glargine 100 IU/ml Pen").findViewById(R.id.layout_main).performClick();
        ProductDetailsFragment details = open(main, ProductDetailsFragment.class);

        details.getView().findViewById(R.id.add_button).performClick();
        // This screen's dialog is the platform AlertDialog, while the cart's delete question in
        // remove is the androidx one. Casting to the wrong class would throw.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(App.shows(dialog.getWindow().getDecorView(), "not available for online sale"));
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Intent chat = App.nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        // A count of zero in the local cart table shows that the product was not stored. The
        // still-visible Add button shows that no quantity control replaced it.
        assertEquals(0, new DbHandler(main).getProductdetailsCount());
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.add_button).getVisibility());
    }

    @Test
    public void theCartFollowsAddsQuantitiesAndRemovals() {
        // A fresh mobile number gives a new customer, so the cart starts empty.
        MainFragment main = App.signIn(App.newMobile(), "Sunil Patil");
        App.waitFor("the categories", () -> App.shows(main, "Pain Relief"));
        // from a category list: add Paracetamol twice
        row(main.findViewById(R.id.otp_product_recyclerview), "Pain Relief").findViewById(R.id.layout_category).performClick();
        OTC_Search_Fragment category = open(main, OTC_Search_Fragment.class);
        RecyclerView products = category.getView().findViewById(R.id.product_list);
        App.waitFor("the category's products", () -> products.getAdapter() != null);
        View paracetamol = row(products, "Paracetamol 500 mg Tablet");
        paracetamol.findViewById(R.id.add_button).performClick();
        paracetamol.findViewById(R.id.increase_tabCount).performClick();
        // The 1100 ms idles let what a tap sets off finish before texts are read; every cart
        // change in this test is followed by one.
        App.idle(1100);
        assertTrue(App.shows(category.getView(), "1 items in Request"));
        // Two Paracetamol at 12 give ₹ 24, while "1 items" counts distinct lines, not units.
        assertTrue(App.shows(category.getView(), "₹ 24"));
        // from the details screen: add Ibuprofen once
        row(products, "Ibuprofen 400 mg Tablet").findViewById(R.id.layout_main).performClick();
        ProductDetailsFragment details = open(main, ProductDetailsFragment.class);
        details.getView().findViewById(R.id.add_button).performClick();
        back(main);
        // Two backs go from details to the category list and then to the dashboard, where the
        // toolbar counter is read.
        back(main);
        App.idle(1100);
        View toolbar = main.getSupportActionBar().getCustomView();
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.cart_counter).getVisibility());
        // The badge counts lines, Paracetamol and Ibuprofen, not the three units in the cart.
        assertEquals("2", ((TextView) toolbar.findViewById(R.id.tvcart_counter)).getText().toString());

        toolbar.findViewById(R.id.cartClick).performClick();
        fragmentCartProductList cart = open(main, fragmentCartProductList.class);
        RecyclerView lines = cart.getView().findViewById(R.id.order_list);
        App.waitFor("the cart's lines", () -> lines.getAdapter().getItemCount() == 2);
        assertTrue(App.shows(cart.getView(), "2 item(s) in request"));
        // 2 × 12 + 1 × 15 = 39, so Ibuprofen costs 15.
        assertTrue(App.shows(cart.getView(), "₹ 39"));
        row(lines, "Ibuprofen 400 mg Tablet").findViewById(R.id.increase_tabCount).performClick();
        row(lines, "Paracetamol 500 mg Tablet").findViewById(R.id.decrease_tabCount).performClick();
        App.idle(1100);
        // Ibuprofen goes to 2 (+15) and Paracetamol down to 1 (−12): 39 + 15 − 12 = 42.
        assertTrue(App.shows(cart.getView(), "₹ 42"));
        // a changed line keeps its image
        for (MedicalProduct line : new DbHandler(main).getCartList()) {
            // Each stored line's image path must still be a full image address after quantity
            // changes; the path is the failure message.
            assertTrue(line.getProduct_image_path(), line.getProduct_image_path().matches("https://shop\\.example/images/[a-z0-9-]+\\.png"));
        }

        remove(lines, "Paracetamol 500 mg Tablet");
        App.idle(1100);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertTrue(App.shows(cart.getView(), "1 item(s) in request"));
        // After Paracetamol is removed, only Ibuprofen at 2 × 15 = 30 is left.
        assertTrue(App.shows(cart.getView(), "₹ 30"));
        remove(lines, "Ibuprofen 400 mg Tablet");
        App.idle(1100);
        // Removing the last line shows the empty-cart text and drops the count line entirely.
        assertTrue(App.shows(cart.getView(), "Your cart is empty"));
        assertFalse(App.shows(cart.getView(), "item(s) in request"));
    }

    @Test
    public void walletAndPointsHistoryFromTheDashboardTiles() {
        MainFragment main = signInAsSeedCustomer();
        // The wallet and coin values are read from the "ServiceUser" preferences the sign-in
        // filled, so the test follows the backend's seed values instead of fixed numbers.
        String wallet = main.getSharedPreferences("ServiceUser", 0).getString("wallet amt", "");
        App.waitFor("the wallet tile", () -> App.shows(main, "Rs." + wallet));
        main.findViewById(R.id.linear_wallet).performClick();
        fragmentMyTransactions history = open(main, fragmentMyTransactions.class);
        assertTrue(App.shows(history.getView(), "Wallet Balance is Rs. " + wallet));
        App.waitFor("the wallet's history", () -> App.shows(history.getView(), "Referral bonus"));
        // The wallet history must not hold the points entry, which shows that the same fragment
        // class lists a different history for each tile.
        assertFalse(App.shows(history.getView(), "Points earned on a delivered order"));
        back(main);

        String points = main.getSharedPreferences("ServiceUser", 0).getString("coin balance", "");
        App.waitFor("the points tile", () -> App.shows(main, points + " Coins"));
        main.findViewById(R.id.linear_coins).performClick();
        fragmentMyTransactions pointsHistory = open(main, fragmentMyTransactions.class);
        assertTrue(App.shows(pointsHistory.getView(), "Points Balance is " + points));
        App.waitFor("the points' history", () -> App.shows(pointsHistory.getView(), "Points earned on a delivered order"));
    }

    @Test
    public void aGuestIsAskedToSignInForTheCartTheReminderAndTheExpert() {
        MainFragment main = App.home();
        // A guest's dashboard still loads its banners, and they are waited for before the first
        // tap.
        App.waitFor("the banners", () -> ((ViewPager2) main.findViewById(R.id.sliderPager)).getAdapter() != null);
        // the reminder and upload-prescription banners of both sliders
        for (int slider = 0; slider < 2; slider++) {
            // Banner 4 (reminder) opens a sign-in question, while banner 6 (upload prescription)
            // opens a dialog with different wording. Each is dismissed so the next latest dialog
            // is the new one.
            tapBanner(main, slider, 4);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            assertTrue(App.shows(prompt.getWindow().getDecorView(), "Please sign in to continue."));
            prompt.dismiss();
            tapBanner(main, slider, 6);
            assertTrue(App.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please Login First"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        main.getSupportActionBar().getCustomView().findViewById(R.id.cartClick).performClick();
        // For a guest, the cart icon starts the login activity instead of opening the cart
        // fragment.
        assertEquals(LoginActivity.class.getName(), App.nextIntent(main).getComponent().getClassName());

        main.getSupportActionBar().getCustomView().findViewById(R.id.etSearch).performClick();
        open(main, SearchFragmentNew.class).getView().findViewById(R.id.iv_talkToExpert).performClick();
        assertTrue(App.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please sign in to continue."));
    }

    // ---- helpers ----

    /** The seed customer signs in as App.signIn does, keeping the profile the details screen shows. */
    private static MainFragment signInAsSeedCustomer() {
        // Signing in starts from the guest dashboard, where the toolbar title opens the login
        // activity.
        MainFragment main = App.home();
        main.getSupportActionBar().getCustomView().findViewById(R.id.titleBar).performClick();
        Activity login = App.next(main);
        ((CheckBox) login.findViewById(R.id.accept_terms)).setChecked(true);
        ((EditText) login.findViewById(R.id.ETmobile_number)).setText("9876543210");
        login.findViewById(R.id.btnNext).performClick();
        Activity verify = App.next(login);
        ((EditText) verify.findViewById(R.id.otp_1)).setText(verify.getIntent().getStringExtra("OTP"));
        verify.findViewById(R.id.btnNext).performClick();
        Activity details = App.next(verify);
        // The details are submitted unchanged, keeping the profile already stored for this
        // customer.
        details.findViewById(R.id.btnSubmit).performClick();
        MainFragment signedIn = (MainFragment) App.next(details);
        // A new MainFragment starts after sign-in, and it is ready only once the dashboard
        // fragment fills its container.
        App.waitFor("the dashboard", () -> shown(signedIn) instanceof HomeDashboardFragmet);
        return signedIn;
    }

    private static Fragment shown(MainFragment main) {
        // Returns null while the container is empty, so callers check the type or the view before
        // using it.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static <T extends Fragment> T open(MainFragment main, Class<T> type) {
        // A fragment can be in the container before its view exists, so the wait needs both the
        // right class and a non-null view. The class's simple name labels the wait.
        App.waitFor(type.getSimpleName(), () -> type.isInstance(shown(main)) && shown(main).getView() != null);
        return type.cast(shown(main));
    }

    /** Back to the dashboard, loaded again. */
    private static void back(MainFragment main) {
        // The fragment on screen is compared by identity, so any new instance counts as the
        // previous screen, even one of the same class.
        Fragment before = shown(main);
        main.onBackPressed();
        App.waitFor("the screen before", () -> shown(main) != before && shown(main).getView() != null);
        // Only the dashboard gets the extra wait, since it reloads its banners each time it is
        // shown again.
        if (shown(main) instanceof HomeDashboardFragmet) {
            App.waitFor("the banners", () -> ((ViewPager2) main.findViewById(R.id.sliderPager)).getAdapter() != null);
        }
    }

    private static ViewPager bannerPager(MainFragment main) {
        // The lower slider view wraps its ViewPager as its first child.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.imageSlider)).getChildAt(0);
    }

    /** Taps banner i of the upper slider (0, a ViewPager2) or the lower one (1), as a user would after swiping to it. */
    private static void tapBanner(MainFragment main, int slider, int i) {
        // ViewPager2 holds its pages in an inner RecyclerView, its child 0, so after a jump
        // without animation and a short idle the page's holder is found by adapter position. A
        // missing holder throws.
        if (slider == 0) {
            ViewPager2 pager = main.findViewById(R.id.sliderPager);
            pager.setCurrentItem(i, false);
            App.idle(100);
            ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.iv_sliderImage).performClick();
        } else {
            ViewPager pager = bannerPager(main);
            pager.setCurrentItem(i, false);
            App.idle(100);
            // A classic ViewPager keeps neighbouring pages as children in no fixed order, so the
            // page on screen is the one whose left edge equals the pager's scroll offset. With
            // pages one width w apart, item 3 sits at 3w.
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).findViewById(R.id.iv_auto_image_slider).performClick();
                    return;
                }
            }
            // Reached only when no child lines up with the scroll offset, so the jump did not land
            // on page i.
            throw new AssertionError("banner " + i + " not shown");
        }
    }

    /** The list row that shows the text, scrolling the list to it. */
    private static View row(RecyclerView list, String text) {
        // Each position is scrolled to and idled before its holder is read, since a RecyclerView
        // binds only rows near the screen. A holder can still be null, and then that position is
        // skipped. This costs one 50 ms idle per row until a match.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            App.idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && App.shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        // Thrown when no row shows the text, so a missing product fails with its name.
        throw new AssertionError("no row shows " + text);
    }

    private static View withText(View root, String text) {
        // The match is on the whole text, not a part of it. Views are searched depth first, and
        // the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The lists filter as the text changes, and callers wait on the adapter count afterwards,
     * since the result may come later.
     */
    private static void filter(View screen, String text) {
        ((EditText) screen.findViewById(R.id.search_product)).setText(text);
    }

    /** Removes a cart line with its delete button, confirming the question. */
    private static void remove(RecyclerView lines, String name) {
        // The delete button opens a confirmation, and only its positive button removes the line.
        row(lines, name).findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short idle lets the confirmation's dialog close before the caller's longer wait.
        App.idle(100);
    }

    /** As Android does, a direct call is refused without the CALL_PHONE permission. */
    @Implements(Instrumentation.class)
    public static class CallNeedsPermission extends ShadowInstrumentation {
        /**
         * Only an ACTION_CALL without CALL_PHONE is refused; every other start goes on to
         * ShadowInstrumentation's own handling.
         */
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                                   Intent intent, int requestCode, Bundle options) {
            if (Intent.ACTION_CALL.equals(intent.getAction())
                    && who.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: CALL_PHONE");
            }
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }
}
