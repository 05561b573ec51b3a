// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the result of background work.
// Listeners run on the main thread once the work is done, as with the real one.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Runs work on a new thread; the task completes with its result or its exception. */
    public static <T> Task<T> call(final Callable<T> work) {
        final Task<T> task = new Task<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(work.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        }, "Task").start();
        return task;
    }

    private void finish(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> toCall;
        synchronized (this) {
            this.result = result;
            this.exception = exception;
            complete = true;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> l : toCall) {
            dispatch(l);
        }
    }

    private void dispatch(final OnCompleteListener<TResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        dispatch(listener);
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** The result; throws IllegalStateException before completion, and wraps the failure after one. */
    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }
}
