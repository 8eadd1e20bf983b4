/*
 * Stores the server's answer to the install report in shared preferences; a stored answer marks
 * that a report has succeeded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportCache {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("report", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String def) {
        return prefs(context).getString("answer", def);
    }

    public static void put(Context context, String answer) {
        prefs(context).edit().putString("answer", answer).apply();
    }
}
