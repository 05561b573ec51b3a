// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (Firebase needs Google's servers and
// project keys). The instance id and the push token are made here, at random, once per process; no
// server ever sees them, so no push arrives through them.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

public class FirebaseInstanceId {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static FirebaseInstanceId instance;
    private final SecureRandom random = new SecureRandom();
    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Completes, on a worker thread, with this instance's id and token (made on first use). */
    public Task<InstanceIdResult> getInstanceId() {
        return Task.call(new Callable<InstanceIdResult>() {
            @Override
            public InstanceIdResult call() {
                synchronized (FirebaseInstanceId.this) {
                    if (token == null) {
                        id = randomString(11);
                        token = id + ":APA91b" + randomString(134);
                    }
                    final String resultId = id;
                    final String resultToken = token;
                    return new InstanceIdResult() {
                        @Override
                        public String getId() {
                            return resultId;
                        }

                        @Override
                        public String getToken() {
                            return resultToken;
                        }
                    };
                }
            }
        });
    }

    private String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
