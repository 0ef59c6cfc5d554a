// Stand-in for com.google.firebase.storage.FirebaseStorage: files are kept in a folder of the app's files dir.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** gs://bucket/path names the folder storage/bucket/path. */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(new File(ActivityThread.currentApplication().getFilesDir(),
                "storage/" + url.replaceFirst("^gs://", "")));
    }
}
