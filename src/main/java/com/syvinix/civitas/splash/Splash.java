/*
 * Copies the bundled "civitas.db" database, then shows a splash layout. It opens MainActivity
 * after one second, or sooner if the user taps the layout. The tap and onDestroy both remove the
 * pending runnable, so main is not opened a second time.
 */
package com.syvinix.civitas.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.DatabaseExporter;
import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;

public class Splash extends Activity implements View.OnClickListener {

    private Runnable openMainRunnable;
    private Handler handler;

    /**
     * finish removes the splash from the back stack, so Back from main does not return here.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Cancels the timed opening so a tap doesn't open main twice.
        handler.removeCallbacks(openMainRunnable);
        goToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so the copy is finished before main can open.
        DatabaseExporter.copyDatabase(this, "civitas.db");

        setContentView(R.layout.splash);

        RelativeLayout splashMain = findViewById(R.id.splash_main);
        splashMain.setOnClickListener(this);

        openMainRunnable = new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        };

        // A Handler with no arguments posts to the current thread, here the UI thread. The delay
        // is in milliseconds.
        handler = new Handler();
        handler.postDelayed(openMainRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels the pending opening of the main screen.
        handler.removeCallbacks(openMainRunnable);
        super.onDestroy();
    }


}
