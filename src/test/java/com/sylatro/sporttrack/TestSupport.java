package com.sylatro.sporttrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Shared steps of the tests: a fresh database and sign-in, a user, reading what was written. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The database back to its server content, no accounts, billing unpaid. */
    public static void reset() {
        offline();
        // background work of AsyncTasks runs at once, so idle() sees its result
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        BillingClient.testOwnedProductIds.clear();
    }

    private static boolean offline;

    /** Picasso fetches no http image in tests: the storage host that the code names can't be reached here. */
    private static void offline() {
        if (offline) return;
        offline = true;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Uri uri, int networkPolicy) throws IOException {
                            throw new IOException("offline: " + uri.getHost());
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
        } catch (IllegalStateException alreadyMade) {
            // made already by a class that ran before any reset
        }
    }

    /** Runs what is due on the main looper, including delayed messages up to a few seconds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up and signs in a user, with the profile that LoginActivity writes; returns the uid. */
    public static String signUp(String email, String username) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(uid).child("username").setValue(username);
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(uid).child("uid").setValue(uid);
        idle();
        return uid;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The value stored at a path of the database stand-in (Map, List, Long, Double, Boolean, String or null). */
    public static Object read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value.set(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value.get();
    }

    /** The first shown view whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
