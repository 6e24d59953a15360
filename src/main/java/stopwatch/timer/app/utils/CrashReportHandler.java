/*
 * Once attach installs it as the process-wide default handler, an uncaught exception has its trace
 * printed. A new thread then gathers app and device details and posts them as a URL-encoded form,
 * together with the exception message and stack trace. That thread logs any reply and kills the
 * process, whether or not the post succeeded.
 */
package stopwatch.timer.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import stopwatch.timer.app.R;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Kept for resources, package info and system services; once attached, it is held for the life
     * of the process.
     */
    private Context context;

    public CrashReportHandler(Context context) {
        this.context = context;
    }

    /**
     * Replaces any previously set default handler, and that handler is not called afterwards.
     */
    public static void attach(final Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(context));
    }

    @Override
    public void uncaughtException(Thread t, final Throwable ex) {
        ex.printStackTrace();
        // Network calls are not allowed on Android's main thread, where the crash may have
        // happened, so the report runs on its own thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String responseText = "";
                try {
                    String appPackage = "";
                    String device_id = "";
                    String device_model = "";
                    String device_manufacture = "";
                    String os = Integer.toString(Build.VERSION.SDK_INT);
                    String app = context.getString(R.string.user_id);

                    // Used as the version when the package lookup fails.
                    String app_version = "1";
                    try {
                        app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    String device_type = "";
                    appPackage = context.getPackageName();
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId throws SecurityException without the phone-state permission; the
                    // catch below then skips the post.
                    device_id = telephonyManager.getDeviceId();
                    device_model = Build.MODEL;
                    device_manufacture = Build.MANUFACTURER;
                    HttpClient httpclient = new DefaultHttpClient();
                    // Without timeouts a stalled server would keep the crashed app from ending.
                    HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
                    HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
                    HttpPost httppost = new HttpPost("https://crash-reports.example:8888/app/stacktrace");
                    Log.d("CrashReportHandler", "try to launch it ->" + responseText);
                    // The capacity of 2 is only a starting size; the list grows to twelve form
                    // fields.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("platform", "android"));
                    nameValuePairs.add(new BasicNameValuePair("os", os));
                    nameValuePairs.add(new BasicNameValuePair("app", app));
                    nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
                    nameValuePairs.add(new BasicNameValuePair("package", appPackage));
                    nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
                    nameValuePairs.add(new BasicNameValuePair("device_type", device_type));
                    nameValuePairs.add(new BasicNameValuePair("device_manufacture", device_manufacture));
                    nameValuePairs.add(new BasicNameValuePair("device_model", device_model));

                    nameValuePairs.add(new BasicNameValuePair("message", ex.getMessage()));
                    nameValuePairs.add(new BasicNameValuePair("stacktrace", Log.getStackTraceString(ex)));
                    nameValuePairs.add(new BasicNameValuePair("created_date",
                            context.getString(R.string.created_date)));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                    HttpResponse response = httpclient.execute(httppost);
                    // Only the body of a 200 reply is read; any other status leaves responseText
                    // empty.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                        responseText = new String(bytes, "UTF-8");
                    }
                } catch (Exception e) {
                    // Any failure while collecting data or posting is logged and swallowed, so the
                    // process kill below still runs.
                    Log.e("exception_cleaner", Log.getStackTraceString(e));
                }
                Log.d("CrashReportHandler", "str ->" + responseText);
                // Ends the process after the report attempt; this is the only way the crash
                // terminates the app, since no earlier handler is invoked.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        thread.start();
    }
}
