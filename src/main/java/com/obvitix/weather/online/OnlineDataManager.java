/*
 * Runs caller-supplied work off the main thread with AsyncTask, shared through one lazily created
 * instance. getDataAsync wraps a GetDataListener in a new task. The task forwards each of its
 * three lifecycle hooks, in order, to the matching listener method, and the ResultData returned by
 * the background step is handed to onPostExecute.
 */
package com.obvitix.weather.online;

import android.os.AsyncTask;

import com.obvitix.weather.bean.ResultData;

public class OnlineDataManager {

    private static OnlineDataManager onlineDataManager;
    public interface GetDataListener {
        void onPreExecute();

        ResultData doInBackground();

        void onPostExecute(ResultData result);

    }
    public static OnlineDataManager getInstance(){
        if (onlineDataManager == null) {
            onlineDataManager = new OnlineDataManager();
        }
        return onlineDataManager;
    }
    /**
     * Each call starts a separate task, so concurrent calls do not share a listener.
     */
    public void getDataAsync(GetDataListener listener) {
        // Each task keeps the listener it was started with.
        new BackGroundTask(listener).execute();
    }
    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread.
     */
    private class BackGroundTask extends AsyncTask<Void, Void, ResultData> {
        private final GetDataListener listener;

        BackGroundTask(GetDataListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onPreExecute();
        }

        @Override
        protected ResultData doInBackground(Void... params) {
            return listener.doInBackground();
        }

        @Override
        protected void onPostExecute(ResultData result) {
            listener.onPostExecute(result);
        };
    }
}
