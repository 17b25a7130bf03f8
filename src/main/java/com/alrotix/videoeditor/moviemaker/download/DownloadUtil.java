/*
 * Loads the list of downloadable effects or frames and hands it to an IDownloadList. The
 * constructor picks a preferences key from isEffect. When a connection is available it fetches the
 * JSON index in an AsyncTask; otherwise it reads the last cached copy from preferences. A
 * successful fetch stores the raw JSON under that key, so the offline path has data only after one
 * online load. Results collect in the shared listData field, and that field is the list passed to
 * the callback.
 */
package com.alrotix.videoeditor.moviemaker.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.MySharedPreferences;
import com.alrotix.libs.json.GetJSONObject;
import com.alrotix.libs.util.CheckNetworkConnection;
import com.alrotix.videoeditor.moviemaker.ultil.ResourceUltil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtil {
    private String TAG = DownloadUtil.class.getSimpleName();
    private MySharedPreferences mySharedPreferences;
    private String keyDataEffects = "data_Efffect";
    private String keyDataFrames = "data_Frames";
    /**
     * Set once in the constructor to one of the two keys above; both the cache write and the cache
     * read use it.
     */
    private String keyData = "";

    private List<EffectModel> listData = new ArrayList<>();
    private IDownloadList mIDownloadList;


    public DownloadUtil(Activity activity, MySharedPreferences mySharedPreferences, IDownloadList downloadList, boolean isEffect) {
        this.mySharedPreferences = mySharedPreferences;
        this.mIDownloadList = downloadList;
        boolean isNetwork = CheckNetworkConnection.isConnectionAvailable(activity);
        if (isEffect) {
            keyData = keyDataEffects;
        } else {
            keyData = keyDataFrames;
        }
        if (isNetwork) {
            if (isEffect) {
                new RequestEffectTask(activity).execute(ConfigLibs.json_effect);
            } else {
                new RequestEffectTask(activity).execute(ResourceUltil.json_frames);
            }
        } else {
            addEffectLocal();
        }
    }

    /**
     * Nothing is reported when the cache is empty or fails to parse, so the callback may never
     * fire. Parsed items are appended to listData rather than replacing it.
     */
    private void addEffectLocal() {
        String jsonData = mySharedPreferences.get(keyData, "");
        if (jsonData.length() != 0) {
            List<EffectModel> listDataLocal = jsonObjectToObjectEffects(jsonData);
            if (listDataLocal != null) {
                listData.addAll(listDataLocal);
                mIDownloadList.onDownLoadDone(listData);
            }
        }
    }

    /**
     * Returns null on malformed JSON or a missing field, and addEffectLocal treats that as no
     * data.
     */
    private List<EffectModel> jsonObjectToObjectEffects(String data) {
        try {
            JSONObject jsonParent = new JSONObject(data);
            return EffectReader.getHome(jsonParent);

        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectEffects");
        }
        return null;
    }

    private class RequestEffectTask extends AsyncTask<String, Void, List<EffectModel>> {

        Throwable error;
        private final WeakReference<Activity> activityWeakRef;

        public RequestEffectTask(Activity activity) {
            activityWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<EffectModel> doInBackground(String... urls) {

            // This local list is separate from the field; its items reach the field only in
            // onPostExecute.
            List<EffectModel> listData = null;
            try {
                JSONObject jsonObject = this.getJsonObject(urls[0]);
                if (jsonObject != null) {
                    // The raw JSON is cached before parsing, so a response that then fails to
                    // parse still replaces the stored copy.
                    mySharedPreferences.put(keyData, jsonObject.toString());
                    listData = EffectReader.getHome(jsonObject);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            return listData;
        }

        /**
         * Any failure is logged and turned into null, which doInBackground treats as no data.
         */
        public JSONObject getJsonObject(String url) {
            JSONObject data = null;
            try {
                data = GetJSONObject.getJSONObject(url);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }
            return data;
        }


        @Override
        protected void onPostExecute(List<EffectModel> result) {
            super.onPostExecute(result);
            // Nothing is delivered once the activity is finishing or gone.
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                // Every branch except a non-null result with a non-empty listData falls back to
                // the cached JSON through addEffectLocal.
                if (error != null && error instanceof IOException) {
                    addEffectLocal();
                } else if (error != null) {
                    addEffectLocal();
                } else if (result != null) {
                    if (listData.size() != 0) {
                        listData.addAll(result);
                        mIDownloadList.onDownLoadDone(listData);

                    } else {
                        addEffectLocal();

                    }
                } else {
                    addEffectLocal();
                }
            }


        }
    }
}
