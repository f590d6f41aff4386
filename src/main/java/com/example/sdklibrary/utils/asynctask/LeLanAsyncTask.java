/*
 * Wraps AsyncTask so that background work and its completion callback are passed in as interfaces
 * instead of being written in a subclass. setDoInBackground creates the task, setPostExecute adds
 * an optional callback, and start runs it. The task hands itself to the work as the progress
 * publisher.
 */
package com.example.sdklibrary.utils.asynctask;

import android.os.AsyncTask;

/**
 * LeLanAsyncTask.newBuilder().setDoInBackground(..).setPostExecute(..).start(params)
 * 后台执行doInBackground，主线程回调onPostExecute
 */
public class LeLanAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements IPublishProgress<Progress> {
    private IDoInBackground<Params, Progress, Result> mDoInBackground;
    private IPostExecute<Result> mPostExecute;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * This call creates the task, so it must come before setPostExecute; the task's three
         * types are inferred from the work passed in.
         */
        public <Params, Progress, Result> LeLanAsyncTask<Params, Progress, Result> setDoInBackground(
                IDoInBackground<Params, Progress, Result> doInBackground) {
            LeLanAsyncTask<Params, Progress, Result> task = new LeLanAsyncTask<>();
            task.mDoInBackground = doInBackground;
            return task;
        }
    }

    public LeLanAsyncTask<Params, Progress, Result> setPostExecute(IPostExecute<Result> postExecute) {
        mPostExecute = postExecute;
        return this;
    }

    @SafeVarargs
    public final void start(Params... params) {
        // Runs on the shared pool, so several tasks may run at the same time rather than one after
        // another.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected Result doInBackground(Params... params) {
        return mDoInBackground.doInBackground(this, params);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mPostExecute != null) {
            mPostExecute.onPostExecute(result);
        }
    }

    @Override
    public void showProgress(Progress... values) {
        publishProgress(values);
    }
}
