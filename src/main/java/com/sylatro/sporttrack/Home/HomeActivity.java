/*
 * Runs the signed-in home screen. It sends the user to login when no account is signed in, and
 * applies the saved language and cover-color theme before inflating the layout. It then builds the
 * drawer, feature cards, widgets, and either ads or the premium prompts, reading many
 * SharedPreferences files and Firebase Realtime Database nodes. Database reads are single-value
 * listeners whose results land after onCreate returns. So values they write to preferences, such
 * as the licence flag and cover color, take effect on a later launch. One-time steps are guarded
 * by boolean or string markers in preferences, each written so the step is not repeated.
 */
package com.sylatro.sporttrack.Home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.flaviofaria.kenburnsview.Transition;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylatro.sporttrack.Account.AccountPersonal;
import com.sylatro.sporttrack.Account.Immagine_rotonda_picasso;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.sylatro.sporttrack.Body.BodyActivity;
import com.sylatro.sporttrack.Calendar.CalendarActivity;
import com.sylatro.sporttrack.ChangeLog;
import com.sylatro.sporttrack.Community.CommunityActivity;
import com.sylatro.sporttrack.Daily.DailyActivity;
import com.sylatro.sporttrack.Exercise.ExerciseGeneralActivity;
import com.sylatro.sporttrack.Notifications.Token;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.RateClass;
import com.sylatro.sporttrack.Record.RecordActivity;
import com.sylatro.sporttrack.ReferalActivity;
import com.sylatro.sporttrack.Setting;
import com.sylatro.sporttrack.SpecResult.SpecialitaActivity;
import com.sylatro.sporttrack.SupportActivity;
import com.sylatro.sporttrack.SupportDev;
import com.sylatro.sporttrack.TooltilPersonal;
import com.sylatro.sporttrack.Weight.WeightActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Locale;
import java.util.Random;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field because QuickStart targets its navigation icon, so QuickStart must run after
     * the toolbar is assigned in onCreate.
     */
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    /**
     * Preference file holding the "my_first_time_home" flag that decides between the tutorial and
     * the info/news path.
     */
    final String PREFS_NAME_HOME = "MyPrefs_home";
    DatabaseReference mDatabase;
    TextView knowTxt;
    /**
     * settings is opened on PREFS_NAME_HOME. unitPreference is handed to the last-activities
     * loader so it can format values in the user's units.
     */
    SharedPreferences settings,unitPreference;
    LinearLayout weight_layout,daily_layout,record_layout,result_layout;
    /**
     * The "SETTING" file with per-feature booleans; a false value hides the matching home card.
     */
    SharedPreferences setting_shared;

    /**
     * Drawer header avatar; also the second tutorial target, so it must be assigned before
     * QuickStart runs.
     */
    CircleImageView imAccount;


    CardView card_spec,card_exercise, card_day, card_record, card_plan, card_account, card_body, card_weight,
            card_setting, card_support, card_community;
    ImageView img_spec, img_daily, img_record, img_plan, img_account, img_weight,
            img_support, img_setting, img_community, img_body, img_exercise;
    FirebaseUser user;

    /**
     * Copies of the "pros" and "pros_sub" flags; either one equal to "true" switches the screen to
     * the premium layout.
     */
    String premium, premium_sub;
    SharedPreferences setting_inizialise_shared, setNotification;
    /**
     * Both stay null on the premium path, which is why onDestroy checks them before destroying.
     */
    AdView mAdView, mAdView2;
    ChangeLog cl;


    /**
     * Editor on "PRO_VERSION", shared with the licence listener, which writes "pros" through it.
     */
    SharedPreferences.Editor editor;


    /**
     * Raw licence value from the database, stored as text when the node is non-null.
     */
    String  licences;
    /**
     * Held as a field so onDestroy can unregister the same instance it added.
     */
    FirebaseAuth.AuthStateListener authListener2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also reacts to a sign-out while this screen is open, replacing it with the login screen.
        authListener2 = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user == null) {
                    // user auth state is changed - user is null
                    // launch login activity
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    finish();
                }
            }
        };

        // Registered before the null check below; on the early-return path onDestroy still removes
        // it, so no listener is left behind.
        FirebaseAuth.getInstance().addAuthStateListener(authListener2);

        // Returning here matters: getUid dereferences the current user, and nearly every step
        // below calls it.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // user auth state is changed - user is null
            // launch login activity
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
            return;
        }

        mDatabase= FirebaseDatabase.getInstance().getReference();
        // The token callback fires after onCreate, by which point mDatabase is set, so updateToken
        // can write under "Tokens".
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> updateToken(token));

        SharedPreferences setting_language= getSharedPreferences("SETTING_LANGUAGE", MODE_PRIVATE);
        String lang = setting_language.getString("language", "default");

        // "default" leaves the system locale alone. Any other stored code overrides the resource
        // configuration before setContentView, so the inflated layout picks up strings in that
        // language.
        if (!lang.equals("default")) {
            Locale locale2 = new Locale(lang);
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = locale2;
            resources.updateConfiguration(config, dm);
        }


        SharedPreferences profile_shared=getSharedPreferences("PROFILE_SETTING",MODE_PRIVATE);


        // Each stored cover color string is compared with a fixed value and mapped to a theme.
        // setTheme must come before setContentView or the layout would inflate with the old theme.
        // The fallback has no leading "#", so when nothing is stored no branch matches and the
        // manifest theme stays.
        if (profile_shared.getString("cover_color","be4caf50").equals("#bef44336")){
            setTheme(R.style.Home_theme_red);
        }

        if (profile_shared.getString("cover_color","be4caf50").equals("#bef06292")){
            setTheme(R.style.Home_theme_pink);
        }

        if (profile_shared.getString("cover_color","be4caf50").equals("#beff9800")){
            setTheme(R.style.Home_theme_orange);
        }
        if (profile_shared.getString("cover_color","be4caf50").equals("#beffc107")){
            setTheme(R.style.Home_theme_amber);
        }
        if (profile_shared.getString("cover_color","be4caf50").equals("#beffeb3b")){
            setTheme(R.style.Home_theme_yellow);
        }

        if (profile_shared.getString("cover_color","be4caf50").equals("#be4caf50")){
            setTheme(R.style.Home_theme_green);
        }

        if (profile_shared.getString("cover_color","be4caf50").equals("#be2196f3")){
            setTheme(R.style.Home_theme_blue);
        }

        if (profile_shared.getString("cover_color","be4caf50").equals("#be009688")){
            setTheme(R.style.Home_theme_teal);
        }

        if (profile_shared.getString("cover_color","be4caf50").equals("#be9e9e9e")){
            setTheme(R.style.Home_theme_grey);
        }






        setContentView(R.layout.home_activity);



        user = FirebaseAuth.getInstance().getCurrentUser();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.home_cordinator_layout);

        unitPreference=getSharedPreferences("UNIT",MODE_PRIVATE);
        ImageView image= (ImageView) findViewById(R.id.home_cover_image);


        // Paints the cover image with the stored color; parseColor accepts "#RRGGBB" or
        // "#AARRGGBB" and throws IllegalArgumentException on any other format.
        image.setBackgroundColor(Color.parseColor(String.valueOf(profile_shared.getString("cover_color","#12ac65"))));

        setting_shared=getSharedPreferences("SETTING",MODE_PRIVATE);

        // Order matters: WorkoutsWidget uses mDatabase, and all three loaders need the layout
        // already inflated.
        WorkoutsWidget();

        Calendar();

        LastActivity();

        // Connectivity is checked once per creation; the close image only hides the banner and
        // does not recheck.
        if (!isOnline()){
            findViewById(R.id.home_pro_network_lyt).setVisibility(View.VISIBLE);
            findViewById(R.id.home_pro_network_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    findViewById(R.id.home_pro_network_lyt).setVisibility(View.GONE);

                }
            });
        }
        SharedPreferences setProf = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
        editor=  setProf.edit();

        DatabaseReference mDatabase3 = FirebaseDatabase.getInstance().getReference();

        // Reads the account's licence node. "pro_true" stores "pros" as "true", any other non-null
        // value stores "false", and a missing node leaves the stored flag unchanged. The read at
        // "premium" below runs first, so it sees the flag from an earlier launch.
        mDatabase3.child("ProVersionBuy").child("Register").child(getUid()).child("licence").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                System.out.println(dataSnapshot.getValue());

                if (dataSnapshot.getValue() != null) {
                    licences = dataSnapshot.getValue().toString();

                    if (dataSnapshot.getValue().equals("pro_true")){
                        editor.putString("pros","true");
                        editor.apply();
                    }else{
                        editor.putString("pros","false");
                        editor.apply();

                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        DatabaseReference mDatabase2 = FirebaseDatabase.getInstance().getReference();
        // Copies the server-side cover color into local preferences. The theme chosen above was
        // already applied, so a changed color shows on the next creation.
        mDatabase2.child("user-profile").child(getUid()).child("Setting").child("Profile-Color").child("cover_color").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {


                    profile_shared.edit().putString("cover_color",String.valueOf(dataSnapshot.getValue())).apply();



                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });



        cl = new ChangeLog(this);
        // The change log dialog is shown when ChangeLog reports a first run, presumably after an
        // install or update.
        if (cl.firstRun()) {
            changelog();
        }



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the hamburger icon to the drawer; syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        KenBurnsView kenBurnsView = (KenBurnsView) findViewById(R.id.im);
        // Loads the remote background into the Ken Burns view; fit() needs the view measured,
        // which Picasso waits for.
        Picasso.with(getApplicationContext()).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/sfondo_login_grande%20(FILEminimizer)2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN").fit().centerCrop().into(kenBurnsView);

        kenBurnsView.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transitionGenerator) {
            }

            @Override
            public void onTransitionEnd(Transition transitionGenerator) {
            }
        });
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Each random pan-and-zoom transition lasts 20000 ms, eased in and out by the
        // interpolator.
        RandomTransitionGenerator generator = new RandomTransitionGenerator(20000, interpolator);
        kenBurnsView.setTransitionGenerator(generator);



        ImageView home_advanced_button = (ImageView) findViewById(R.id.home_advice_guide);

        TooltilPersonal tooltilPersonal = new TooltilPersonal();
        // Attaches the advanced-guide tooltip below the help icon through the project's tooltip
        // helper.
        tooltilPersonal.Tooltip(this,getResources().getString(R.string.home_tooltip_advance),home_advanced_button, Tooltip.Gravity.BOTTOM);


        CardView homecard_ad = (CardView) findViewById(R.id.home_card_ad);
        //pro version

        SharedPreferences sharedPrefs = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
        // Default "" for "pros" and "false" for "pros_sub"; both count as non-premium because only
        // the exact string "true" enables premium.
        premium = sharedPrefs.getString("pros", "");
        premium_sub = sharedPrefs.getString("pros_sub", "false");
        Button versione = (Button) headerView.findViewById(R.id.home_version);
        versione.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent i = new Intent(getApplicationContext(), PurchaseActivity.class);
              startActivity(i);
          }
      });


        // Premium hides the ad card and may offer a one-time review prompt. Non-premium loads two
        // banner ads and shows a buy button.
        if (premium.equals("true") || premium_sub.equals("true")) {
            versione.setText("Premium");

            homecard_ad.setVisibility(View.GONE);
            String pro_review = sharedPrefs.getString("pro_review", "true");
            // "pro_review" starts as "true". Tapping the prompt opens the in-app review and writes
            // "false". Tapping the close image writes "false" without reviewing. Either way the
            // prompt never returns.
            if (pro_review.equals("true")) {
                findViewById(R.id.home_pro_review_lyt).setVisibility(View.VISIBLE);
                findViewById(R.id.home_pro_review_lyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        review(HomeActivity.this, HomeActivity.this);
                        sharedPrefs.edit().putString("pro_review", "false").apply();
                        findViewById(R.id.home_pro_review_lyt).setVisibility(View.GONE);
                    }
                });

                findViewById(R.id.home_pro_review_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sharedPrefs.edit().putString("pro_review", "false").apply();
                        findViewById(R.id.home_pro_review_lyt).setVisibility(View.GONE);

                    }
                });
            }

        }
        else {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView2 = (AdView) findViewById(R.id.adView2);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);

            Button lets = (Button) findViewById(R.id.home_buy_button);
            lets.setVisibility(View.VISIBLE);
            lets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), PurchaseActivity.class);
                    startActivity(i);
                }
            });

        }

        SharedPreferences advice_shared=getSharedPreferences("PROFILE_SETTING",MODE_PRIVATE);

        // Advice is on unless "advice" is exactly "false"; otherwise a random phrase is shown.
        if (advice_shared.getString("advice","true").equals("false")){
            CardView cardView= (CardView) findViewById(R.id.home_account_know_card);
            cardView.setVisibility(View.GONE);
        }else{

            knowTxt= (TextView) findViewById(R.id.home_content_know_txt);
            String[] recherche = getResources().getStringArray(R.array.know_frase);
            // nextInt(length) yields 0 to length-1, so a five-phrase array picks index 0 to 4. An
            // empty array would make nextInt throw.
            String insightPherase = recherche[new Random().nextInt(recherche.length)];


            knowTxt.setText(insightPherase);
        }





        TextView nav_user = (TextView) headerView.findViewById(R.id.text_email);
        TextView textName = (TextView) headerView.findViewById(R.id.text_name);
        // The photo URL comes from the auth provider and may be absent; Picasso then keeps the
        // account placeholder drawable.
        Uri u = user.getPhotoUrl();

        imAccount = (CircleImageView)headerView.findViewById(R.id.imageView);
        Picasso.with(getApplication()).load(u).placeholder(R.drawable.account).resize(50,50)
                .transform(new Immagine_rotonda_picasso()).centerCrop().into(imAccount);

        imAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplication(), AccountPersonal.class));
            }
        });

        nav_user.setText(user.getEmail());

        mDatabase2 = FirebaseDatabase.getInstance().getReference();
        // Missing usernames clear the header name rather than leaving layout text in place.
        mDatabase2.child("user-profile").child(getUid()).child("username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    textName.setText(String.valueOf(dataSnapshot.getValue()));
                } else {
                    textName.setText("");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        ImageView nav_background = (ImageView) headerView.findViewById(R.id.nav_sfondo_img);

        Picasso.with(getApplicationContext()).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/sfondo_login_grande%20(FILEminimizer)2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN").fit().centerCrop().into(nav_background);

        card_spec = (CardView) findViewById(R.id.home_card_spec);
        card_exercise = (CardView) findViewById(R.id.home_card_exercise);
        card_day = (CardView) findViewById(R.id.home_card_day);
        card_record = (CardView) findViewById(R.id.home_card_record);
        card_weight = (CardView) findViewById(R.id.home_card_weight);
        card_plan = (CardView) findViewById(R.id.home_card_plan);
        card_account = (CardView) findViewById(R.id.home_card_account);
        card_body = (CardView) findViewById(R.id.home_card_body);
        card_setting = (CardView) findViewById(R.id.home_card_setting);
        card_support = (CardView) findViewById(R.id.home_card_support);
        card_community = (CardView) findViewById(R.id.home_card_community);


        // Each card opens its feature screen. Exercise, account, setting and support cards have no
        // visibility switch below, so they are always shown.
        card_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), SpecialitaActivity.class);

                startActivity(intent);
            }
        });


        card_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), RecordActivity.class);
                startActivity(intent);

            }
        });


        card_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), DailyActivity.class);
                startActivity(intent);

            }
        });

        card_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), WeightActivity.class);
                startActivity(intent);

            }
        });

        card_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), BodyActivity.class);
                startActivity(intent);

            }
        });

        card_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
                startActivity(intent);

            }
        });

        card_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), AccountPersonal.class);
                startActivity(intent);

            }
        });

        card_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), SupportActivity.class);
                startActivity(intent);

            }
        });

        card_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), Setting.class);
                startActivity(intent);

            }
        });

        card_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), CommunityActivity.class);
                startActivity(intent);

            }
        });

        // Feature switches default to true, so a fresh install shows every card; only an explicit
        // false hides one.
        if (!setting_shared.getBoolean("daily",true)){
            card_day.setVisibility(View.GONE);
        }

        if (!setting_shared.getBoolean("weight",true)){
            card_weight.setVisibility(View.GONE);
        }

        if (!setting_shared.getBoolean("body",true)){
            card_body.setVisibility(View.GONE);
        }

        if (!setting_shared.getBoolean("spec",true)){
            card_spec.setVisibility(View.GONE);
        }

        if (!setting_shared.getBoolean("record",true)){
            card_record.setVisibility(View.GONE);
        }

        if (!setting_shared.getBoolean("plan",true)){
            card_plan.setVisibility(View.GONE);
        }


        if (!setting_shared.getBoolean("comm",true)){
            card_community.setVisibility(View.GONE);
        }

        card_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), ExerciseGeneralActivity.class);
                startActivity(intent);

            }
        });

        img_daily = (ImageView) findViewById(R.id.home_img_daily);
        img_record = (ImageView) findViewById(R.id.home_img_record);
        img_spec = (ImageView) findViewById(R.id.home_img_spec);
        img_plan = (ImageView) findViewById(R.id.home_img_plan);
        img_weight = (ImageView) findViewById(R.id.home_img_weight);
        img_account = (ImageView) findViewById(R.id.home_img_account);
        img_support = (ImageView) findViewById(R.id.home_img_support);
        img_setting = (ImageView) findViewById(R.id.home_img_setting);
        img_community = (ImageView) findViewById(R.id.home_img_community);
        img_body = (ImageView) findViewById(R.id.home_img_body);
        img_exercise = (ImageView) findViewById(R.id.home_img_exercise);


        Picasso.with(getApplicationContext()).load(R.drawable.run_small).into(img_spec);
        Picasso.with(getApplicationContext()).load(R.drawable.calendar_flat).into(img_daily);
        Picasso.with(getApplicationContext()).load(R.drawable.medal_flat).into(img_record);
        Picasso.with(getApplicationContext()).load(R.drawable.plan_normale).into(img_plan);
        Picasso.with(getApplicationContext()).load(R.drawable.bilancia).into(img_weight);
        Picasso.with(getApplicationContext()).load(R.drawable.profile_img).into(img_account);
        Picasso.with(getApplicationContext()).load(R.drawable.support_image).into(img_support);
        Picasso.with(getApplicationContext()).load(R.drawable.setting_img).into(img_setting);
        Picasso.with(getApplicationContext()).load(R.drawable.meter_icon).into(img_body);
        Picasso.with(getApplicationContext()).load(R.drawable.community_image).into(img_community);
        Picasso.with(getApplicationContext()).load(R.drawable.exercise_image_2).into(img_exercise);



        settings = getSharedPreferences(PREFS_NAME_HOME, 0);
        // On the very first visit the tutorial runs and news is skipped; later visits take the
        // else branch.
        if (settings.getBoolean("my_first_time_home", true)) {
            //the app is being launched for first time
            QuickStart();
            settings.edit().putBoolean("my_first_time_home", false).apply();


            // Seeds the "rank" entry in the "ciao" file on first run; other code may read it.
            SharedPreferences rank = getSharedPreferences("ciao", MODE_PRIVATE);
            rank.edit().putString("rank", "rank").apply();


        } else {
            SharedPreferences ciao = getSharedPreferences("ciao", MODE_PRIVATE);
            SharedPreferences.Editor ciaos = getSharedPreferences("ciao", MODE_PRIVATE).edit();

            // The marker is written before the panel is shown, so the info panel appears only on
            // the second visit and never again, even if the app is closed without pressing OK.
            if (!(ciao.getString("ee", "nopeeds").equals("ee"))) {
                ciaos.putString("ee", "ee").apply();

                findViewById(R.id.home_layout_info).setVisibility(View.VISIBLE);

                findViewById(R.id.home_info_ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.home_layout_info).setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.home_info_send_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // An ACTION_SEND with type "message/rfc822" restricts the chooser to email
                        // apps. When none can handle it, the catch shows a toast instead of
                        // crashing.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@fitnessapp.example"}); // recipients

                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Training Diary - Feedback");
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(HomeActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }


                        // Keeps the info panel visible after the mail chooser, so the user still
                        // closes it with the OK button.
                        findViewById(R.id.home_layout_info).setVisibility(View.VISIBLE);


                    }
                });

            }


            SharedPreferences setProf2 = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
            // These locals shadow the fields and are reread here. The "pros_sub" default differs
            // from the one above, which does not matter because only "true" counts.
            final String premium = setProf2.getString("pros", "");
            final String premium_sub = setProf2.getString("pros_sub", "");

            // Non-premium users always go through the news check. Premium users see news only
            // while the server's "pro_view" flag is "true".
            if (!(premium.equals("true")) && !(premium_sub.equals("true"))) {
               news(ciaos,ciao);
            }else{

                DatabaseReference mDatabase8 = FirebaseDatabase.getInstance().getReference();
                mDatabase8.child("GeneralSetting").child("News").child("pro_view").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null){
                            if (dataSnapshot.getValue().equals("true")){
                                news(ciaos,ciao);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });

            }

        }

        // On the first visit, writes the default profile permissions and cover color to the
        // database. The flag is stored before the writes, so they are attempted once per install
        // whether or not they reach the server.
        setting_inizialise_shared=getSharedPreferences("SETTING_INIZIALISE_HOME",MODE_PRIVATE);

        if (setting_inizialise_shared.getBoolean("my_first_time_setting_homee", true)) {
            setting_inizialise_shared.edit().putBoolean("my_first_time_setting_homee", false).apply();

            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("follow_friend").setValue("true");
            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("weight").setValue("true");
            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("height").setValue("true");
            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("training").setValue("true");
            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("record").setValue("true");

            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("result").setValue("true");

            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Color").child("cover_color").setValue("#c012ac65");
        }



        setNotification = getSharedPreferences("SET_NOTI_DEFAULT", MODE_PRIVATE);


        // Seeds the reminder defaults once: hour "20", minutes "00", notifications on, and all
        // seven day keys enabled. The marker is then cleared so later user changes are not
        // overwritten.
        if (setNotification.getBoolean("set_notifi_default", true)) {
            SharedPreferences.Editor add = getSharedPreferences("SETTING_NOTIFICATION", MODE_PRIVATE).edit();

            add.putString("hour", "20");
            add.putString("minutes", "00");
            add.putString("notifi", "true");
            add.putBoolean("lun", true);
            add.putBoolean("mar", true);
            add.putBoolean("mer", true);
            add.putBoolean("gio", true);
            add.putBoolean("ven", true);
            add.putBoolean("sab", true);
            add.putBoolean("dom", true);
            add.apply();
            setNotification.edit().putBoolean("set_notifi_default", false).apply();
        }


        SharedPreferences info = getSharedPreferences("Rate", MODE_PRIVATE);
        SharedPreferences.Editor infoss = getSharedPreferences("Rate", MODE_PRIVATE).edit();

        // The rating flow starts only when "CheckInt" is exactly 3 and "rate2" is still "first".
        // RateClass receives both editors and is responsible for updating those counters.
        final int check = info.getInt("CheckInt", 0);
        if (check==3){

            SharedPreferences rate2 = getSharedPreferences("RATE", MODE_PRIVATE);
            SharedPreferences.Editor rate2s = getSharedPreferences("RATE", MODE_PRIVATE).edit();

            final String rate = rate2.getString("rate2", "first");
            if (rate.equals("first")){

                RateClass rateClass =new RateClass();
                rateClass.RateApp(this,getUid(),rate2s,infoss,this);


            }
        }

    }

    /**
     * Runs a chain of reads: the "new" flag must be "true", then the news "key" must differ from
     * the last key saved as "news1". Only then are the title, description and button mode loaded
     * and the panel shown. Pressing OK saves the key, so the same news item is not shown again.
     */
    private void news(SharedPreferences.Editor ciaos, SharedPreferences ciao) {
        DatabaseReference mDatabase8 = FirebaseDatabase.getInstance().getReference();
        mDatabase8.child("GeneralSetting").child("News").child("new").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().equals("true")) {
                        DatabaseReference mDatabase9 = FirebaseDatabase.getInstance().getReference();
                        mDatabase9.child("GeneralSetting").child("News").child("key").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot9) {
                                if (dataSnapshot9.getValue() != null) {
                                    // With no stored key the comparison uses "false", so any
                                    // server key other than that string counts as unseen.
                                    if (!(ciao.getString("news1", "false").equals(dataSnapshot9.getValue().toString()))) {

                                        DatabaseReference mDatabase10 = FirebaseDatabase.getInstance().getReference();
                                        mDatabase10.child("GeneralSetting").child("News").child("title").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot10) {
                                                if (dataSnapshot10.getValue() != null) {
                                                    TextView textView = (TextView) findViewById(R.id.home_new_title);
                                                    textView.setText(dataSnapshot10.getValue().toString());

                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                            }
                                        });

                                        DatabaseReference mDatabase11 = FirebaseDatabase.getInstance().getReference();
                                        mDatabase11.child("GeneralSetting").child("News").child("description").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot11) {
                                                if (dataSnapshot11.getValue() != null) {
                                                    TextView textView = (TextView) findViewById(R.id.home_new_des);
                                                    textView.setText(dataSnapshot11.getValue().toString());

                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                            }
                                        });

                                        DatabaseReference mDatabase12 = FirebaseDatabase.getInstance().getReference();
                                        // The "buy" node picks the OK action. "true" hides the
                                        // panel and opens the purchase screen. "true_rate" thanks
                                        // the user and opens the store listing. Any other or
                                        // missing value just hides the panel. Every path saves the
                                        // key.
                                        mDatabase12.child("GeneralSetting").child("News").child("buy").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot12) {
                                                if (dataSnapshot12.getValue() != null) {
                                                    if (dataSnapshot12.getValue().equals("true")) {
                                                        findViewById(R.id.account_news_ok_btn).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent i = new Intent(getApplicationContext(), PurchaseActivity.class);
                                                                findViewById(R.id.account_ripple_news).setVisibility(View.GONE);
                                                                startActivity(i);
                                                                ciaos.putString("news1", dataSnapshot9.getValue().toString()).apply();
                                                            }
                                                        });
                                                    } else if (dataSnapshot12.getValue().equals("true_rate")) {
                                                        findViewById(R.id.account_news_ok_btn).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Toast.makeText(getApplicationContext(), "Thank You for your support!", Toast.LENGTH_LONG).show();
                                                                ciaos.putString("news1", dataSnapshot9.getValue().toString()).apply();

                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sylatro.sporttrack"));
                                                                startActivity(intent);


                                                            }
                                                        });
                                                    } else {
                                                        findViewById(R.id.account_news_ok_btn).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                findViewById(R.id.account_ripple_news).setVisibility(View.GONE);
                                                                ciaos.putString("news1", dataSnapshot9.getValue().toString()).apply();
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    findViewById(R.id.account_news_ok_btn).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            findViewById(R.id.account_ripple_news).setVisibility(View.GONE);
                                                            ciaos.putString("news1", dataSnapshot9.getValue().toString()).apply();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                            }
                                        });


                                        // Shown right away, before the title, description and
                                        // button listener arrive. Until they load, the panel holds
                                        // the layout's own text and OK action.
                                        findViewById(R.id.account_ripple_news).setVisibility(View.VISIBLE);



                                    }



                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });


                    }
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * The same HomeCalendar instance serves the first load and every refresh tap, each using the
     * current uid.
     */
    private void Calendar() {
        HomeCalendar homeCalendar = new HomeCalendar();
        homeCalendar.EventsCalendar(HomeActivity.this, this, getUid());

        findViewById(R.id.home_plan_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeCalendar.EventsCalendar(HomeActivity.this, HomeActivity.this, getUid());
            }
        });



    }

    /**
     * Reads the "last" switch, stored as a string. Any value other than "true" hides the refresh
     * button, the section and its "show other" link, and skips loading entirely.
     */
    private void LastActivity(){

        // Settings' switch for the last activities: off hides the section and skips loading it.
        SharedPreferences setting_last=getSharedPreferences("SETTING_LAST",MODE_PRIVATE);
        int lastVisibility = setting_last.getString("last","true").equals("true") ? View.VISIBLE : View.GONE;
        findViewById(R.id.home_last_refresh).setVisibility(lastVisibility);
        findViewById(R.id.home_last_layout).setVisibility(lastVisibility);
        findViewById(R.id.home_last_show_other).setVisibility(lastVisibility);
        if (lastVisibility == View.GONE){
            findViewById(R.id.home_content_last_retro_layout).setVisibility(View.GONE);
            return;
        }

        // Delegates loading to HomeLastActivity with the unit preferences. The refresh tap builds
        // a new loader each time.
        HomeLastActivity homeLastActivity=new HomeLastActivity();
        homeLastActivity.LastActivity(this,this,getUid(), daily_layout,record_layout,result_layout,weight_layout,unitPreference);

        findViewById(R.id.home_last_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeLastActivity homeLastActivity=new HomeLastActivity();
                homeLastActivity.LastActivity(HomeActivity.this,HomeActivity.this,getUid(), daily_layout,record_layout,result_layout,weight_layout,unitPreference);

            }
        });

    }

    /**
     * Loads the workouts widget with the shared root reference; the refresh button reloads it with
     * the same instance.
     */
    private void WorkoutsWidget(){

        HomeWorkoutsWidget workoutsWidget= new HomeWorkoutsWidget();
        workoutsWidget.workoutWidget(HomeActivity.this,this,getUid(),mDatabase);

        findViewById(R.id.home_workout_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workoutsWidget.workoutWidget(HomeActivity.this,HomeActivity.this,getUid(),mDatabase);
            }
        });
    }


    /**
     * Throws NullPointerException when nobody is signed in; callers depend on onCreate having
     * returned early in that case.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private void changelog() {
        cl.getLogDialog().show();
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already shut.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the settings action is handled here; other ids fall through to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            startActivity(new Intent(getApplicationContext(), Setting.class));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // This check is separate from the else-if chain below. Its id matches none of those
        // branches, so it falls through to closing the drawer like every other item.
        if (id == R.id.home_drawer_workout) {
            final Intent intent = new Intent(getApplicationContext(), ExerciseGeneralActivity.class);
            startActivity(intent);
        }

        if (id == R.id.drawer_record) {
            final Intent intent = new Intent(getApplicationContext(), RecordActivity.class);
            startActivity(intent);

        } else if (id == R.id.drawer_spec) {
            final Intent intent = new Intent(getApplicationContext(), SpecialitaActivity.class);
            startActivity(intent);

        } else if (id == R.id.home_drawer_daily) {

            final Intent intent = new Intent(getApplicationContext(), DailyActivity.class);
            startActivity(intent);

        } else if (id == R.id.home_drawer_weight) {
            final Intent intent = new Intent(getApplicationContext(), WeightActivity.class);
            startActivity(intent);
        } else if(id== R.id.home_drawer_referal){
            final Intent intent = new Intent(getApplicationContext(), ReferalActivity.class);
            startActivity(intent);
        } else if(id== R.id.home_drawer_calendar){
            final Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
            startActivity(intent);
        } else if (id == R.id.home_drawer_body) {
            final Intent intent = new Intent(getApplicationContext(), BodyActivity.class);
            startActivity(intent);

        } else if (id == R.id.drawer_rate) {
            // Both objects edit the same "EMPTY" file and are passed to RateClass as its two
            // editors, so this manual rating runs apart from the "Rate" and "RATE" counters used
            // in onCreate.
            SharedPreferences rateusactivity1 = getSharedPreferences("EMPTY", MODE_PRIVATE);
            SharedPreferences.Editor edit1 = getSharedPreferences("EMPTY", MODE_PRIVATE).edit();
            RateClass rateClass = new RateClass();
            rateClass.RateApp(this, getUid(), rateusactivity1.edit(), edit1, this);

        } else if (id == R.id.drawer_support) {
            final Intent intent = new Intent(getApplicationContext(), SupportActivity.class);
            startActivity(intent);

        } else if (id == R.id.home_drawer_translate) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translations.example/collaboration/project?id=YOUR_PROJECT_ID"));
            startActivity(intent);

        }
        else if (id == R.id.home_drawer_support_dev) {
            Intent intent= new Intent(getApplicationContext(), SupportDev.class);
            startActivity(intent);

        }
        // The drawer is closed and true returned for every item, marking it as the selected one.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    private void QuickStart() {


        Display display = getWindowManager().getDefaultDisplay();
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.icon);
        // A zero-size rectangle moved to the display centre; on a 1080x1920 screen it sits at
        // (540, 960), giving the final tutorial step a centred target with no view.
        Rect bounds = new Rect(0,0,0,0);
        int top_bar_x = display.getWidth()/2;
        int top_bar_y = display.getHeight()/2;


        bounds.offset(top_bar_x, top_bar_y);

        SpannableString stringBuilder = new SpannableString(getResources().getString(R.string.quickstart_home_nav_description));
        // Italicises the last eight characters of the description, so the string resource must be
        // at least eight characters long or setSpan throws.
        stringBuilder.setSpan(new StyleSpan(Typeface.ITALIC),stringBuilder.length()-8,stringBuilder.length(), 0);
        final DrawerLayout  drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forToolbarNavigationIcon(toolbar, getResources().getString(R.string.quickstart_home_nav_title), stringBuilder).id(1),
                        TapTarget.forView(imAccount,getResources().getString(R.string.quickstart_home_account_title), getResources().getString(R.string.quickstart_home_account_description)).transparentTarget(true).id(2),
                        TapTarget.forBounds(bounds,getResources().getString(R.string.quickstart_home_end_title), getResources().getString(R.string.quickstart_home_end_description)).icon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_done_white_24dp)).id(3)).

                listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {

                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // After step 1 (the nav icon) the drawer opens so step 2 can highlight the
                        // header avatar. After step 2 it closes again before the centred closing
                        // step.
                        String s = String.valueOf(lastTarget.id());
                        if (s.equals("1")) {
                            drawer.openDrawer(GravityCompat.START);
                        }
                        if (s.equals("2")) {
                            drawer.closeDrawer(GravityCompat.START);
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                })
                .start();

    }



  @Override
  protected void onPause() {
      super.onPause();
  }

  @Override
  public void onDestroy() {
      // Ad views exist only on the non-premium path; destroying them releases the ad resources.
      // The auth listener is removed on every path so it does not outlive the activity.
      if (mAdView != null) {
          mAdView.destroy();
      }
      if (mAdView2 != null) {
        mAdView2.destroy();
    }
      FirebaseAuth.getInstance().removeAuthStateListener(authListener2);
      super.onDestroy();

  }

    /**
     * Returns false when the connectivity service is unavailable or no network is active; a
     * network still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returning to this screen reloads the calendar and last activities; the workouts widget keeps
     * its data until its refresh button is pressed.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        Calendar();
        LastActivity();

    }

    /**
     * Stores the messaging token wrapped in a Token object under "Tokens/<uid>", replacing any
     * earlier value for this account.
     */
    private void updateToken(String token){
        Token token1 = new Token(token);
        mDatabase.child("Tokens").child(getUid()).setValue(token1);
    }

    /**
     * Requests review info from Play and launches the in-app review flow only if that request
     * succeeds. A failed request or the flow's result is ignored, so the caller gets no feedback
     * either way.
     */
    public void review(Context context , Activity activity){
        ReviewManager manager = ReviewManagerFactory.create(context);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {

                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Gets the preference object.
     */
    private SharedPreferences getPreferenceObject() {
        // Mode 0 equals MODE_PRIVATE; the helpers below read and write booleans in this "MyPref"
        // file.
        return getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
    }

    /**
     * Gets the preference editor to update the value.
     */
    private SharedPreferences.Editor getPreferenceEditObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0).edit(); // 0 - for private mode
    }

    /**
     * Gets the boolean state of the Subscribe Item from the Preference.
     */
    private boolean getSubscribeItemValueFromPref(String Item) {
        // An item never saved reads as false.
        return getPreferenceObject().getBoolean(Item, false);
    }

    /**
     * Saves the boolean state of the Subscribe Item in the Preference.
     */
    private void saveSubscribeItemValueToPref(String Item, boolean value) {
        // commit writes synchronously on the calling thread, unlike the apply calls used elsewhere
        // in this screen.
        getPreferenceEditObject().putBoolean(Item, value).commit();
    }

}
