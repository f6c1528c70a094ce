package com.EldaLio.http.interceptor;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

    /**
     * Returns the params as JSON with a Sign field added: the MD5 of "name=value&" for each param
     * in name order, followed by the key.
     */
    public static String sign(Map<String, String> params, String key) {
        TreeMap<String, String> signed = new TreeMap<>(params);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : signed.entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        text.append(key);
        signed.put("Sign", md5(text.toString()));
        return new Gson().toJson(signed);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Reader toReader(InputStream is) {
        return new InputStreamReader(is, Charset.forName("UTF-8"));
    }

    /**
     * Reads the whole reader and closes it; a failed read returns what was read before it.
     */
    public static String readToString(Reader reader) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        try {
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
