package com.evvevan.messenger.giphy;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evvevan.messenger.R;
import com.evvevan.messenger.giphy.model.GiphyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The Giphy search API; its address is a setting
 */
public final class GiphyApiManager {
    private static String apiUrl;
    private static String apiKey;

    private GiphyApiManager() {
    }


    public static void init(Context context) {
        apiUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.pref_key_giphy_api_url),
                context.getString(R.string.giphy_api_url));
        apiKey = context.getString(R.string.giphy_api_key);
    }


    /**
     * GIFs found for the word. This blocks on the network, so it must run off the UI thread.
     */
    public static List<GiphyItem> search(String word) throws IOException, JSONException {
        final URL url = new URL(apiUrl + "search?q=" + URLEncoder.encode(word, "UTF-8")
                + "&api_key=" + URLEncoder.encode(apiKey, "UTF-8"));
        final String json;
        try (InputStream in = url.openStream()) {
            final Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            json = scanner.hasNext() ? scanner.next() : "";
        }
        final JSONArray data = new JSONObject(json).getJSONArray("data");
        final List<GiphyItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            final JSONObject gif = data.getJSONObject(i);
            items.add(new GiphyItem(gif.getString("title"), gif.getJSONObject("images")
                    .getJSONObject("fixed_height_small").getString("url")));
        }
        return items;
    }
}
