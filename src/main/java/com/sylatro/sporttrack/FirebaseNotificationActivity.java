/*
 * Shows a push-notification text passed in the EXTRA_MESSAGE intent extra. When the user taps OK,
 * it routes them by content. A message that contains "premium", in any letter case, opens
 * PurchaseActivity, and any other message opens HomeActivity.
 */
package com.sylatro.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylatro.sporttrack.Home.HomeActivity;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;

public class FirebaseNotificationActivity extends AppCompatActivity {

    public static final String EXTRA_MESSAGE = "message";


    /**
     * Kept as a field so the OK listener can inspect the same text that was shown.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_notification_activity);


        Intent intent = getIntent();
        message = intent.getStringExtra(EXTRA_MESSAGE);

        TextView textView = findViewById(R.id.firebase_notification_message);
        textView.setText(message);

        Button button = findViewById(R.id.firebase_notification_ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both sides are lowercased, so "Go PREMIUM now" matches. The click handler
                // expects the extra to have been supplied, since message is lowercased without a
                // null check.
                if(message.toLowerCase().indexOf("Premium".toLowerCase()) != -1)
                {
                    Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                    startActivity(intent);
                }

                else
                {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                }


            }
        });
    }
}
