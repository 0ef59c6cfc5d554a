package com.sylatro.sporttrack.Auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Home.HomeActivity;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.Locale;

/**
 * Sign in, sign up and password reset with email and password. A user who is already signed in
 * goes straight on to HomeActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String REQUIRED = "Required";

    private FirebaseAuth auth;
    private EditText emailField, passwordField, usernameField;
    private TextView errorTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            goHome();
            return;
        }

        SharedPreferences languagePreference = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String language = languagePreference.getString("language", "default");
        if (!language.equals("default")) {
            Locale locale = new Locale(language);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }

        setContentView(R.layout.login_activity);

        emailField = (EditText) findViewById(R.id.login_email);
        passwordField = (EditText) findViewById(R.id.login_password);
        usernameField = (EditText) findViewById(R.id.login_username);
        errorTxt = (TextView) findViewById(R.id.login_error_txt);

        findViewById(R.id.login_sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        findViewById(R.id.login_sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        findViewById(R.id.login_reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void signIn() {
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        if (!checkField(emailField, email) | !checkField(passwordField, password)) {
            return;
        }
        errorTxt.setText("");
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            goHome();
                        } else {
                            showError(task.getException());
                        }
                    }
                });
    }

    private void signUp() {
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        final String username = usernameField.getText().toString().trim();
        if (!checkField(emailField, email) | !checkField(passwordField, password)
                | !checkField(usernameField, username)) {
            return;
        }
        errorTxt.setText("");
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Other screens read the name and id of a user from user-profile.
                            String uid = auth.getCurrentUser().getUid();
                            DatabaseReference profile = FirebaseDatabase.getInstance().getReference()
                                    .child("user-profile").child(uid);
                            profile.child("username").setValue(username);
                            profile.child("uid").setValue(uid);
                            goHome();
                        } else {
                            showError(task.getException());
                        }
                    }
                });
    }

    private void resetPassword() {
        final String email = emailField.getText().toString().trim();
        if (!checkField(emailField, email)) {
            return;
        }
        new LovelyStandardDialog(LoginActivity.this)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_mail_white_50)
                .setTitle(R.string.AI_secure_reset_pass)
                .setMessage(R.string.AI_confirm_reset_pass)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auth.sendPasswordResetEmail(email)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(LoginActivity.this, getString(R.string.AI_success_reset_pass), Toast.LENGTH_SHORT).show();
                                        } else {
                                            showError(task.getException());
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private boolean checkField(EditText field, String value) {
        if (TextUtils.isEmpty(value)) {
            field.setError(REQUIRED);
            return false;
        }
        return true;
    }

    private void showError(Exception e) {
        String message = e != null ? e.getMessage() : getString(R.string.login_failed);
        errorTxt.setText(message);
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
    }

    private void goHome() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
