/*
 * Initializes FBHelper at startup and publishes a main-looper Handler through a static field so
 * other code can post work to the UI thread; it also holds a replaceable list of AdsObject.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.alrotix.ads.FBHelper;
import com.alrotix.libs.json.AdsObject;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {


    private ArrayList<AdsObject> adsList = new ArrayList<>();
    /**
     * Volatile so the assignment in onCreate is visible to other threads; it stays null until
     * onCreate runs.
     */
    public static volatile Handler applicationHandler = null;

    public Context applicationContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        FBHelper.initialize(this);
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
    }

    public ArrayList<AdsObject> getAdsList() {
        return adsList;
    }

    public MyApplication setAdsList(ArrayList<AdsObject> adsList) {
        this.adsList = adsList;
        return this;
    }
}
