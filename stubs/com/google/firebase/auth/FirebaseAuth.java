// Stand-in for com.google.firebase.auth.FirebaseAuth: plain email/password sign-in with the accounts kept in this process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static FirebaseAuth instance;

    /** Addresses a password-reset mail was asked for, in order; no mail is sent. */
    public static final List<String> resetMails = new ArrayList<>();

    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** For tests: no accounts, nobody signed in. */
    public static synchronized void reset() {
        instance = null;
        resetMails.clear();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Exception error = checkEmail(email);
        // Accounts are keyed by the exact address, case included, whereas Firebase matches
        // addresses case-insensitively.
        if (error == null && accounts.containsKey(email)) {
            // Errors are plain Exception objects here, where Firebase uses FirebaseAuthException
            // subclasses such as FirebaseAuthUserCollisionException.
            error = new Exception("The email address is already in use by another account.");
        }
        if (error == null && (password == null || password.length() < 6)) {
            error = new Exception("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        if (error != null) {
            return new Task<>(null, error);
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email, password);
        accounts.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Exception error = check(email, password);
        return error != null ? new Task<>(null, error) : signIn(accounts.get(email));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        Exception error = checkEmail(email);
        if (error == null && !accounts.containsKey(email)) {
            error = noUser();
        }
        if (error == null) {
            resetMails.add(email);
        }
        return new Task<>(null, error);
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            changed();
        }
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    Exception check(String email, String password) {
        Exception error = checkEmail(email);
        if (error == null && !accounts.containsKey(email)) {
            return noUser();
        }
        if (error == null && !accounts.get(email).password.equals(password)) {
            return new Exception("The password is invalid or the user does not have a password.");
        }
        return error;
    }

    void deleted(FirebaseUser user) {
        accounts.remove(user.getEmail());
        if (user == currentUser) {
            signOut();
        }
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        changed();
        // The result carries no user, unlike Firebase's AuthResult, whose getUser() returns the
        // signed-in account.
        return new Task<AuthResult>(new AuthResult() { }, null);
    }

    private void changed() {
        for (AuthStateListener l : new ArrayList<>(listeners)) {
            post(l);
        }
    }

    private void post(AuthStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onAuthStateChanged(this));
    }

    private static Exception checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches() ? null : new Exception("The email address is badly formatted.");
    }

    private static Exception noUser() {
        return new Exception("There is no user record corresponding to this identifier. The user may have been deleted.");
    }
}
