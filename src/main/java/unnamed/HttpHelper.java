/*
 * Sends a request with a UTF-8 form body and returns the response body as a UTF-8 string, or null
 * on any failure.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHelper {
    public static String request(String url, String params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // setDoOutput makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Every error becomes null, including error statuses that make getInputStream throw.
            // Callers treat null as no answer.
            return null;
        }
    }
}
