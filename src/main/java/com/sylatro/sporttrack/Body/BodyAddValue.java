/*
 * Lets the signed-in user record a dated measurement for one of their body items in the Firebase
 * Realtime Database. The user picks an item either from a horizontal list fed by their "body-item"
 * node or through intent extras, sets a date through a picker dialog, and taps save. The chosen
 * item's key lives in itemStr and a sortable form of the date in dateRevers; both are shared by
 * the listeners set up in onCreate. Saving writes the value under that date and also as the item's
 * latest value, then closes the screen, after an interstitial ad for users without the pro or
 * subscription flag. If the user has no items yet, the form is hidden and a prompt links to the
 * screen for creating one.
 */
package com.sylatro.sporttrack.Body;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BodyAddValue extends AppCompatActivity{

    private EditText valueEdt, dateEdt;
    FloatingActionButton save;
    private LinearLayout layout,layout2, retro, retro2;
    private RecyclerView mRecycler;
    private TextView unitTxt, itemTxt, screenTxt;
    private ScrollView scrollView;
    private FirebaseRecyclerAdapter<BodyItem, BodyGraph.BodyViewHolderGraph> mAdapter;
    private LinearLayoutManager mManager;
    private DatabaseReference mDatabase;
    /**
     * itemStr holds the database key of the selected item: a list tap or the "key" extra sets it,
     * and the clear button empties it. dateRevers holds the picked date as yy/MM/dd, and its
     * digits name the child under item_value.
     */
    String itemStr, dateRevers;
    private ImageView clear,img_retro, img_retro2;

    //ADS
    private AdView mAdView;
    /**
     * Holds null until the load callback delivers an ad and is set back to null on a failed load,
     * so the save path checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_add_value_activity);
        // Pro status is stored as strings. Only the exact text "true" under "pros" or "pros_sub"
        // counts, and a missing key reads as an empty string, which means ads are loaded.
        SharedPreferences sharedPrefsSub = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        final String pros = sharedPrefsSub.getString("pros", "");
        final String premium_sub = sharedPrefsSub.getString("pros_sub", "");

        if(!pros.equals("true")&&!premium_sub.equals("true")) {

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            AdRequest adRequestInter = new AdRequest.Builder().build();

            // Loading runs asynchronously. If the user saves before it completes, mInterstitialAd
            // is still null and the save path closes with a toast instead.
            InterstitialAd.load(this,getString(R.string.adMob_body_add_interstitial), adRequestInter,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This preferences file's "OrderOn" flag, which defaults to true, picks the direction of
        // the item list below.
        SharedPreferences sharedPrefs = getSharedPreferences("SETTING_BODY_PREFERENCES", Context.MODE_PRIVATE);

        valueEdt=(EditText)findViewById(R.id.body_add_value_edit);
        dateEdt=(EditText)findViewById(R.id.body_add_date);
        itemTxt=(TextView)findViewById(R.id.body_add_value_text);
        unitTxt=(TextView)findViewById(R.id.body_add_value_unit);
        save=(FloatingActionButton) findViewById(R.id.body_add_save);
        layout=(LinearLayout)findViewById(R.id.body_add_layout);
        layout2=(LinearLayout)findViewById(R.id.body_add_value_layout);
        retro=(LinearLayout)findViewById(R.id.body_add_retro_layout);
        retro2=(LinearLayout)findViewById(R.id.body_add_retro_layout2);
        scrollView=(ScrollView)findViewById(R.id.body_add_scroll);
        screenTxt=(TextView)findViewById(R.id.body_add_txt_screen);
        img_retro=(ImageView) findViewById(R.id.body_add_retro_retro_img);
        img_retro2=(ImageView) findViewById(R.id.body_add_retro_retro2_img);
        Picasso.with(getApplicationContext()).load(R.drawable.freccia_su_icon).into(img_retro);
        Picasso.with(getApplicationContext()).load(R.drawable.search_empy_flat).into(img_retro2);
        clear=(ImageView)findViewById(R.id.body_add_clear);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView)findViewById(R.id.body_recycler);
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecycler.setLayoutManager(mManager);

        // With OrderOn true, the horizontal list runs from the start in adapter order. With false,
        // both reverse layout and stack-from-end are set, so the last entries come first and the
        // list is anchored at its end.
        if (sharedPrefs.getBoolean("OrderOn", true)) {
            mManager.setReverseLayout(false);
            mManager.setStackFromEnd(false);
        } else
        {
            mManager.setReverseLayout(true);
            mManager.setStackFromEnd(true);

        }

        // screenTxt only becomes visible when the user has no items. Tapping it closes this screen
        // and opens BodyAdd so an item can be created.
        screenTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(getApplicationContext(),BodyAdd.class);
                startActivity(intent);
            }
        });

        // One-time read. If the user's "body-item" node holds nothing, the save button, the form
        // and the hint are hidden and the prompt is shown. Items added later do not undo this
        // while the screen stays open.
        FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()==null){
                    retro2.setVisibility(View.VISIBLE);
                    screenTxt.setVisibility(View.VISIBLE);
                    save.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    retro.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The adapter listens to the same node and binds each child as a BodyItem. The child's
        // key, read through getRef(position), is the key the save writes under.
        mAdapter = new FirebaseRecyclerAdapter<BodyItem, BodyGraph.BodyViewHolderGraph>(BodyItem.class, R.layout.body_graph_item,
                BodyGraph.BodyViewHolderGraph.class, mDatabase.child("user-body").child(getUid()).child("body-item")) {
            @Override
            protected void populateViewHolder(final BodyGraph.BodyViewHolderGraph viewHolder, final BodyItem model, final int position) {
                final String postKey = getRef(position).getKey();
                viewHolder.bindToPost(model, postKey);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a row copies the item's name and unit into the form, stores
                        // its key, and swaps the list for the input layouts. The unit text is
                        // written along with each value.
                        itemTxt.setText(model.item);
                        unitTxt.setText(model.unit);
                        itemStr = postKey;
                        layout.setVisibility(View.VISIBLE);
                        mRecycler.setVisibility(View.INVISIBLE);
                        layout2.setVisibility(View.VISIBLE);
                        retro.setVisibility(View.GONE);

                    }
                });
            }
        };

        mRecycler.setAdapter(mAdapter);

        //accendo al database
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order and stop at the first empty field. Only an empty item or
                // value gets a snackbar; an empty date or unit returns silently. itemTxt stays
                // empty until an item is chosen, so this check also blocks saving with no
                // selection.
                if (itemTxt.getText().toString().equals("")) {
                    Snackbar.make(relativeLayout,getString(R.string.body_empty_item),Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (valueEdt.getText().toString().equals("")) {
                    Snackbar.make(relativeLayout,getString(R.string.body_empty_value),Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (dateEdt.getText().toString().equals("")) {
                    return;
                }

                if (unitTxt.getText().toString().equals("")) {

                    return;
                }

                // Removing the slashes from yy/MM/dd leaves six digits with the two-digit year
                // first, so entry keys order by date as plain strings. A second save for the same
                // item on the same day overwrites that day's entry.
                String nameItem = dateRevers.replace("/","");

                // These are four separate writes rather than one update. Value, display date and
                // unit go under item_value/<date key>. The item's own "value" is then overwritten
                // with the new number, whichever date was picked.
                mDatabase.child("user-body").child(getUid()).child("body-item").child(itemStr).child("item_value").child(nameItem).child("value").setValue(valueEdt.getText().toString());
                mDatabase.child("user-body").child(getUid()).child("body-item").child(itemStr).child("item_value").child(nameItem).child("date").setValue(dateEdt.getText().toString());
                mDatabase.child("user-body").child(getUid()).child("body-item").child(itemStr).child("item_value").child(nameItem).child("unit").setValue(unitTxt.getText().toString());
                mDatabase.child("user-body").child(getUid()).child("body-item").child(itemStr).child("value").setValue(valueEdt.getText().toString());

                // Non-pro users see the interstitial when one has loaded, and the screen closes
                // once it is dismissed. Without a loaded ad, or for pro users, a toast is shown
                // and the screen closes at once.
                if(!pros.equals("true")&&!premium_sub.equals("true")) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(BodyAddValue.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                finish();
                            }
                        });

                    } else {

                        Toast.makeText(getApplicationContext(), "Added", Toast.LENGTH_LONG).show();
                        finish();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Added", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

        // Resets the selection: hides the input layouts, shows the list and hint again, and
        // empties item, unit and key. Save will then stop at the empty-item check.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.INVISIBLE);
                mRecycler.setVisibility(View.VISIBLE);
                itemTxt.setText("");
                unitTxt.setText("");
                itemStr ="";
                retro.setVisibility(View.VISIBLE);

            }
        });
        //selezione data
        final Calendar myCalendar = Calendar.getInstance();

        // Stores the picked day in the shared calendar, so reopening the dialog starts from the
        // last choice. It then refreshes both the dd/MM/yy text, which is saved as "date", and the
        // yy/MM/dd form that names the entry, keeping the two in step.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                dateEdt.setText(sdf.format(myCalendar.getTime()));

                String myFormatSub = "yy/MM/dd";
                SimpleDateFormat sdfSub = new SimpleDateFormat(myFormatSub, Locale.getDefault());
              dateRevers = sdfSub.format(myCalendar.getTime());

            }

        };
        dateEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens at the calendar's current fields. Calendar and DatePickerDialog
                // both count months from zero, so no offset is needed.
                new DatePickerDialog(BodyAddValue.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Fills both date forms with today before the picker is used, so dateRevers already holds
        // a value the first time save is tapped.
        String myFormat = "dd/MM/yy";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        dateEdt.setText(sdf.format(myCalendar.getTime()));
        String myFormatSub = "yy/MM/dd";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfSub = new SimpleDateFormat(myFormatSub, Locale.getDefault());
       dateRevers = sdfSub.format(myCalendar.getTime());

        Intent intent = getIntent();
        String item = intent.getStringExtra("item");
        String unit = intent.getStringExtra("unit");
        String key = intent.getStringExtra("key");

        // All three extras must be present to preselect an item. The form then opens directly, as
        // if that item had been tapped in the list.
        if(item!=null&&unit!=null&&key!=null) {
            itemTxt.setText(item);
            unitTxt.setText(unit);
            this.itemStr =key;
            layout.setVisibility(View.VISIBLE);
            mRecycler.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.VISIBLE);
            retro.setVisibility(View.GONE);
        }

    }

    /**
     * Row holder that shows an item's name in body_item_title. When the item's name is null,
     * bindToPost keeps whatever text the view already had.
     */
    public static class BodyViewHolderGraph extends RecyclerView.ViewHolder {

        private TextView itemTxt;

        public BodyViewHolderGraph(View itemView) {
            super(itemView);

            itemTxt = (TextView) itemView.findViewById(R.id.body_item_title);
        }

        public void bindToPost(final BodyItem body, String itemString) {
            if (body.item != null){
                itemTxt.setText(body.item);
            }
        }
    }

    /**
     * Every database path on this screen is scoped under this id, so a signed-in user is required.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Releases the banner when one was created, which happens only for non-pro users, and stops
     * the adapter listening to the database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

}
