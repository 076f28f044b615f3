/*
 * Stand-in for the Firebase Instance ID client. The app names this class only as the target of a
 * startService intent at sign-in and calls none of its members, so nothing more stands here.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
}
