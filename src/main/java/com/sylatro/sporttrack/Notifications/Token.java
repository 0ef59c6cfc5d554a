package com.sylatro.sporttrack.Notifications;

/**
 * The messaging token of a user's device, stored under Tokens/<uid>.
 */
public class Token {
    public String token;

    public Token() {
    }

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
