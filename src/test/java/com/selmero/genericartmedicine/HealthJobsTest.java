/*
 * Robolectric tests that walk a signed-in user through the app's lab-test, doctor-appointment and
 * medicine-reminder screens and check what each screen shows, toasts and schedules. Each test
 * signs in through App, moves between MainFragment screens with App.next, and waits with
 * App.waitFor for the backend-fed lists. It then checks toasts, dialogs, the AlarmManager shadow's
 * scheduled alarms and posted notifications. The private helpers always act on the latest dialog
 * or the fragment currently in a screen's container, so each one must come right after the click
 * that opens that dialog or screen. One test swaps the static Checkout.gateway and puts the saved
 * value back in a finally block, so the other tests keep the unpaid answer.
 */
package com.selmero.genericartmedicine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import backend.Billing;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.selmero.genericartmedicine.fragment.Account_Fragment;
import com.selmero.genericartmedicine.fragment.AddAlarmFragment;
import com.selmero.genericartmedicine.fragment.AlarmListFragment;
import com.selmero.genericartmedicine.fragment.AlarmMainFragment;
import com.selmero.genericartmedicine.fragment.AppointmentFormFragment;
import com.selmero.genericartmedicine.fragment.DoctorAppointmentListFragment;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.LabTestAppointmentlistFragment;
import com.selmero.genericartmedicine.fragment.Lab_test_Fragment;
import com.selmero.genericartmedicine.fragment.MainFragment;
import com.selmero.genericartmedicine.fragment.Reminder_Fragment;
import com.selmero.genericartmedicine.fragment.SearchFragmentNew;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health services: lab tests, doctor appointments and medicine reminders. */
@RunWith(AppTestRunner.class)
public class HealthJobsTest {

    /**
     * Lab-test booking from an empty list: the form is checked for a missing age, the date
     * picker's lower bound is checked, and a chosen test is then found in the list reached both
     * right after booking and from the dashboard.
     */
    @Test
    public void aNewUserBooksALabTestAndFindsItInTheList() {
        MainFragment main = App.signIn(App.newMobile(), "Meena Joshi");
        main.findViewById(R.id.LabTest).performClick();
        Fragment list = shown(main, LabTestAppointmentlistFragment.class);
        // An empty list is recognised by its visible no-data image, so this wait also proves the
        // fresh mobile number has no lab tests yet.
        App.waitFor("the empty list", () -> list.getView().findViewById(R.id.iv_noData).getVisibility() == View.VISIBLE);
        list.getView().findViewById(R.id.addAppontment).performClick();
        Fragment form = shown(main, Lab_test_Fragment.class);
        // The form opens with a dialog that stays up while the tests load; once it is no longer
        // showing, the form is ready for input.
        App.waitFor("the lab tests", () -> !ShadowDialog.getLatestDialog().isShowing());

        // the name, mobile and email come from the sign-in; the age is still empty
        form.getView().findViewById(R.id.btnLabTest).performClick();
        // Submitting with the age still empty is rejected with this toast before anything else is
        // checked.
        assertEquals("Enter your Age", ShadowToast.getTextOfLatestToast());

        fillLabForm(form);
        // the picker, opened again, still starts at tomorrow
        form.getView().findViewById(R.id.etAppointmentDate).performClick();
        // The picker just opened is the latest dialog, so it can be cast and read directly.
        DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both dates are formatted as yyyy-MM-dd, so only the day is compared and the time of day
        // in getMinDate does not matter.
        assertEquals(day.format(tomorrow.getTime()), day.format(again.getDatePicker().getMinDate()));
        again.dismiss();
        form.getView().findViewById(R.id.etLabTest).performClick();
        AlertDialog tests = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the test list is checked by its text; item 1 is then chosen, and the booked
        // row must show Lipid Profile.
        assertEquals("Complete Blood Count (CBC)", shadowOf(tests).getItems()[0].toString());
        shadowOf(tests).clickOnItem(1);
        form.getView().findViewById(R.id.btnLabTest).performClick();

        // The submission starts a new MainFragment screen, so the booked list is looked for in
        // that screen and not in the old one.
        MainFragment after = (MainFragment) App.next(main);
        Fragment booked = shown(after, LabTestAppointmentlistFragment.class);
        App.waitFor("the booked test", () -> App.shows(booked.getView(), "Lipid Profile"));
        // A fresh booking is listed with status New and with the name given at sign-in.
        assertTrue(App.shows(booked.getView(), "New"));
        assertTrue(App.shows(booked.getView(), "Meena Joshi"));

        // and from the dashboard
        after.getSupportActionBar().getCustomView().findViewById(R.id.id_Home).performClick();
        // The home button also starts a new MainFragment, whose dashboard entry must list the same
        // booking.
        MainFragment home = (MainFragment) App.next(after);
        home.findViewById(R.id.LabTest).performClick();
        Fragment mine = shown(home, LabTestAppointmentlistFragment.class);
        App.waitFor("my lab test", () -> App.shows(mine.getView(), "Lipid Profile"));
        // With a booking present, the no-data image is hidden with GONE and not just INVISIBLE.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.iv_noData).getVisibility());
    }

    /**
     * Doctor booking, first in person and then online. The online path goes through the payment
     * screen, is left unpaid and stays Pending. A pay-now after that times out after five minutes
     * of idle time and sends the user back with a "jump to" extra of 2.
     */
    @Test
    public void aNewUserBooksADoctorConsultationInPersonAndOnline() {
        MainFragment main = App.signIn(App.newMobile(), "Kiran Rao");
        main.findViewById(R.id.DoctorAppointment).performClick();
        Fragment list = shown(main, DoctorAppointmentListFragment.class);
        App.waitFor("the empty list", () -> list.getView().findViewById(R.id.iv_noData).getVisibility() == View.VISIBLE);
        // On an empty list the no-data image itself opens the appointment form.
        list.getView().findViewById(R.id.iv_noData).performClick();

        // in person
        Fragment form = shown(main, AppointmentFormFragment.class);
        // The consultation fee is shown on the form as 300/-; the online payment later sends this
        // fee as 30000.
        assertTrue(App.shows(form.getView(), "300/-"));
        form.getView().findViewById(R.id.rb_offlineApt).performClick();
        form.getView().findViewById(R.id.btnLabTest).performClick();
        // With in-person chosen but neither myself nor family picked, submitting gives this toast.
        assertEquals("Select type myself/family", ShadowToast.getTextOfLatestToast());
        fillDoctorForm(form);
        form.getView().findViewById(R.id.btnLabTest).performClick();
        MainFragment after = (MainFragment) App.next(main);
        Fragment booked = shown(after, DoctorAppointmentListFragment.class);
        // The in-person visit is listed as Ofline, spelled as the app shows it.
        App.waitFor("the visit", () -> App.shows(booked.getView(), "Ofline"));

        // online: the fee goes through the payment screen, which the stand-in answers unpaid
        booked.getView().findViewById(R.id.addAppontment).performClick();
        // fillDoctorForm returns the form's view, so btnPay can be clicked in the same chain; the
        // in-person option is not tapped on this second form.
        fillDoctorForm(shown(after, AppointmentFormFragment.class)).findViewById(R.id.btnPay).performClick();
        Activity pay = App.next(after);
        // The failure popup is recognised by its try_again view; dialogWith waits until it is the
        // showing latest dialog.
        Dialog failed = dialogWith(R.id.try_again);
        assertTrue(App.shows(failed.getWindow().getDecorView(), "Payment cancelled"));
        failed.findViewById(R.id.cancel).performClick();
        // Cancelling the failure popup leads to a second dialog whose btnYes returns from the
        // payment screen.
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();
        // The payment activity starts a new MainFragment, which must list both the Online and the
        // Ofline appointment.
        MainFragment back = (MainFragment) App.next(pay);
        Fragment both = shown(back, DoctorAppointmentListFragment.class);
        App.waitFor("both appointments", () -> App.shows(both.getView(), "Online") && App.shows(both.getView(), "Ofline"));
        assertTrue(App.shows(both.getView(), "Pending"));
        // pay now, still unpaid: after five minutes the payment screen gives up and shows the appointments
        visibleView(both.getView(), R.id.btn_payNow).performClick();
        Activity payNow = App.next(back);
        dialogWith(R.id.try_again);
        // Advances the looper by 300000 ms, which is five minutes, so the payment screen's timeout
        // runs.
        App.idle(5 * 60 * 1000);
        assertEquals("Transaction time out", ShadowToast.getTextOfLatestToast());
        // getIntExtra defaults to 0, so a missing "jump to" extra fails the check instead of
        // passing by chance.
        assertEquals(2, App.nextIntent(payNow).getIntExtra("jump to", 0));
    }

    /**
     * An unpaid online appointment is created straight at the backend. Its list is then reached
     * from two dashboard entries and from search. Pay-now is tried unpaid and then with a gateway
     * that reports success, after which the row shows Paid and loses its pay button.
     */
    @Test
    public void myDoctorAppointmentsFromEachEntryAndPayNow() {
        String mobile = App.newMobile();
        MainFragment home = App.signIn(mobile, "Farah Khan");
        // an online consultation booked and left unpaid (booking is aNewUserBooksADoctorConsultationInPersonAndOnline's path)
        App.post("add_doctor_appointment", "DocAppDate=2030-01-15&DocAppName=Farah+Khan&DocAppMobile=" + mobile + "&type=Online&amount=300");
        // Each entry must open the same list showing the seeded name; the back button in the
        // custom action bar returns to the dashboard before the next entry is tried.
        for (int entry : new int[]{R.id.DoctorAppointment, R.id.iv_drAppointment}) {
            shown(home, HomeDashboardFragmet.class).getView().findViewById(entry).performClick();
            App.waitFor("the list from the dashboard", () -> App.shows(shown(home, DoctorAppointmentListFragment.class).getView(), "Farah Khan"));
            home.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        }
        Fragment dashboard = shown(home, HomeDashboardFragmet.class);
        // The dashboard's data must have loaded before search is opened from the action bar.
        App.waitFor("the dashboard data", () -> App.shows(dashboard.getView(), "Pain Relief"));
        home.getSupportActionBar().getCustomView().findViewById(R.id.etSearch).performClick();
        shown(home, SearchFragmentNew.class).getView().findViewById(R.id.iv_talkToExpert).performClick();
        Fragment list = shown(home, DoctorAppointmentListFragment.class);
        // The pay button appears only for an unpaid online row, so waiting for a visible one also
        // waits for the list to load.
        App.waitFor("the pay button", () -> visibleView(list.getView(), R.id.btn_payNow) != null);

        // still unpaid: the popup's button says so and goes back to the appointments
        visibleView(list.getView(), R.id.btn_payNow).performClick();
        Activity pay = App.next(home);
        dialogWith(R.id.try_again).findViewById(R.id.cancel).performClick();
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();
        // With no payment captured, the confirmation button reports this toast and sends a "jump
        // to" extra of 2.
        assertEquals("Payment not received", ShadowToast.getTextOfLatestToast());
        assertEquals(2, App.nextIntent(pay).getIntExtra("jump to", 0));

        // Checkout.gateway is static and shared by all tests, so the current value is saved and
        // restored in the finally block.
        Checkout.Gateway unpaid = Checkout.gateway;
        // A one-element array lets the lambda record the amount, since a lambda cannot assign a
        // local variable.
        String[] amount = new String[1];
        // The replacement gateway records the amount and marks the order captured in Billing. It
        // then posts onPaymentSuccess to the main looper, so the result arrives only after the
        // open call has returned.
        Checkout.gateway = (activity, options) -> {
            amount[0] = options.optString("amount");
            Billing.capture(options.optString("order_id"));
            new Handler(Looper.getMainLooper()).post(() -> ((PaymentResultWithDataListener) activity)
                    .onPaymentSuccess("pay_test", new PaymentData(new JSONObject())));
        };
        try {
            visibleView(list.getView(), R.id.btn_payNow).performClick();
            Activity payNow = App.next(home);
            Dialog done = dialogWith(R.id.btnYes);
            // The seeded amount of 300 reaches the gateway as "30000", the fee times 100.
            assertEquals("30000", amount[0]);
            assertTrue(App.shows(done.getWindow().getDecorView(), "Payment successful"));
            done.findViewById(R.id.btnYes).performClick();
            MainFragment paid = (MainFragment) App.next(payNow);
            Fragment paidList = shown(paid, DoctorAppointmentListFragment.class);
            App.waitFor("the paid appointment", () -> App.shows(paidList.getView(), "Paid"));
            // assertNull proves no visible pay button remains anywhere in the paid list, because
            // visibleView skips hidden subtrees.
            assertNull(visibleView(paidList.getView(), R.id.btn_payNow));
        } finally {
            Checkout.gateway = unpaid;
        }
    }

    /**
     * Back on the reminder list, sent as a key down followed by a key up, must start MainFragment
     * and not reopen the reminders.
     */
    @Test
    public void backOnTheReminderListGoesToTheMainScreen() {
        MainFragment main = App.signIn(App.newMobile(), "Sunil Patil");
        main.findViewById(R.id.medicineReminder).performClick();
        AppCompatActivity reminders = (AppCompatActivity) App.next(main);
        shown(reminders, AlarmListFragment.class);
        // back leaves the reminders for the main screen, not the reminders again
        reminders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reminders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainFragment.class.getName(), App.nextIntent(reminders).getComponent().getClassName());
    }

    /**
     * A reminder on Monday and Thursday with one dose and two times is saved, then edited to move
     * one time, drop the other and add a third. It must end up as four weekly alarms whose firing
     * posts a notification that opens the reminders.
     */
    @Test
    public void medicineRemindersOnChosenDaysAndTheirNotification() {
        MainFragment main = App.signIn(App.newMobile(), "Sunil Patil");
        main.findViewById(R.id.medicineReminder).performClick();
        AppCompatActivity reminders = (AppCompatActivity) App.next(main);
        Fragment list = shown(reminders, AlarmListFragment.class);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_list_text).getVisibility());
        list.getView().findViewById(R.id.btn_add_alarm).performClick();
        View add = shown(reminders, AddAlarmFragment.class).getView();

        add.findViewById(R.id.add_time).performClick();
        // An empty medicine name is reported as an error on the label field, not as a toast.
        assertEquals("Please enter medicine name!", ((EditText) add.findViewById(R.id.edit_alarm_label)).getError().toString());
        ((EditText) add.findViewById(R.id.edit_alarm_label)).setText("Metformin 500");
        add.findViewById(R.id.specificReminder).performClick();
        ((CheckBox) add.findViewById(R.id.edit_alarm_mon)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.edit_alarm_thurs)).setChecked(true);
        add.findViewById(R.id.add_time).performClick();
        // With days chosen but no dose, adding a time gives this toast.
        assertEquals("Please selecet dose!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.DailyDoseIntake).performClick();
        androidx.appcompat.app.AlertDialog doses = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the dose list is the dose later shown and sent as "One tablet".
        doses.getListView().performItemClick(null, 1, 1);
        addTime(add, 8, 5);
        addTime(add, 20, 30);
        // Times are shown in 12-hour form with lower-case am/pm: 20:30 appears as 8:30pm.
        App.waitFor("both times", () -> App.shows(add, "8:05am") && App.shows(add, "8:30pm"));
        add.findViewById(R.id.saveReminder).performClick();
        View saved = shown(reminders, AlarmListFragment.class).getView();
        App.waitFor("the reminder", () -> App.shows(saved, "Metformin 500") && App.shows(saved, "One tablet"));

        // open it again: move the morning time, drop the evening one
        saved.findViewById(R.id.linearLayout2).performClick();
        View edit = shown(reminders, AddAlarmFragment.class).getView();
        App.waitFor("its times", () -> App.shows(edit, "8:05am") && App.shows(edit, "8:30pm"));
        // The row showing 8:05am is edited through its own edit_time view, which opens the same
        // time dialog that setTime fills.
        row(edit, R.id.time_display_recycler, "8:05am").findViewById(R.id.edit_time).performClick();
        setTime(9, 15);
        row(edit, R.id.time_display_recycler, "8:30pm").findViewById(R.id.delete_time).performClick();
        addTime(edit, 13, 0);
        App.waitFor("the changed times", () -> App.shows(edit, "9:15am") && App.shows(edit, "1:00pm") && !App.shows(edit, "8:30pm"));
        edit.findViewById(R.id.saveReminder).performClick();
        View changed = shown(reminders, AlarmListFragment.class).getView();
        // The saved list must show the moved time and must no longer show the deleted one.
        App.waitFor("the changed reminder", () -> App.shows(changed, "9:15am") && !App.shows(changed, "8:30pm"));
        assertTrue(App.shows(changed, "One tablet"));

        // Monday and Thursday at 9:15 and 13:00, weekly, each with its dose; one going off opens the reminders
        ShadowAlarmManager alarms = shadowOf((AlarmManager) reminders.getSystemService(Context.ALARM_SERVICE));
        // Two days times two times (9:15 and 13:00) gives 4 alarms; any alarm left over from the
        // old times would make this count wrong.
        assertEquals(4, alarms.getScheduledAlarms().size());
        // The TreeSet sorts and removes duplicates, so the four alarms reduce to the two times
        // "09:15" and "13:00".
        Set<String> times = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.getTriggerAtMs());
            times.add(String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            // Each alarm repeats every 7 days, because reminders on chosen days are weekly.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, a.getIntervalMs());
            // Each alarm's pending intent carries the dose chosen from the list.
            assertEquals("One tablet", shadowOf(a.operation).getSavedIntent().getStringExtra("dose"));
        }
        assertEquals("[09:15, 13:00]", times.toString());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // idle(0) runs the work the fired alarm posted, so the notification exists before it is
        // read.
        App.idle(0);
        NotificationManager nm = (NotificationManager) reminders.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Time to take One tablet of Metformin 500", shadowOf(shown).getContentText().toString());
        // The notification's content intent targets AlarmMainFragment, which is what opens the
        // reminders.
        assertEquals(AlarmMainFragment.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * A daily reminder with one time must schedule one weekly alarm for each of the seven days.
     */
    @Test
    public void aDailyMedicineReminder() {
        MainFragment main = App.signIn(App.newMobile(), "Leela Nair");
        main.findViewById(R.id.medicineReminder).performClick();
        AppCompatActivity reminders = (AppCompatActivity) App.next(main);
        shown(reminders, AlarmListFragment.class).getView().findViewById(R.id.btn_add_alarm).performClick();
        View add = shown(reminders, AddAlarmFragment.class).getView();
        ((EditText) add.findViewById(R.id.edit_alarm_label)).setText("Vitamin D3");
        add.findViewById(R.id.dailyReminder).performClick();
        add.findViewById(R.id.DailyDoseIntake).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        addTime(add, 21, 0);
        add.findViewById(R.id.saveReminder).performClick();
        View saved = shown(reminders, AlarmListFragment.class).getView();
        App.waitFor("the reminder", () -> App.shows(saved, "Vitamin D3") && App.shows(saved, "9:00pm"));
        // one weekly alarm for each day of the week
        ShadowAlarmManager alarms = shadowOf((AlarmManager) reminders.getSystemService(Context.ALARM_SERVICE));
        // One time on every day of the week gives 7 alarms.
        assertEquals(7, alarms.getScheduledAlarms().size());
    }

    /**
     * The seed customer's reminders are read from the backend. The test checks their fetched alarm
     * and its notification, adds a reminder, edits its time and deletes an existing one. The
     * deletion changes shared backend data.
     */
    @Test
    public void myRemindersFromTheAccountTab() {
        // the seed customer has reminders at the backend; this test deletes one of them (Vitamin D3)
        MainFragment main = App.signIn("9876543210", "Asha Patil");
        main.findViewById(R.id.Account).performClick();
        shown(main, Account_Fragment.class).getView().findViewById(R.id.ac_reminder).performClick();
        View list = shown(main, Reminder_Fragment.class).getView();
        App.waitFor("the reminders", () -> App.shows(list, "Metformin 500 mg") && App.shows(list, "Vitamin D3 60000 IU"));
        // A reminder's times are shown joined by a comma without a space.
        assertTrue(App.shows(list, "08:00,20:00"));

        // each fetched dose has its alarm at its dose time; when it goes off, its notification shows
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The alarm with Reminder_ID "1" is taken as the morning dose; if several matched, the
        // last one would be kept.
        ShadowAlarmManager.ScheduledAlarm morning = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("1".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("Reminder_ID"))) {
                morning = a;
            }
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(morning.getTriggerAtMs());
        assertEquals("08:00", String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        // the next time it is due: within the coming day, not already past
        long wait = morning.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        alarms.fireAlarm(morning);
        App.idle(0);
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Metformin 500 mg", shadowOf(n).getContentTitle().toString());
        // The notification shows the medicine as its title and the dose note as its text.
        assertEquals("After food", shadowOf(n).getContentText().toString());

        // add one
        list.findViewById(R.id.add_reminder).performClick();
        Activity add = App.next(main);
        ((EditText) add.findViewById(R.id.reminder_title)).setText("Zinc 50 mg");
        ((EditText) add.findViewById(R.id.reminder_dose)).setText("One tablet");
        // pickTime opens the time dialog from the form and confirms 07:30, which the list then
        // shows in 24-hour form.
        pickTime(add, 7, 30);
        add.findViewById(R.id.reminder_save).performClick();
        // The add screen is a separate activity; returnTo makes the main screen go through pause
        // and resume, which refreshes the list.
        returnTo(main);
        App.waitFor("the new reminder", () -> App.shows(list, "Zinc 50 mg") && App.shows(list, "07:30"));

        // edit it: a tap on its row
        row(list, R.id.reminderRecycler, "Zinc 50 mg").performClick();
        Activity edit = App.next(main);
        // The edit screen opens with the saved dose already filled in.
        assertEquals("One tablet", ((EditText) edit.findViewById(R.id.reminder_dose)).getText().toString());
        pickTime(edit, 21, 45);
        edit.findViewById(R.id.reminder_save).performClick();
        returnTo(main);
        App.waitFor("the changed time", () -> App.shows(list, "21:45") && !App.shows(list, "07:30"));

        // delete one: once the backend has dropped it, the list is read again
        row(list, R.id.reminderRecycler, "Vitamin D3 60000 IU").findViewById(R.id.delete_image).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion shows a dialog while the backend answers; once it is no longer showing, the
        // delete has finished.
        App.waitFor("the backend's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The assertions that follow do not wait, so the list must already be read again after
        // this resume and idle.
        returnTo(main);
        assertFalse(App.shows(list, "Vitamin D3 60000 IU"));
        assertTrue(App.shows(list, "Metformin 500 mg"));
    }

    /** Myself, age, gender, address, pincode, problem, a date two days ahead and the doctor seen before. */
    private static View fillDoctorForm(Fragment form) {
        // Uses the form's view throughout; the fragment must already have a view, which shown
        // guarantees.
        View v = form.getView();
        v.findViewById(R.id.rdMyself).performClick();
        ((EditText) v.findViewById(R.id.etAge)).setText("41");
        v.findViewById(R.id.etGender).performClick();
        // Gender item 0 is chosen from the dialog the click just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) v.findViewById(R.id.etAddress)).setText("7 Lake View, Nashik");
        ((EditText) v.findViewById(R.id.etPincode)).setText("422001");
        ((EditText) v.findViewById(R.id.etProblem)).setText("Back pain for a week");
        v.findViewById(R.id.etAppointmentDate).performClick();
        // The appointment date click opened the date picker, which pickDaysAhead expects to find
        // as the latest dialog.
        pickDaysAhead(2);
        ((EditText) v.findViewById(R.id.etDoctorName)).setText("Dr. Sen");
        return v;
    }

    /** Waits for a shown dialog holding this view. */
    private static Dialog dialogWith(int id) {
        // Only the latest dialog is checked, so a view in an older dialog underneath is never
        // found; the wait lasts until the latest one both shows and holds the id.
        App.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The first shown view with this id below the root, or null. */
    private static View visibleView(View root, int id) {
        // A view that is GONE or INVISIBLE returns null at once, and its whole subtree is skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The root itself is returned when it has the id, so a visible root with the id is found
        // without searching below it.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth first in order, and the first visible match is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Age, gender, address, pincode and a date two days ahead; the test is left to the caller. */
    private static void fillLabForm(Fragment form) {
        // Unlike the doctor form, the lab form needs no myself/family choice here.
        View v = form.getView();
        ((EditText) v.findViewById(R.id.etAge)).setText("34");
        v.findViewById(R.id.etGender).performClick();
        // Gender item 1 is chosen from the latest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) v.findViewById(R.id.etAddress)).setText("12 MG Road, Pune");
        ((EditText) v.findViewById(R.id.etPincode)).setText("411001");
        v.findViewById(R.id.etAppointmentDate).performClick();
        // The date two days ahead lies past the picker's minimum of tomorrow.
        pickDaysAhead(2);
    }

    /** Picks the date so many days from today in the shown date picker. */
    private static void pickDaysAhead(int days) {
        // Calendar.add rolls over month and year ends: two days after 31 January gives 2 February.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are 0-based, like DatePickerDialog.updateDate expects, so the month
        // passes through unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work the confirmation posted, so the form shows the date before the
        // caller goes on.
        App.idle(0);
    }

    /** Adds a time in the add-reminder screen's time dialog. */
    private static void addTime(View add, int hour, int minute) {
        // The add_time click opens the time dialog; it also runs the checks for name and dose, so
        // those must be filled first.
        add.findViewById(R.id.add_time).performClick();
        setTime(hour, minute);
    }

    /** Sets the time in the shown time dialog and confirms it. */
    private static void setTime(int hour, int minute) {
        // The time dialog is recognised by its set_alarm button and waited for.
        Dialog dialog = dialogWith(R.id.set_alarm);
        TimePicker picker = dialog.findViewById(R.id.edit_alarm_time_picker);
        // Hour and minute are in 24-hour form: 20 and 30 are shown as 8:30pm.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.set_alarm).performClick();
        App.idle(0);
    }

    /** Sets the time in the form's time picker dialog. */
    private static void pickTime(Activity form, int hour, int minute) {
        // The click on reminder_time opens a TimePickerDialog, which is then the latest dialog.
        form.findViewById(R.id.reminder_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, so 21, 45 gives the 21:45 the list shows.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
    }

    /** Android resumes the screen below when the one started from it finishes. */
    private static void returnTo(Activity below) {
        // The pause is needed before the resume so the lifecycle calls come in a valid order.
        ReflectionHelpers.callInstanceMethod(Activity.class, below, "performPause");
        // performResume is reached through reflection; its arguments are false and the reason
        // "back".
        ReflectionHelpers.callInstanceMethod(Activity.class, below, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        App.idle(0);
    }

    /** The row of this list below the root that shows this text. */
    private static View row(View root, int list, String text) {
        // Only the rows the RecyclerView has laid out are children, so a row that is scrolled off
        // is not found.
        RecyclerView rows = root.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (App.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // No matching row fails the test with the text it looked for.
        throw new AssertionError("no row shows " + text);
    }

    /** Waits until the screen's container (MainFragment's or the reminders' frame) shows a fragment of this type. */
    private static Fragment shown(AppCompatActivity host, Class<? extends Fragment> type) {
        // MainFragment screens hold their fragments in fragment_container; any other host is taken
        // to be the reminders screen with frame_layout.
        int container = host instanceof MainFragment ? R.id.fragment_container : R.id.frame_layout;
        // The one-element array carries the fragment out of the lambda, which cannot assign a
        // local variable.
        Fragment[] f = new Fragment[1];
        // The fragment must be of the right type and have a view; this returns only once both
        // hold.
        App.waitFor(type.getSimpleName(), () -> type.isInstance(f[0] = host.getSupportFragmentManager()
                .findFragmentById(container)) && f[0].getView() != null);
        return f[0];
    }
}
