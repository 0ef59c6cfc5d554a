// Stand-in for com.google.firebase.storage.UploadTask: a finished copy into the storage folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * TaskSnapshot here holds only the reference, with no byte counts or metadata.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
