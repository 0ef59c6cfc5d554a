package com.sylatro.sporttrack.Body;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a measure: user-body/<uid>/body-item/<push key> with its name (item) and unit. Its
 * values are added later in BodyAddValue.
 */
public class BodyAdd extends AppCompatActivity {

    private EditText itemEdt;
    private Spinner unitSpinner;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_add);

        SharedPreferences sharedPrefsSub = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        String pros = sharedPrefsSub.getString("pros", "");
        String premium_sub = sharedPrefsSub.getString("pros_sub", "");
        if (!pros.equals("true") && !premium_sub.equals("true")) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.body_add_new_measure);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        itemEdt = (EditText) findViewById(R.id.body_add_item_edt);
        unitSpinner = (Spinner) findViewById(R.id.body_add_unit_spinner);
        List<String> units = new ArrayList<String>();
        units.add("cm");
        units.add("in");
        units.add("mm");
        units.add("kg");
        units.add("lb");
        units.add("%");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.body_spinner_item, units);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);

        FloatingActionButton save = (FloatingActionButton) findViewById(R.id.body_add_measure_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String item = itemEdt.getText().toString().trim();
                if (item.equals("")) {
                    itemEdt.setError(getString(R.string.add_field));
                    return;
                }
                DatabaseReference data = FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item").push();
                data.child("item").setValue(item);
                data.child("unit").setValue(unitSpinner.getSelectedItem().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.added), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
