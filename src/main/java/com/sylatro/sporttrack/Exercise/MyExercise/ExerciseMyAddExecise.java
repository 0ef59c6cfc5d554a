/*
 * Lets a signed-in user create a personal exercise, or edit one when the update extra is present.
 * The exercise is stored in the Realtime Database under
 * Exercises/user_exercises/<uid>/my-exercise/exercises. For non-pro users, onCreate loads an
 * interstitial ad for new entries or a rewarded ad for edits. In edit mode it fills the form from
 * intent extras, and a live listener keeps the category spinner in step with the user's category
 * node. A picked image is uploaded to Firebase Storage, and its download URL lands in imageUpload,
 * which exercise_my_save writes with the text fields and, when editing, returns to the caller.
 */
package com.sylatro.sporttrack.Exercise.MyExercise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ExerciseMyAddExecise extends AppCompatActivity {

    /**
     * Keys shared with ExerciseMyDetail, which puts the same strings when it opens this screen for
     * editing; EXTRA_CATEGORY carries the category's database key, not its title.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DES = "des";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_POST_KEY = "postkey";
    public static final String EXTRA_CATEGORY = "cate";
    /**
     * Only whether this extra is non-null matters: any value switches the screen to edit mode,
     * changes which ad is loaded, and makes save reuse postKey and set a result.
     */
    public static final String EXTRA_UPDATE = "false";
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private final static int GALLERY_ACTION = 2;

    private ProgressDialog mPregresDialog;
    DatabaseReference mDatabase;
    EditText titleEdt, desEdt, methodEdt;
    ImageView uploadImg;
    private StorageReference mStorage;
    Spinner categorySpinner;
    FirebaseStorage storage;
    /**
     * Database keys parallel to the spinner's labels: index 0 is the "..." placeholder, then one
     * key per category, and the last entry is the add-category label; rebuilt on every category
     * change.
     */
    ArrayList<String> categoriesId;
    DatabaseReference dbCategory;
    ValueEventListener categoryListener;


    /**
     * Edit-mode values copied from intent extras; each stays empty when its extra is absent.
     */
    String postKey = "";
    String desStr = "";
    String methodStr = "";
    String titelStr = "";
    String imageStr = "";
    String categoryStrId = "";

    /**
     * Read once in onCreate; either one equal to "true" disables all ads and the pro dialog.
     */
    String isPro, premium_sub;

    /**
     * Loaded only for non-pro users in edit mode; set back to null when it fails to load, fails to
     * show or is dismissed, so ProDialog's video button then reports that no video is available.
     */
    private RewardedAd mRewardedAd;
    /**
     * Set when a rewarded video is dismissed or grants its reward.
     */
    boolean finishedad = false;
    private String pro = "false";


    /**
     * Loaded only for non-pro users creating a new exercise; shown once on save if it finished
     * loading in time.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * URL written as imageLink on save; holds the existing link in edit mode and is replaced by
     * the Storage download URL after an upload.
     */
    Uri imageUpload = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_my_add_execise);

        // Missing preferences default to "", so a user counts as non-pro unless a key holds
        // exactly "true".
        SharedPreferences prefsShopPro = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        isPro = prefsShopPro.getString("pros", "");
        premium_sub = prefsShopPro.getString("pros_sub", "");

        if(isPro.equals("true") || premium_sub.equals("true")) {

        }else {
            // New exercise: the interstitial is loaded now and shown after saving; a load failure
            // leaves mInterstitialAd null and save just finishes.
            if (getIntent().getStringExtra(EXTRA_UPDATE) == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, getString(R.string.adMob_workout_interstitial), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Edit mode for non-pro users: the rewarded video is the alternative to buying
                // that ProDialog offers.
                RewardedAd.load(this, getString(R.string.adMob_pro_video),
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                mRewardedAd = rewardedAd;
                                mRewardedAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // If the video cannot be shown the dialog is opened
                                                // again, since it is not cancelable and is the only
                                                // way forward.
                                                Toast.makeText(ExerciseMyAddExecise.this, "Sorry, but now there isn't a video", Toast.LENGTH_SHORT).show();
                                                ProDialog();
                                                mRewardedAd = null;
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Dismissal counts as having watched, even if
                                                // onUserEarnedReward did not fire.
                                                finishedad = true;
                                                pro = "true";
                                                mRewardedAd = null;
                                            }

                                            @Override
                                            public void onAdImpression() {
                                            }

                                            @Override
                                            public void onAdClicked() {
                                            }
                                        });
                            }
                        });
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        Drawable backicon = getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationIcon(backicon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mDatabase = FirebaseDatabase.getInstance().getReference();
        storage = FirebaseStorage.getInstance();
        // Root of the Storage bucket; uploads go below Users/<uid>/Images/Exercises.
        mStorage = storage.getReferenceFromUrl("gs://app-storage.example");
        titleEdt = findViewById(R.id.exercise_my_category_title);
        desEdt = findViewById(R.id.exercise_my_category_des);
        methodEdt = findViewById(R.id.exercise_my_category_method);
        categorySpinner = findViewById(R.id.exercise_my_category_spinner);

        uploadImg = findViewById(R.id.exercise_my_category_image);
        mPregresDialog = new ProgressDialog(this);
        // Placeholder that invites an upload; replaced below when an existing image link is passed
        // in.
        Picasso.with(getApplicationContext()).load(R.drawable.upload_image).into(uploadImg);

        if (getIntent().getStringExtra(EXTRA_UPDATE) != null) {

            // Editing is gated for non-pro users: the dialog either leads to purchase, closes the
            // screen, or plays the rewarded video.
            if (!isPro.equals("true") && !premium_sub.equals("true")) {
                ProDialog();
            }

            getSupportActionBar().setTitle(R.string.exercise_update_title);

            if (getIntent().getStringExtra(EXTRA_POST_KEY) != null) {
                postKey = getIntent().getStringExtra(EXTRA_POST_KEY);
            }
            if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
                titelStr = getIntent().getStringExtra(EXTRA_TITLE);
                titleEdt.setText(titelStr);
            }
            if (getIntent().getStringExtra(EXTRA_METHOD) != null) {
                methodStr = getIntent().getStringExtra(EXTRA_METHOD);
                methodEdt.setText(methodStr);
            }
            if (getIntent().getStringExtra(EXTRA_DES) != null) {
                desStr = getIntent().getStringExtra(EXTRA_DES);
                desEdt.setText(desStr);
            }
            if (getIntent().getStringExtra(EXTRA_CATEGORY) != null) {
                categoryStrId = getIntent().getStringExtra(EXTRA_CATEGORY);
            }
            if (getIntent().getStringExtra(EXTRA_IMAGE) != null) {
                imageStr = getIntent().getStringExtra(EXTRA_IMAGE);
                // Blank links are not loaded but are still parsed below; the resulting empty Uri
                // is skipped by the imageLink check in save.
                if (imageStr != null && !imageStr.equals("")) {
                    Picasso.with(getApplicationContext()).load(imageStr).into(uploadImg);
                }
                // Keeping the existing link means that saving without picking a new image rewrites
                // the same imageLink.
                imageUpload = Uri.parse(imageStr);
            }
        }

        // Live listener: onDataChange runs once with the current categories and again on every
        // change, including one added through ExerciseMyAddCategory.
        dbCategory = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("category");
        categoryListener = dbCategory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                List<String> categories = new ArrayList<String>();

                categoriesId = new ArrayList<String>();

                categories.add("...");
                categoriesId.add("...");

                for (DataSnapshot e : dataSnapshot.getChildren()) {
                    ExerciseItem cate = e.getValue(ExerciseItem.class);
                    if (cate == null)
                        return;
                    // Labels and keys are added together so a spinner position indexes both lists;
                    // e.g. categories Legs and Arms give labels ["...", Legs, Arms, add label] and
                    // keys ["...", k1, k2, add label].
                    categories.add(cate.title);
                    categoriesId.add(e.getKey());
                }

                // The final entry acts as a command rather than a category; selecting it opens the
                // add-category screen.
                categories.add(getResources().getString(R.string.exercise_add_category));
                categoriesId.add(getResources().getString(R.string.exercise_add_category));

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ExerciseMyAddExecise.this, R.layout.body_spinner_item, categories);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                categorySpinner.setAdapter(adapter);

                // Selects the position whose key matches the edited exercise's category; with no
                // match the spinner stays on the "..." placeholder.
                if (getIntent().getStringExtra(EXTRA_UPDATE) != null) {
                    for (int i = 0; i < categoriesId.size(); i++) {
                        if (categoriesId.get(i).equals(categoryStrId)) {
                            categorySpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ExerciseMyAddExecise.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // True only for the last entry: with four entries, position 3 gives 3+1 == 4.
                // Resetting to 0 keeps the command entry from staying selected, and the new
                // category arrives later through the listener.
                if ((position + 1) == categoriesId.size()) {
                    Intent intent = new Intent(getApplicationContext(), ExerciseMyAddCategory.class);
                    startActivity(intent);
                    categorySpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        uploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                // The picked image comes back in onActivityResult under GALLERY_ACTION.
                startActivityForResult(galleryIntent, GALLERY_ACTION);
            }
        });
    }

    /**
     * Click handler for the save button. It needs a non-empty title and a real category, writes
     * each field with its own setValue call, and closes the screen without waiting for those
     * writes.
     */
    public void exercise_my_save(View v) {

        String title = titleEdt.getText().toString();
        String des = desEdt.getText().toString();
        String method = methodEdt.getText().toString();

        if (title.equals("")) {
            titleEdt.setError("REQUIRED");
            return;
        }
        // Rejects both an empty spinner, before categories have loaded, and the "..." placeholder
        // at position 0.
        if (categorySpinner.getSelectedItem() == null || categorySpinner.getSelectedItem().toString().equals("..."))  {
            Toast.makeText(getApplicationContext(), getString(R.string.body_add_choose_category), Toast.LENGTH_LONG).show();
            return;
        }

        final DatabaseReference postRef = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises");

        String key;
        // Edit mode overwrites the existing node under postKey; a new exercise gets a fresh push
        // key.
        if (getIntent().getStringExtra(EXTRA_UPDATE) != null) {
            key = postKey;
            // The result goes back to ExerciseMyDetail, which reads these keys plus "category" to
            // refresh its view without reloading.
            Intent intentRet = new Intent();
            intentRet.putExtra(EXTRA_TITLE, title);
            intentRet.putExtra(EXTRA_DES, des);
            intentRet.putExtra(EXTRA_METHOD, method);
            if (imageUpload != null) {
                intentRet.putExtra(EXTRA_IMAGE, imageUpload.toString());
            }
            // With an ArrayAdapter the selected item id equals its position, so this picks the
            // matching key from categoriesId.
            intentRet.putExtra("category", (categoriesId.get((int) categorySpinner.getSelectedItemId())));
            setResult(RESULT_OK, intentRet);
        } else {
            key = postRef.push().getKey();
        }

        postRef.child(key).child("title").setValue(title);
        postRef.child(key).child("category").setValue((categoriesId.get((int) categorySpinner.getSelectedItemId())));


        // Both branches store the text as it is; an empty description or method is written as an
        // empty string, so an edit clears the old value.
        if (!des.equals("")) {
            postRef.child(key).child("description").setValue(des);
        } else {
            postRef.child(key).child("description").setValue("");
        }
        if (!method.equals("")) {
            postRef.child(key).child("method").setValue(method);
        } else {
            postRef.child(key).child("method").setValue("");
        }

        // imageLink is written only when a URL exists, so an existing link is never cleared here.
        if (imageUpload != null && !imageUpload.toString().equals("")) {
            postRef.child(key).child("imageLink").setValue(imageUpload.toString());
        }


        Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

        if (isPro.equals("true") || premium_sub.equals("true")) {
            finish();
        } else {

            // The ad is shown and finish() follows at once, so the ad appears over the closing
            // screen.
            if (mInterstitialAd != null) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ExerciseMyAddExecise.this);
                }
                finish();

            } else {
                finish();
            }
        }
    }

    /**
     * Needs a signed-in user, since FirebaseAuth's getCurrentUser returns null when no one is
     * signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops category updates from rebuilding the adapter of a destroyed
        // activity.
        if (dbCategory != null && categoryListener != null) {
            dbCategory.removeEventListener(categoryListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_ACTION && resultCode == Activity.RESULT_OK) {
            // The dialog covers the upload only; it is dismissed before the download URL is
            // fetched.
            mPregresDialog.setMessage("Uploading...");
            mPregresDialog.show();
            Uri uri = data.getData();
            //Filepath
            StorageReference filepath = mStorage.child("Users").child(getUid()).child("Images/Exercises").child(uri.getLastPathSegment());
            filepath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    mPregresDialog.dismiss();
                    taskSnapshot.getStorage().getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    // Only from here does save pick up the new image; saving
                                    // before this point stores the previous value.
                                    imageUpload = uri;
                                    Picasso.with(ExerciseMyAddExecise.this).load(uri).into(uploadImg);
                                    Toast.makeText(ExerciseMyAddExecise.this, R.string.upload_done, Toast.LENGTH_LONG).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Toast.makeText(ExerciseMyAddExecise.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    mPregresDialog.dismiss();
                    Toast.makeText(ExerciseMyAddExecise.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1: an empty or denied grant result closes the screen.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Accept Permission Please.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
        }
    }

    /**
     * Non-cancelable choice for non-pro users: OK opens PurchaseActivity and closes this screen,
     * No just closes it, and the neutral button plays the rewarded video if one is loaded.
     */
    private void ProDialog() {
        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startpurchase = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(startpurchase);
                        finish();
                    }

                })
                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNeutralButton(R.string.watch_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no loaded video the dialog is shown again, so the user still has to
                        // pick one of the other ways out.
                        if (mRewardedAd != null) {
                            mRewardedAd.show(ExerciseMyAddExecise.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    finishedad = true;
                                    pro = "true";
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry, now there isn't a video ad", Toast.LENGTH_LONG).show();
                            ProDialog();
                        }

                    }
                })
                .setCancelable(false)
                .show();
    }
}
