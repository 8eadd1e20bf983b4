/*
 * Handles the install report's response: a non-null answer is cached in ReportCache and then
 * counted with the given stats code.
 */
package unnamed;

import android.content.Context;

public class ReportCallback {
    private final Context context;
    private final int code;

    public ReportCallback(Context context, int code) {
        this.context = context;
        this.code = code;
    }

    public void onResult(String answer) {
        // null means the request failed, so nothing is recorded.
        if (answer != null) {
            ReportCache.put(context, answer);
            StatsReporter.report(context, code);
        }
    }
}
