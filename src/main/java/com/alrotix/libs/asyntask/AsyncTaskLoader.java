package com.alrotix.libs.asyntask;

import android.os.AsyncTask;

/**
 * Runs an AsyncCallBack through an android.os.AsyncTask on the shared thread pool.
 */
public class AsyncTaskLoader {
    /** Read from the background thread through isCancelled. */
    private volatile CallBackTask task;

    public AsyncTaskLoader() {
    }

    public void execute(AsyncCallBack callBack) {
        task = new CallBackTask(callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The task's cancel state; false before execute. */
    public boolean isCancelled() {
        CallBackTask current = task;
        return current != null && current.isCancelled();
    }

    private static class CallBackTask extends AsyncTask<Void, Void, Void> {
        private final AsyncCallBack callBack;

        CallBackTask(AsyncCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Void doInBackground(Void... params) {
            callBack.workToDo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            callBack.onComplete();
        }

        @Override
        protected void onCancelled() {
            callBack.onCancelled();
        }
    }
}
