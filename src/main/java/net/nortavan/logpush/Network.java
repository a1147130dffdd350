/*
 * Sends a JSON body by HTTP POST over HttpURLConnection and returns the status code together with
 * the whole response body as text. The postJson overloads build the URL, encode the JSON string
 * with the given charset or UTF-8, and all end in post().
 */
package net.nortavan.logpush;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

final class Network {
    public static final String DEFAULT_CHARSET = "UTF-8";

    static HttpResponse post(URL url, byte[] data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Sets a fixed Content-Length equal to data.length, so exactly these bytes must be
            // written.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            try {
                os.write(data);
                os.flush();

                // Reading the status completes the request and is done before choosing which
                // stream holds the body.
                int statusCode = conn.getResponseCode();
                InputStream is;
                try {
                    is = new BufferedInputStream(conn.getInputStream());
                } catch (FileNotFoundException e) {
                    // error responses are read from the error stream
                    is = new BufferedInputStream(conn.getErrorStream());
                }
                try {
                    // The body is read in full with UTF-8, whatever charset encoded the request.
                    String body = IOUtil.readAllString(is, DEFAULT_CHARSET);
                    return new HttpResponse(statusCode, body);
                } finally {
                    is.close();
                }
            } finally {
                os.close();
            }
        } finally {
            // In the outermost finally, so the connection is released even when opening or writing
            // the stream throws.
            conn.disconnect();
        }
    }

    static HttpResponse postJson(URL url, JSONObject json, Charset charset) throws IOException {
        byte[] data = json.toString().getBytes(charset);
        return post(url, data);
    }

    static HttpResponse postJson(URL url, JSONObject json) throws IOException {
        return postJson(url, json, Charset.forName(DEFAULT_CHARSET));
    }

    static HttpResponse postJson(String baseUrl, String relativeUrl, JSONObject json, Charset charset) throws IOException {
        return postJson(new URL(baseUrl + relativeUrl), json, charset);
    }

    static HttpResponse postJson(String baseUrl, String relativeUrl, JSONObject json) throws IOException {
        return postJson(baseUrl, relativeUrl, json, Charset.forName(DEFAULT_CHARSET));
    }
}
