package de.dralerix.android.blutspende.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a thread of its own, then onPostExecute with its result on the main
 * thread.
 */
public abstract class AsyncTaskExecutor<Params, Result> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        new Thread(() -> {
            final Result result = doInBackground(params);
            mMainHandler.post(() -> onPostExecute(result));
        }).start();
    }
}
