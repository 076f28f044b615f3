/*
 * Stand-in for a Firebase Realtime Database error. The in-memory tree of FirebaseDatabase never
 * cancels a listener, so none is ever made; the type stands for ChildEventListener.onCancelled.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
