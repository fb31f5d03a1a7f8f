package com.selmero.genericartmedicine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.selmero.genericartmedicine.fragment.HomeDashboardFragmet;
import com.selmero.genericartmedicine.fragment.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as Android joins its screens, against the backend stand-in. */
public final class App {

    static {
        BackendServer.ensureRunning();
    }

    private App() {
    }

    /** Starts the app from its launcher intent, as the home screen does. */
    public static Activity launch() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            // Android creates the manifest's content providers before the first activity; Robolectric doesn't.
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selmero.genericartmedicine.firebaseinitprovider");
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launcher);
        return start(launcher);
    }

    /** From the launcher through the splash screen to MainFragment's dashboard. */
    public static MainFragment home() {
        Activity splash = launch();
        idle(3000);
        MainFragment main = (MainFragment) next(splash);
        waitFor("the dashboard", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof HomeDashboardFragmet);
        return main;
    }

    /** A new user signs in from the dashboard's "Sign In": number, OTP, personal details; back home, signed in. */
    public static MainFragment signIn(String mobile, String name) {
        MainFragment main = home();
        main.getSupportActionBar().getCustomView().findViewById(R.id.titleBar).performClick();
        Activity login = next(main);
        ((CheckBox) login.findViewById(R.id.accept_terms)).setChecked(true);
        ((EditText) login.findViewById(R.id.ETmobile_number)).setText(mobile);
        login.findViewById(R.id.btnNext).performClick();
        Activity verify = next(login);
        // the code the SMS brings is the one the backend answered
        ((EditText) verify.findViewById(R.id.otp_1)).setText(verify.getIntent().getStringExtra("OTP"));
        verify.findViewById(R.id.btnNext).performClick();
        Activity details = next(verify);
        ((EditText) details.findViewById(R.id.usernameEditText)).setText(name);
        ((EditText) details.findViewById(R.id.emailidEditText)).setText("user" + mobile + "@mail.example");
        details.findViewById(R.id.btnSubmit).performClick();
        MainFragment signedIn = (MainFragment) next(details);
        waitFor("the dashboard", () -> signedIn.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof HomeDashboardFragmet);
        return signedIn;
    }

    /** A form POST to the backend stand-in, as another device of the customer would make it. */
    public static void post(String endpoint, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example/api_ecom/" + endpoint).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh 10-digit mobile number, so each test is a new customer. */
    public static String newMobile() {
        return "7" + String.format("%09d", (long) (Math.random() * 1e9));
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen the given activity asks for next (waiting while the backend answers). */
    public static Activity next(Activity from) {
        return start(nextIntent(from));
    }

    /** The next screen the activity asks for, past the system's permission requests. */
    public static Intent nextIntent(Activity from) {
        Intent[] found = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lets time pass on the main looper. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while the backend answers. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views below a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** True when some shown text below the view contains the given text. */
    public static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
