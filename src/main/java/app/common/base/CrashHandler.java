/*
 * Uncaught-exception handler that saves a crash report and then ends the process. On a crash it
 * starts an ErrorToastThread for the user message. It collects the package version and the
 * readable Build fields into deviceInfo. It writes those properties, the stack trace with its
 * causes and the AppLogger dump to a timestamped .cr file in the external crash directory, sleeps
 * three seconds and kills the process. The constructor fills the static httpClient from the
 * lock-guarded client in HttpClientHolder, and getCrashUploadUri reads an upload address from a
 * bundled JSON asset.
 */
package app.common.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import app.util.AppLogger;
import app.util.HttpClientHolder;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import app.storage.MiscUtilsKt;
import app.util.text.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Properties;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Shared by all handler instances: the first constructor sets it and later ones reuse it.
	 */
	public static HttpClient httpClient;
	
	public Thread.UncaughtExceptionHandler defaultHandler;
	public Context context;
	/**
	 * Collects the version and Build entries and is written in Properties format at the start of
	 * each report file.
	 */
	public Properties deviceInfo = new Properties();
	public static CrashHandler instance;
	
	public CrashHandler(){
		// This unsynchronized test only skips work; the holder's own null test inside the lock
		// means concurrent constructors end up sharing one holder client.
		if(null == httpClient){
			HttpClient client;
			// Lazily create the shared HTTP client
			synchronized (HttpClientHolder.class) {
				if (HttpClientHolder.httpClient == null) {
					BasicHttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(params, "UTF-8");
					HttpProtocolParams.setUseExpectContinue(params, true);
					HttpProtocolParams.setUserAgent(params, HttpClientHolder.userAgent);
					// All three limits are 25000 ms: waiting for a pooled connection, connecting,
					// and waiting on socket reads.
					ConnManagerParams.setTimeout(params, 25000L);
					HttpConnectionParams.setConnectionTimeout(params, 25000);
					HttpConnectionParams.setSoTimeout(params, 25000);
					SchemeRegistry registry = new SchemeRegistry();
					registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
					HttpClientHolder.httpClient = new DefaultHttpClient(manager, params);
				}
				client = HttpClientHolder.httpClient;
			}
			httpClient = client;
		}
	}

	/**
	 * Returns the current user id from the application, or the literal "unknow" when a
	 * NullPointerException is raised on the way; a context whose application is not a
	 * WhistleApplication throws ClassCastException to the caller.
	 */
	public static String getJid(Context context) {
		String jid = "unknow";
		try{
			WhistleApplication app = (WhistleApplication) context.getApplicationContext();
			System.out.println("app::"+ app);
			jid = app.getCurrentUserId();
			System.out.println("jidjidjidjidjid::"+ jid);
        } catch (java.lang.NullPointerException ignoredException) {
        	try {
        		WhistleApplication app = (WhistleApplication) context.getApplicationContext();
        	} catch (Throwable th) {
        		th.printStackTrace();
        	}
        }
        return jid;
	}
	
	/**
	 * Reads the antconfig.json asset line by line, rejoining the lines with newlines, parses the
	 * text as JSON and returns whistle_mobile_crash through optNonNullString; I/O and JSON
	 * failures propagate to the caller.
	 */
	public static String getCrashUploadUri(Context context) throws IOException, JSONException {
        BufferedReader configReader = new BufferedReader(new InputStreamReader(context.getAssets().open("antconfig.json")));
        String line = "";
        String json = "";
        while ((line = configReader.readLine()) != null) {
            json = StringHelper.concatThree(json, line, "\n");
        }
        JSONObject cfgObj = new JSONObject(json);
        String crashUploadUri = MiscUtilsKt.optNonNullString(cfgObj, "whistle_mobile_crash");
        AppLogger.debug("mq", "crash upload uri:" + crashUploadUri);
        configReader.close();
        return crashUploadUri;
    }
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// A null throwable skips the whole report but still reaches the sleep and the process kill
		// below.
		if (null != throwable) {
			throwable.getLocalizedMessage();
			// context must already hold the WhistleApplication instance, because this cast and
			// each later step dereference it.
			WhistleApplication app = (WhistleApplication) context;
			// The toast runs on a separate thread with its own looper, so it can keep running
			// during the three-second sleep below.
			new ErrorToastThread(this, throwable).start();
			AppLogger.debug("mq", "fatal   uncaught exception! " + throwable.toString());
			throwable.printStackTrace();
			{
				Context ctx = context;
				PackageManager pm = ctx.getPackageManager();
				try {
					PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
							PackageManager.GET_ACTIVITIES);
					if (pi != null) {
						String versionName = pi.versionName == null ? "not set" : pi.versionName;
						deviceInfo.put("versionName", versionName);
						deviceInfo.put("versionCode", String.valueOf(pi.versionCode));
					}
				} catch (PackageManager.NameNotFoundException e) {
					AppLogger.error("CrashHandler", "Error while collect package info", e);
				}
				// Each Build field is read statically with get(null); a field that can't be read
				// is logged and skipped, and the report keeps the rest.
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					try {
						field.setAccessible(true);
						deviceInfo.put(field.getName(), String.valueOf(field.get(null)));
						AppLogger.debug("CrashHandler",  field.getName() + " : " + field.get(null));
					} catch (Exception e) {
						AppLogger.error("CrashHandler", "Error while collect crash info", e);
					}
				}
			}
			
			try {
				WhistleApplication appContext = (WhistleApplication) context.getApplicationContext();
			} catch (Throwable th) {
				th.printStackTrace();
			}
			try {
				// A millisecond timestamp in the name keeps reports from overwriting each other,
				// e.g. crash-123456.cr.
				String fileName = "crash-" + System.currentTimeMillis() + ".cr";
				File dir = new File(WhistleUtils.getExternalFilesDirPath("crash"));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File reportFile = new File(dir, fileName);
				FileOutputStream fout = new FileOutputStream(new File(dir, fileName));
				// The device properties come first, and the PrintWriter below appends to the same
				// stream after them.
				deviceInfo.store(fout, "");
				fout.flush();
				PrintWriter pw = new PrintWriter(fout);
				pw.append("============================ crash call stack ==================================\n");
				StringWriter writer = new StringWriter();
		        PrintWriter spw = new PrintWriter(writer);
				// The top throwable and then each nested cause are printed into an in-memory
				// writer, so the whole trace is appended in one piece.
				throwable.printStackTrace(spw);
				Throwable cause = throwable.getCause();
				while (cause != null) {
					cause.printStackTrace(spw);
					cause = cause.getCause();
				}
				String crashLog = writer.toString();
				spw.close();
				pw.append(crashLog);
				
				pw.append("============================ recent adb log ==================================\n");
				// Recent AppLogger lines follow the stack trace, so the report shows what led up
				// to the crash.
				pw.append(AppLogger.dump());
				pw.close();
				fout.close();
				reportFile.getPath();
			} catch (Exception e) {
				AppLogger.error("CrashHandler", "an error occured while writing report file...", e);
				e.printStackTrace();
			}
		}
		try {
			// Waits three seconds so the toast thread can show its message before the process is
			// killed.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			AppLogger.error("CrashHandler", "Error : ", e);
		}
		
		Process.killProcess(Process.myPid());
		System.exit(10);
	}
}
