/*
 * Reads the bundled asset csgame_pid.json into one string and looks up a product id for a purchase
 * amount in it. The text from loadPidFile is meant to be passed as pidInfo to getProductId. Both
 * methods return an empty string instead of throwing when the asset can't be read or parsed.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductUtil {

    public static String loadPidFile(Context context) {
        String result = "";
        AssetManager mAssetManager = context.getResources().getAssets();
        try (InputStream in = mAssetManager.open("csgame_pid.json");
             BufferedReader bf = new BufferedReader(new InputStreamReader(in, "utf-8"))) {
            StringBuffer sb = new StringBuffer();
            // readLine strips line endings, so lines are joined with no separator; JSON still
            // parses because newlines are only whitespace there.
            while (true) {
                String str = bf.readLine();
                if (str == null) {
                    break;
                }
                sb.append(str);
            }
            result = sb.toString();
        } catch (IOException e) {
            // On a read failure, any text already read is discarded and "" is returned.
            e.printStackTrace();
        }
        return result;
    }

    // Each "pid_<amount>" entry holds a JSON string whose "pid" field is the product id.
    public static String getProductId(String pidInfo, String amount) {
        String result = "";
        // Null or empty input skips parsing and yields "".
        if (!TextUtils.isEmpty(pidInfo) && !TextUtils.isEmpty(amount)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(pidInfo);
                // For example, amount "6" reads key "pid_6"; a missing key throws JSONException
                // and gives "".
                String value = obj.getString("pid_" + amount);
                JSONObject valueObj = new JSONObject(value);
                result = valueObj.getString("pid");

            } catch (JSONException e) {
                result = "";
                e.printStackTrace();
            }
        }
        return result;
    }

}
