/*
 * Stand-in for the result of asking a Firebase Authentication user for its ID token
 * (see FirebaseUser.getToken).
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
