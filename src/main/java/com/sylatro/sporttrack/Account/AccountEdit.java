package com.sylatro.sporttrack.Account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

/**
 * Edits the signed-in user's name, photo and sex under user-profile/<uid>, and deletes the
 * account once the password has been entered again.
 */
public class AccountEdit extends AppCompatActivity {

    private static final String REQUIRED = "Required";
    private final static int GALLERY_ACTION = 2;

    private DatabaseReference mDatabase;
    private StorageReference mStorage;
    private FirebaseUser user;
    private ProgressDialog mProgressDialog;

    private CircleImageView profile_img;
    private EditText name_edt, password_edt;
    private RadioButton male_rb, female_rb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences languagePreference = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String getString = languagePreference.getString("language", "default");
        if (!getString.equals("default")) {
            Locale locale = new Locale(getString);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }

        setContentView(R.layout.account_edit_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.account_edit_title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDatabase = FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid());
        mStorage = FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-storage.example");
        user = FirebaseAuth.getInstance().getCurrentUser();
        mProgressDialog = new ProgressDialog(this);

        profile_img = (CircleImageView) findViewById(R.id.account_edit_img);
        name_edt = (EditText) findViewById(R.id.account_edit_name);
        password_edt = (EditText) findViewById(R.id.account_edit_password);
        male_rb = (RadioButton) findViewById(R.id.account_edit_male);
        female_rb = (RadioButton) findViewById(R.id.account_edit_female);

        mDatabase.child("username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    name_edt.setText(String.valueOf(dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        mDatabase.child("photoUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Picasso.with(AccountEdit.this).load(String.valueOf(dataSnapshot.getValue())).placeholder(R.drawable.account).fit().centerCrop().into(profile_img);
                } else {
                    Picasso.with(AccountEdit.this).load(user.getPhotoUrl()).placeholder(R.drawable.account).fit().centerCrop().into(profile_img);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        mDatabase.child("Info").child("sex").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().equals("male")) {
                        male_rb.setChecked(true);
                    } else {
                        female_rb.setChecked(true);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_ACTION);
            }
        });

        findViewById(R.id.account_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = name_edt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    name_edt.setError(REQUIRED);
                    return;
                }
                mDatabase.child("username").setValue(name);
                if (male_rb.isChecked()) {
                    mDatabase.child("Info").child("sex").setValue("male");
                }
                if (female_rb.isChecked()) {
                    mDatabase.child("Info").child("sex").setValue("female");
                }
                Toast.makeText(AccountEdit.this, R.string.saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        findViewById(R.id.account_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = password_edt.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    password_edt.setError(REQUIRED);
                    return;
                }
                new LovelyStandardDialog(AccountEdit.this)
                        .setTopColorRes(R.color.red_500)
                        .setButtonsColorRes(R.color.red_700)
                        .setIcon(R.drawable.ic_delete_white)
                        .setTitle(R.string.account_edit_delete_title)
                        .setMessage(R.string.account_edit_delete_description)
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAccount(password);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });
    }

    /**
     * The password is checked again by signing in anew before the account is deleted. Then the
     * login screen replaces the whole task, as after a sign-out.
     */
    private void deleteAccount(String password) {
        AuthCredential credential = EmailAuthProvider.getCredential(user.getEmail(), password);
        user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    showError(task.getException());
                    return;
                }
                user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            showError(task.getException());
                            return;
                        }
                        SharedPreferences.Editor editor = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE).edit();
                        editor.putString("pros", "false");
                        editor.apply();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void showError(Exception e) {
        Toast.makeText(AccountEdit.this, e != null ? e.getMessage() : getString(R.string.account_edit_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY_ACTION && resultCode == Activity.RESULT_OK) {
            mProgressDialog.setMessage("Uploading...");
            mProgressDialog.show();
            Uri uri = data.getData();
            StorageReference filepath = mStorage.child("Users").child(getUid()).child("Images/Profile").child(uri.getLastPathSegment());
            filepath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    mProgressDialog.dismiss();
                    taskSnapshot.getStorage().getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    mDatabase.child("photoUrl").setValue(uri.toString());
                                    Picasso.with(AccountEdit.this).load(uri).placeholder(R.drawable.account).fit().centerCrop().into(profile_img);
                                    Toast.makeText(AccountEdit.this, R.string.upload_done, Toast.LENGTH_LONG).show();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    showError(exception);
                                }
                            });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    mProgressDialog.dismiss();
                    showError(exception);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
