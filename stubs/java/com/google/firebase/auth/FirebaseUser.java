/*
 * Stand-in for a Firebase Authentication user (see FirebaseAuth): holds the uid derived from the
 * email and hands out an ID token made in this process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** A new token on each forced refresh: the uid and the time it was issued. */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(uid + "." + System.currentTimeMillis()));
    }
}
