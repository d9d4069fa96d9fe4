// Stand-in for Play Core's old com.google.android.play.core.tasks.Task: an already finished result
// (Tasks.forResult makes one) whose listeners are called later on the main looper, never from
// inside addOnCompleteListener.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private final ResultT result;

    Task(ResultT result) {
        this.result = result;
    }

    /**
     * Always true here; real Play tasks can fail.
     */
    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
