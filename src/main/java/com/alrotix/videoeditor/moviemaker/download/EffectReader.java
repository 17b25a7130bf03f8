/*
 * Turns the fetched or cached JSON index into EffectModel objects.
 */
package com.alrotix.videoeditor.moviemaker.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectReader {
    /**
     * Expects a "data" array whose items each have an int id and string thumbnail and url_video
     * values. Any missing key throws JSONException, and no partial list is returned. An empty
     * array gives an empty list.
     */
    public static List<EffectModel> getHome(JSONObject jsonObject) throws JSONException {
        List<EffectModel> list = new ArrayList<>();
        JSONArray object = jsonObject.getJSONArray(EffectModel.KEY_DATA);
        for (int i = 0; i < object.length(); i++) {
            EffectModel effectModel = new EffectModel();
            JSONObject jsonItem = object.getJSONObject(i);
            effectModel.setId(jsonItem.getInt(EffectModel.KEY_ID));
            effectModel.setThumbnail(jsonItem.getString(EffectModel.KEY_THUMB));
            effectModel.setUrl_video(jsonItem.getString(EffectModel.KEY_VIDEOURL));
            list.add(effectModel);
        }
        return list;
    }
}
