// Stand-in for com.google.firebase.database.DatabaseError: the in-process database never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }

    public String getMessage() {
        return "The listener was cancelled.";
    }
}
