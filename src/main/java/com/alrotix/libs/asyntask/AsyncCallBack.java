package com.alrotix.libs.asyntask;

import android.content.Context;

/**
 * Callbacks for AsyncTaskLoader. Every method is a no-op; override the ones needed.
 */
public class AsyncCallBack {
    /** May be null. */
    protected final Context context;

    public AsyncCallBack(Context context) {
        this.context = context;
    }

    /** Runs off the main thread. */
    public void workToDo() {
    }

    /** Runs on the main thread after workToDo, unless the task was cancelled. */
    public void onComplete() {
    }

    public void onCancelled() {
    }

    public void onCancelled(boolean mayInterrupt) {
    }
}
