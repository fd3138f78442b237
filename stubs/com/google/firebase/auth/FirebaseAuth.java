package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Authentication, a sign-in service not served here: anonymous sign-in
 * always completes, and its listeners run once on the main thread (play-services-tasks).
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<Void> signInAnonymously() {
        return Tasks.forResult(null);
    }

    public void signOut() {
    }
}
