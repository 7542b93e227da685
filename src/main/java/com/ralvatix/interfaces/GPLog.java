/*
 * Collects timestamped debug messages in a static, size-capped list and echoes each one to logcat.
 * When a TextView has been registered on the lazily created singleton, each message is also
 * appended to that view on the main thread. The list is shared by all callers, but the view lives
 * on the singleton, so setTextviewLog must run before messages show on screen.
 */
package com.ralvatix.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.ralvatix.core.GPConfig.EServiceMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPLog {

    private static GPLog instance = null;
    private TextView mTextviewLog;
    private static String TAG = "GPLog";
    /**
     * The cap is checked before each add. At 10000 entries the next push still adds one, giving
     * 10001, and after that each push drops the oldest first, so the list never holds more than
     * 10001.
     */
    private final static int maxLogCount = 10000;
    private static ArrayList<String> logs = new ArrayList<String>();


    public static synchronized GPLog getInstance() {

        if (instance == null) {
            instance = new GPLog();
        }

        return instance;
    }


    /**
     * A null argument is ignored and any earlier view is kept. A new view starts empty, so earlier
     * messages remain only in the list.
     */
    public void setTextviewLog(TextView textView) {

        if (textView != null) {
            mTextviewLog = textView;
            mTextviewLog.setText("");
            mTextviewLog.setMovementMethod(new ScrollingMovementMethod());
        }
    }


    public static void pushLog(String message) {
        if (message != null && message.length() > 0)
            pushLog(RALVATIX.TAG, message);
    }

    /**
     * The message must be non-null, and an empty message is skipped.
     */
    public static void pushLog(String tag, String message) {

        // Logging is disabled in service mode 1
        if (RALVATIX.getServiceMode() == EServiceMode.EServiceModeReal)
            return;

        if (message.length() > 0) {

            if (logs.size() > maxLogCount)
                popLog();

            if (logs == null)
                logs = new ArrayList<String>();

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            String result = String.format("[%s] ", formattedDate);

            result += message;

            logs.add(result);

            appendLogInTextview(result);

            // Logcat gets the raw message under GPLog's own tag, not the tag argument and without
            // the timestamp.
            Log.d(GPLog.TAG, message);

        }
    }

    /**
     * Empties the stored list only; text already appended to the view stays there.
     */
    public static void clearLogs() {

        if (logs.size() > 0)
            logs.clear();

    }

    public static String toLogString() {

        String ret = "";

        for (String log : logs) {

            ret += log;
            ret += "\n";

        }
        return ret;
    }

    private static void popLog() {
        logs.remove(0);
    }

    /**
     * Posts to the main looper because pushLog may run on any thread, while a TextView must be
     * changed on the UI thread.
     */
    private static void appendLogInTextview(final String message) {
        final TextView view = getInstance().mTextviewLog;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    view.append(message + "\n");
                }
            });
        }
    }

}
