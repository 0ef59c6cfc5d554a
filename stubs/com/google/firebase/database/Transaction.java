// Stand-in for com.google.firebase.database.Transaction: the handler that DatabaseReference.runTransaction
// calls and the success result it returns (the app never aborts one).
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private Result() {
        }
    }

    public static Result success(MutableData resultData) {
        return new Result();
    }
}
