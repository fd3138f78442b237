package com.google.firebase.database;

/**
 * A failed read of the replacement database (see FirebaseDatabase); a local file never cancels a
 * listener, so none is made.
 */
public class DatabaseError {
}
