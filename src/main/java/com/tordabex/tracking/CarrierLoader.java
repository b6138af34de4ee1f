package com.tordabex.tracking;

import android.content.res.Resources;

import com.OpenCart.MobileAssistant.R;
import com.tordabex.MainApp;
import com.tordabex.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The carriers shipped with the app (res/raw/carriers.json): a name and a tracking page template
 * per carrier, where {number} stands for the tracking number and {carrier} for the shop's carrier
 * name.
 */
public final class CarrierLoader {

    private static ArrayList<Carrier> carriers;

    private CarrierLoader() {
    }

    /** The carriers, the "choose a carrier" prompt (id 0) first. */
    public static ArrayList<Carrier> load(Resources resources) {
        ArrayList<Carrier> list = new ArrayList<>();
        list.add(new Carrier(0, resources.getString(R.string.choose_carrier), ""));
        try (InputStream in = resources.openRawResource(R.raw.carriers)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject carrier = array.getJSONObject(i);
                list.add(new Carrier(carrier.getInt("id"), carrier.getString("name"), carrier.getString("url")));
            }
        } catch (IOException | JSONException e) {
            Logger.error(e);
        }
        carriers = list;
        return list;
    }

    /** The tracking page of this number at the carrier with this id, or null for an unknown id. */
    public static String buildUrl(int carrierId, String carrierName, String trackingNumber) {
        if (carriers == null) {
            load(MainApp.getAppContext().getResources());
        }
        for (Carrier carrier : carriers) {
            if (carrier.getId() == carrierId) {
                return carrier.getUrlTemplate()
                        .replace("{number}", encode(trackingNumber))
                        .replace("{carrier}", encode(carrierName));
            }
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
