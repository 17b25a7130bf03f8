/*
 * Turns the ad feed's JSON into a list of AdsObject, one per entry of the top-level array, using
 * the key names defined in AdsObject.
 */
package com.alrotix.libs.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the ad feed.
 */
public class JsonReader {
    /**
     * Expects {"data":[{"name":string,"packagename":string,"icon":string,"isapp":boolean},...]}.
     * A missing key or wrong type throws; order is kept.
     */
    public static ArrayList<AdsObject> getHome(JSONObject jsonObject) throws JSONException {
        ArrayList<AdsObject> list = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray(AdsObject.KEY_DATA);
        // An empty array gives an empty list; a failure on any entry throws, and the entries
        // already parsed are lost with the list.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonItem = array.getJSONObject(i);
            AdsObject adsObject = new AdsObject();
            adsObject.setName(jsonItem.getString(AdsObject.KEY_NAME));
            adsObject.setPackagename(jsonItem.getString(AdsObject.KEY_PACKAGE));
            adsObject.setIcon(jsonItem.getString(AdsObject.KEY_ICON));
            // getBoolean also accepts the strings true and false.
            adsObject.setIsapp(jsonItem.getBoolean(AdsObject.KEY_ISAPP));
            list.add(adsObject);
        }
        return list;
    }
}
