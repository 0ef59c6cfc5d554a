package com.sylatro.sporttrack.Notifications;

/**
 * The body of a send request: the data and the token of the device it goes to.
 */
public class Sender {
    public Data data;
    public String to;

    public Sender(Data data, String to) {
        this.data = data;
        this.to = to;
    }
}
