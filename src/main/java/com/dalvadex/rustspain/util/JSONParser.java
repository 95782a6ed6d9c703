package com.dalvadex.rustspain.util;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Fetches a JSON object from the web API. The parameters go url-encoded into the query of a GET
 * and into the body of a POST.
 */
public class JSONParser {

    /**
     * Never returns null: a network or parse failure gives an empty object, whose missing keys
     * throw JSONException in the caller and lead it to its retry dialog.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        String query = URLEncodedUtils.format(params, StandardCharsets.UTF_8);
        try {
            boolean post = "POST".equals(method);
            if (!post && !query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    respuesta.write(buffer, 0, n);
                }
            }
            return new JSONObject(respuesta.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Error al obtener " + url, e);
            return new JSONObject();
        }
    }
}
