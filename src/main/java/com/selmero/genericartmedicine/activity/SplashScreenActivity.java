package com.selmero.genericartmedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.config.SessionManager;
import com.selmero.genericartmedicine.fragment.MainFragment;

/**
 * Launcher. Shows the logo, then opens MainFragment and finishes. A tap on a push message
 * (extra "pushnotification") comes here too and goes on the same way. The logo is shown when
 * the app starts anew, which MainFragment marks with setFirstTimeLaunch(true) whenever it leaves
 * the foreground; otherwise MainFragment opens at once.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        SessionManager sessionManager = new SessionManager(this);
        int delay = sessionManager.isFirstTimeLaunch() ? SPLASH_TIME_OUT : 0;
        sessionManager.setFirstTimeLaunch(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainFragment.class);
                startActivity(intent);
                finish();
            }
        }, delay);
    }
}
