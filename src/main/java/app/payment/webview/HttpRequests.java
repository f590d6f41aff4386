/*
 * Performs a blocking GET and returns the response body as one string. requestText opens the
 * connection, reads the body line by line and disconnects in a finally block, so the connection is
 * released even when reading throws.
 */
package app.payment.webview;

import android.content.ContentValues;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequests {
    public static HttpURLConnection urlConnection;

    /*使用HttpURLConnection*/
    public static String requestText(String getURL, ContentValues postValues) throws Exception {
        //建立http連線
        Log.e("getByHttpURLConnection", getURL + "\nGet    = " + "");
        urlConnection = (HttpURLConnection) new URL(getURL).openConnection();

        urlConnection.setDoInput(true);
        // Connect and read each time out after 30 seconds.
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
        urlConnection.setRequestProperty("accept", "*/*");
        urlConnection.connect();

        String returnString = "";
        // HttpURLConnection.getInputStream throws for error statuses, and the exception reaches
        // the caller after the finally block disconnects.
        try (InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream())) {
            BufferedReader buffer = new BufferedReader(reader);
            String tempString;
            // readLine drops line terminators and lines are joined with nothing between them, so a
            // body of "1\n2" becomes "12".
            while ((tempString = buffer.readLine()) != null) {
                returnString = returnString + tempString;
            }
        } finally {
            urlConnection.disconnect();
        }
        Log.e("getByHttpURLConnection", getURL + "\nResult = " + returnString);
        return returnString;
    }
}
