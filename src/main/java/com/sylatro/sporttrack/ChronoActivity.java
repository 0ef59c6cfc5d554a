/*
 * Screen for a chronometer whose creation step only runs the superclass setup and inflates the
 * chrono_activity layout; nothing in onCreate starts the handler or touches the timing fields.
 */
package com.sylatro.sporttrack;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ChronoActivity extends AppCompatActivity {

    private TextView tv;

    Handler h = new Handler();

    private long startTime;

    int ms;
    int s;
    int min;
    private long timeMS;
    private long timeSB;
    private long update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chrono_activity);
    }
}
