package com.mf.saiche;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.legend.cycleracing.mi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the icon, banner and splash ad lists from the ad server that R.string.ad_server_url names,
 * records the installed packages, then completes the load. The server answers with one JSON object
 * holding the arrays "icon", "banner" and "splash"; each ad has image (a URL, relative ones taken
 * against the server's address), title, click ("none" or a web link), package and weight.
 */
class SelfThread extends Thread {

    @Override
    public void run() {
        SelfExtension self = SelfExtension.getInstance();
        try {
            URL server = new URL(self.myContext.getString(R.string.ad_server_url));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = server.openStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            MyAdData icon = read(answer.getJSONArray("icon"), server);
            MyAdData banner = read(answer.getJSONArray("banner"), server);
            MyAdData splash = read(answer.getJSONArray("splash"), server);

            List<String> installed = new ArrayList<>();
            for (PackageInfo info : self.myContext.getPackageManager().getInstalledPackages(0)) {
                installed.add(info.packageName);
            }
            self.iconAdData = icon;
            self.bannerAdData = banner;
            self.splashAdData = splash;
            self.pakeageNameList = installed;
            self.completeLoad();
        } catch (IOException | JSONException e) {
            Log.e(self.MYTAG, "SelfThread could not load the ads: " + e);
        }
    }

    private static MyAdData read(JSONArray ads, URL server) throws JSONException, IOException {
        MyAdData data = new MyAdData();
        data.initData();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            data.Images.add(new URL(server, ad.getString("image")).toString());
            data.Titles.add(ad.getString("title"));
            data.Click.add(ad.getString("click"));
            data.packagename.add(ad.getString("package"));
            data.weight.add(ad.getInt("weight"));
        }
        return data;
    }
}
