package com.sylatro.sporttrack.Notifications;

/**
 * The answer of the send endpoint; success is the number of messages it accepted.
 */
public class MyResponse {
    public int success;
}
