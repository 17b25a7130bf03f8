/*
 * Shows a splash screen while an ad list is loaded, then opens the menu screen after a one-second
 * delay. With a network connection, a background task fetches JSON from ConfigLibs.urlAds, caches
 * its text in shared preferences and parses it; a null or empty result falls back to the cached
 * copy. Without a connection, the cached JSON is used directly. The parsed list is stored in the
 * application object before the menu screen is started.
 */
package com.alrotix.videoeditor.moviemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alrotix.ads.FBHelper;
import com.alrotix.libs.ConfigLibs;
import com.alrotix.libs.MySharedPreferences;
import com.alrotix.libs.json.AdsObject;
import com.alrotix.libs.json.GetJSONObject;
import com.alrotix.libs.json.JsonReader;
import com.alrotix.libs.progressview.GeometricProgressView;
import com.alrotix.libs.util.CheckNetworkConnection;
import com.alrotix.libs.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private ArrayList<AdsObject> adsList = new ArrayList<>();
    private MySharedPreferences mySharedPreferences;
    /**
     * Preference key for the last fetched ads JSON as text; it is written in doInBackground and
     * read in addAdsLocal.
     */
    private String keyData = "data_AdsApp";
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FBHelper.getInstance().initInterstitial(this);

        application = (MyApplication) getApplicationContext();
        // Turns Logger output off for the app.
        Logger.IS_SHOW_LOG = false;
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        GeometricProgressView geometricProgressView = findViewById(R.id.progressView1);
        geometricProgressView.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorAccent));
        geometricProgressView.setNumberOfAngles(3);
        ImageView img = findViewById(R.id.imgLogo);
        android.view.ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = ConfigLibs.SCREENWIDTH / 2;
        // Picks the spinner shape at random: a triangle when the call returns 1, otherwise a kite.
        if (ConfigLibs.getRandomIndex(1, 2) == 1)
            geometricProgressView.setType(GeometricProgressView.TYPE.TRIANGLE);
        else
            geometricProgressView.setType(GeometricProgressView.TYPE.KITE);

        mySharedPreferences = new MySharedPreferences(this);
        if (CheckNetworkConnection.isConnectionAvailable(SplashActivity.this)) {
            new RequestAdsTask(this).execute(ConfigLibs.urlAds);
        } else {
            addAdsLocal();
        }
    }

    private void addAdsLocal() {
        String json = mySharedPreferences.get(keyData, "");

        // An empty string means nothing was cached; the menu still opens, without setting an ad
        // list.
        if (json.length() != 0) {
            adsList = jsonObjectToObjectAds(json);
            application.setAdsList(adsList);
        }

        startMainActivity();
    }

    private void startMainActivity(){
        // The Handler takes the current thread's looper, so it is created inside a UI-thread
        // runnable, then waits 1000 ms before starting the menu and finishing the splash.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private class RequestAdsTask extends AsyncTask<String, Void, ArrayList<AdsObject>> {
        /**
         * Held weakly so the running task does not keep the activity in memory.
         */
        private final WeakReference<Activity> activityWeakRef;
        Throwable error;

        private RequestAdsTask(Activity activity) {
            activityWeakRef = new WeakReference<Activity>(activity);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<AdsObject> doInBackground(String... params) {
            try {
                String url = params[0];

                // A fetch exception is logged and becomes null here, so that case falls through to
                // the null branch below.
                JSONObject jsonObject = getJsonObject(url);
                if (jsonObject != null) {
                    // The raw text is cached before parsing so the offline path can parse it
                    // later.
                    mySharedPreferences.put(keyData, jsonObject.toString());
                    adsList = JsonReader.getHome(jsonObject);
                }else {
                    Logger.e(TAG, "doInBackground :jsonObject = null");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the field itself; if the fetch failed, it still holds its earlier value
            // (initially empty), which leads to the local fallback.
            return adsList;
        }

        private JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = GetJSONObject.getJSONObject(url);
            } catch (Exception e) {
                Logger.e(TAG, "" + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(ArrayList<AdsObject> objectArrayList) {
            super.onPostExecute(objectArrayList);
            // Stops when the activity is already finishing, so no menu screen is started from it.
            if (activityWeakRef.get().isFinishing()){
                return;
            }
            if (error != null && error instanceof IOException) {
                Logger.e(TAG, "Lỗi Timeout");
                addAdsLocal();
            }else if (error != null) {
                Logger.e(TAG, "Lỗi Null erroe");
                addAdsLocal();
            }else {

                adsList = objectArrayList;

                // A null or empty parsed list counts as a failure and falls back to the cached
                // JSON.
                if (objectArrayList != null) {
                    if (adsList.size() != 0) {
                        application.setAdsList(adsList);
                        startMainActivity();
                    } else {
                        Logger.e(TAG, "Lỗi không có ads");
                        addAdsLocal();
                    }
                } else {
                    Logger.e(TAG, "Lỗi result = null");
                    addAdsLocal();
                }
            }

        }

    }

    /**
     * Returns null when the cached text is not valid JSON; addAdsLocal then passes that null to
     * the application.
     */
    private ArrayList<AdsObject> jsonObjectToObjectAds(String json){
        ArrayList<AdsObject> adsObjectArrayList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            adsObjectArrayList = JsonReader.getHome(jsonObject);
        } catch (JSONException e) {
            Logger.e(TAG, "JSONException jsonObjectToObjectAds");
        }
        return adsObjectArrayList;
    }
}
