/*
 * Stand-in for the Firebase Authentication client (Google's sign-in server is not part of this
 * project): the accounts and the signed-in user live in this process only. Sign-up makes an account
 * of a new email with its password; sign-in takes an account's own password alone. The user's uid
 * is derived from the email, so the same email always gets the same uid. Results come back as
 * play-services Tasks, whose listeners run on the main thread.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;
    /** Each account's password, by uid. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email != null && password != null && !password.isEmpty()
                && passwords.putIfAbsent(uidFor(email), password) != null) {
            return Tasks.forException(new IllegalStateException("The email address is already in use"));
        }
        return signIn(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signIn(email, password);
    }

    /** The signed-in user, or null before any sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the user out and drops the accounts, so that tests sharing one JVM start from a clean state. */
    public static void resetForTests() {
        INSTANCE.currentUser = null;
        INSTANCE.passwords.clear();
    }

    private Task<AuthResult> signIn(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Email and password must not be empty"));
        }
        if (!password.equals(passwords.get(uidFor(email)))) {
            return Tasks.forException(new IllegalArgumentException("The password is invalid or the user does not exist"));
        }
        FirebaseUser user = new FirebaseUser(uidFor(email));
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** 28 hex characters of the SHA-256 of the trimmed, lower-cased email. */
    private static String uidFor(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                uid.append(String.format("%02x", digest[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
