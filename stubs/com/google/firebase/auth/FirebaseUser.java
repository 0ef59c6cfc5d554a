// Stand-in for com.google.firebase.auth.FirebaseUser: an account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Accounts here have no profile photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        Exception error = email.equals(credential.email) ? FirebaseAuth.getInstance().check(email, credential.password)
                : new Exception("The supplied credentials do not correspond to the previously signed in user.");
        return new Task<>(null, error);
    }

    public Task<Void> delete() {
        // Always succeeds here; Firebase can refuse with FirebaseAuthRecentLoginRequiredException
        // when the last sign-in is too old.
        FirebaseAuth.getInstance().deleted(this);
        return new Task<>(null, null);
    }
}
