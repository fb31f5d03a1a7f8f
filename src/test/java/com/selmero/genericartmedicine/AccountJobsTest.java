package com.selmero.genericartmedicine;

import android.content.SharedPreferences;

import com.selmero.genericartmedicine.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing in and the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void aNewUserSignsInWithNumberAndOtp() {
        String mobile = App.newMobile();
        MainFragment main = App.signIn(mobile, "Ravi Kumar");
        SharedPreferences pref = main.getSharedPreferences("ServiceUser", 0);
        assertTrue(pref.getBoolean("AppStatus", false));
        assertEquals(mobile, pref.getString("CustomerMobile", ""));
        App.waitFor("the greeting", () -> App.shows(main, "Ravi Kumar"));
    }
}
