/*
 * Posts the given info as the body of a request to the server's /report path on the shared pool.
 * The response, possibly null, goes to the callback on that same background thread.
 */
package unnamed;

import android.content.Context;

public class ReportTask {
    private final Context context;
    private final String info;
    private final ReportCallback callback;

    public ReportTask(Context context, String info, ReportCallback callback) {
        this.context = context;
        this.info = info;
        this.callback = callback;
    }

    public void start() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(HttpHelper.request(ThemeApi.url(context, "/report"), info));
            }
        });
    }
}
