/*
 * Fetches remote key/value configuration for an app key and hands it to registered listeners,
 * doing the work as messages on one background HandlerThread. The constructor starts that thread
 * and installs a DaemonHandler. requestFetch posts either a single TYPE_FETCH or a
 * TYPE_PERIODIC_FETCH_START that re-posts itself every intervalMillis. Each fetch runs
 * fetchByAppKey, which POSTs form-encoded parameters, parses a "result" array into the reporter's
 * entries list and passes a read-only view of it to each config listener. The state field decides
 * whether resetHandler queues a stop message.
 */
package app.beacon.config;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ta.utdid2.device.UTDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigManager {
    
    // message types
    private static final int TYPE_REQUEST_FETCH = 0x00;
    /**
     * These codes are matched against Message.what in DaemonHandler; TYPE_PERIODIC_FETCH_START is
     * also the code cleared with removeMessages, so it must not share a value with any other type.
     */
    private static final int TYPE_PERIODIC_FETCH_START = 0x02;
    private static final int TYPE_FETCH = 0x01;
    private static final int TYPE_PERIODIC_FETCH_STOP = 0x03;
    private static final int TYPE_REGISTER_CONFIG_LISTENER = 0x04;
    private static final int TYPE_UNREGISTER_CONFIG_LISTENER = 0x05;
    private static final int TYPE_REGISTER_EVENT_LISTENER = 0x06;
    private static final int TYPE_EVENT = 0x07;
    
    /**
     * 300 * 1000 = 300000 ms, five minutes; the default for ConfigOptions.intervalMillis.
     */
    private static final int PERIODIC_FETCH_INTERVAL = 300 * 1000;
    
    private static final String TAG = "beacon";
    
    public final String appKey;
    public final String secret;
    /**
     * The same map object as opts.extras, not a copy, so later changes to that map appear in the
     * parameters of the next fetch.
     */
    public final Map<String, String> extras;
    public final boolean periodic;
    /**
     * Delay between one TYPE_PERIODIC_FETCH_START and the next in periodic mode.
     */
    public final long intervalMillis;
    public final HandlerThread daemonThread;
    /**
     * Changed by the register and unregister messages and iterated at the end of fetchByAppKey;
     * when reached through the handler, both happen on the daemon thread.
     */
    public final List<ConfigListener> configListeners = new ArrayList<>();
    public final List<ConfigEventListener> eventListeners = new ArrayList<>();
    
    /**
     * Its entries list holds the most recently parsed configuration and it receives error reports
     * from fetchByAppKey.
     */
    public final BeaconReporter cache;
    
    /**
     * Not final because TYPE_PERIODIC_FETCH_STOP swaps in a new DaemonHandler.
     */
    public Handler handler;
    
    private static final int STATE_ON = 1;
    /**
     * STATE_ON makes resetHandler post a stop message; STATE_IDLE makes it do nothing.
     */
    private static final int STATE_IDLE = 255;
    
    // use this to determine the state of `handler'
    public int state = STATE_IDLE;
    
    /**
     * Mutable settings read once by the constructor; by default one-shot mode with a five-minute
     * interval.
     */
    public static final class ConfigOptions {
        public String appKey;
        public String secret;
        public Map<String, String> extras = new HashMap<>();
        public boolean periodic = false;
        public long intervalMillis = PERIODIC_FETCH_INTERVAL;
    }
    
    /**
     * One pair from the server's "result" array; a missing key or value arrives as "" because
     * optString is used.
     */
    public static final class ConfigEntry {
        public final String key;
        public final String value;
        
        public ConfigEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
    
    public static final class ConfigEvent {
        public final String key;
        public final String value;
        
        public ConfigEvent(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
    
    public interface ConfigListener {
        void onConfigUpdated(List<ConfigEntry> entries);
    }
    
    public interface ConfigEventListener {
        void onEvent(ConfigEvent e);
    }
    
    /**
     * The thread is started before getLooper is called, since HandlerThread.getLooper returns a
     * looper only for a thread that has been started.
     */
    public ConfigManager(ConfigOptions opts, AccessMarker ignored) {
        appKey = opts.appKey;
        secret = opts.secret;
        extras = opts.extras;
        intervalMillis = opts.intervalMillis;
        periodic = opts.periodic;
        cache = new BeaconReporter(this);
        daemonThread = new HandlerThread("Beacon Daemon");
        daemonThread.start();
        handler = new DaemonHandler(daemonThread.getLooper());
    }
    
    
    /**
     * In periodic mode this only starts the repeating cycle and leaves state at STATE_ON. In
     * one-shot mode it queues a single fetch and then, because state is still STATE_ON, queues a
     * stop that runs after the fetch message ahead of it is handled.
     */
    public static void requestFetch(ConfigManager ctx, Context ctxt) {
        if (ctx.periodic) {
            Message m = Message.obtain();
            m.what = TYPE_PERIODIC_FETCH_START;
            m.obj = ctxt;
            ctx.handler.sendMessage(m);
            ctx.state = STATE_ON;
        } else {
            ctx.state = STATE_ON;
            Message m = Message.obtain();
            m.what = TYPE_FETCH;
            m.obj = ctxt;
            ctx.handler.sendMessage(m);
            ctx.resetHandler();
            // Reset right after queuing, so a later resetHandler call posts nothing until the next
            // fetch request.
            ctx.state = STATE_IDLE;
        }
    }
    
    /**
     * Runs the whole blocking request on the calling thread. Listeners are notified even when the
     * request fails, and then receive whatever entries the cache already held.
     */
    public static void fetchByAppKey(ConfigManager ctx, Context ctxt) {
        BeaconReporter newcache = ctx.cache;
        BeaconReporter.Request.Builder builder = new BeaconReporter.Request.Builder();
        builder.appKey = ctx.appKey;
        builder.secret = ctx.secret;
        // not used below
        char[] hexDigits = HexDigits.HEX_DIGITS;
        String responseBody = "";
        String versionName;
        // A null context or a package lookup failure gives an empty app version rather than
        // aborting the fetch.
        if (ctxt != null) {
            try {
                versionName = ctxt.getPackageManager().getPackageInfo(ctxt.getPackageName(), 0).versionName;
                if (versionName == null) {
                    versionName = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }
        } else {
            versionName = "";
        }
        builder.appVersion = versionName;
        builder.platform = "Android";
        builder.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        builder.utdid = UTDevice.getUtdid(ctxt);
        builder.sdkVersion = "1.0.7";
        builder.extras.putAll(ctx.extras);
        BufferedReader reader = null;
        OutputStream out = null;
        BeaconReporter.Request request = new BeaconReporter.Request(builder, null);
        String url = BeaconReporter.endpoint + "/" + "byappkey";
        Log.i(TAG, "url=" + url);
        
        // form-encode the request parameters
        Map<String, String> params = request.params;
        StringBuilder query = new StringBuilder();
        // Example: params {a="x y", b="1"} build "a=x+y&b=1&", since URLEncoder turns a space into
        // "+"; the trailing "&" is removed below. Pair order follows the map's iteration order.
        for (String key : params.keySet()) {
            String encodedKey;
            try {
                encodedKey = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedKey = "";
            }
            query.append(encodedKey);
            query.append("=");
            String value = params.get(key);
            String encodedValue;
            try {
                encodedValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedValue = "";
            }
            query.append(encodedValue);
            query.append("&");
        }
        // Guards the empty-params case, where deleteCharAt(-1) would throw.
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }
        // getBytes() uses the default charset, but URL-encoded text is plain ASCII, so the bytes
        // are the same in any common charset.
        byte[] body = query.toString().getBytes();
        
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10000 ms; a timeout is caught below and
            // reported as "-100".
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            out = conn.getOutputStream();
            out.write(body);
            out.flush();
            int responseCode = conn.getResponseCode();
            // Any 2xx status counts as success; otherwise the error stream is read so the server's
            // error text can go into the report.
            boolean success = responseCode >= 200 && responseCode < 300;
            InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line body is joined into one string
            // before JSON parsing.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            if (!success) {
                // responseBody is still assigned below, so an error body also reaches the JSON
                // parse.
                BeaconReporter.reportError(newcache, String.valueOf(responseCode), response.toString());
            }
            responseBody = response.toString();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
            // Any failure in connecting, writing or reading ends here with responseBody still "",
            // which skips parsing.
            BeaconReporter.reportError(newcache, "-100", e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {}
        }
        
        Log.i(TAG, "[fetchByAppKey] result: " + responseBody);
        
        try {
            // Entries are replaced only when "result" is a non-empty array; a missing or empty
            // array keeps the previous entries. Any element that is not a JSONObject throws after
            // clear() and is swallowed, leaving just the entries added before it.
            if (!TextUtils.isEmpty(responseBody)) {
                JSONObject jsonBody = new JSONObject(responseBody);
                JSONArray values = jsonBody.optJSONArray("result");
                if (values != null && values.length() > 0) {
                    newcache.entries.clear();
                    for (int i=0; i<values.length(); i++) {
                        JSONObject kv = (JSONObject) values.get(i);
                        String kvKey = kv.optString("key");
                        String kvValue = kv.optString("value");
                        ConfigEntry e = new ConfigEntry(kvKey, kvValue);
                        newcache.entries.add(e);
                    }
                }
            }
        } catch (Exception ignored) {}
        
        // A read-only view over the live list, not a snapshot, so a listener that keeps it sees
        // entries changed by later fetches.
        List<ConfigEntry> entries = Collections.unmodifiableList(ctx.cache.entries);
        // A listener that throws stops this loop; when run from a message, the exception reaches
        // handleMessage's catch.
        for (ConfigListener l : ctx.configListeners) {
            l.onConfigUpdated(entries);
        }
        
    }
    
    /**
     * An inner class, so each case reaches the owning manager's fields; the catch around the
     * switch logs an exception from any case instead of letting it leave handleMessage.
     */
    public final class DaemonHandler extends Handler {
        public DaemonHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case TYPE_REQUEST_FETCH: {
                        Context c = (Context) msg.obj;
                        requestFetch(ConfigManager.this, c);
                        break;
                    }
                    
                    case TYPE_PERIODIC_FETCH_START: {
                        Context c = (Context) msg.obj;
                        ConfigManager ctx = ConfigManager.this;
                        // Clears a pending delayed start so two periodic cycles never run side by
                        // side, for example when requestFetch is called twice in periodic mode.
                        if (ctx.handler.hasMessages(TYPE_PERIODIC_FETCH_START)) {
                            ctx.handler.removeMessages(TYPE_PERIODIC_FETCH_START);
                        }
                        Message m = Message.obtain();
                        m.what = TYPE_FETCH;
                        m.obj = c;
                        // Queued rather than called directly, so the fetch runs as its own message
                        // after this one returns.
                        ctx.handler.sendMessage(m);
                        // This delayed message carries the same context, so later cycles call
                        // fetchByAppKey with it.
                        Message next = Message.obtain();
                        next.what = TYPE_PERIODIC_FETCH_START;
                        next.obj = c;
                        ctx.handler.sendMessageDelayed(next, ctx.intervalMillis);
                        break;
                    }
                    
                    case TYPE_PERIODIC_FETCH_STOP: {
                        ConfigManager ctx = ConfigManager.this;
                        // Drops any pending periodic restart. The new handler is built on the
                        // same thread's looper, which keeps running.
                        ctx.handler.removeMessages(TYPE_PERIODIC_FETCH_START);
                        // Messages already queued for the old handler object are still delivered
                        // to it; only posts made through ctx.handler afterwards go to the new one.
                        ctx.handler = new DaemonHandler(ctx.daemonThread.getLooper());
                        break;
                    }
                    
                    case TYPE_FETCH: {
                        Context c = (Context) msg.obj;
                        fetchByAppKey(ConfigManager.this, c);
                        break;
                    }
                    
                    // Duplicates are allowed, so a listener registered twice is notified twice per
                    // fetch.
                    case TYPE_REGISTER_CONFIG_LISTENER: {
                        ConfigListener l = (ConfigListener) msg.obj;
                        configListeners.add(l);
                        break;
                    }
                    
                    case TYPE_UNREGISTER_CONFIG_LISTENER: {
                        ConfigListener l = (ConfigListener) msg.obj;
                        // List.remove drops only the first equal element, so a listener added
                        // twice needs two unregister messages.
                        configListeners.remove(l);
                        break;
                    }
                    
                    case TYPE_REGISTER_EVENT_LISTENER: {
                        ConfigEventListener l = (ConfigEventListener) msg.obj;
                        eventListeners.add(l);
                        break;
                    }
                    
                    case TYPE_EVENT: {
                        ConfigEvent e = (ConfigEvent) msg.obj;
                        // Event listeners run on the daemon thread in the order they were
                        // registered.
                        for (ConfigEventListener l : eventListeners) {
                           l.onEvent(e);
                        }
                        break;
                    }
                    default: break;
                }
            } catch (Exception e) {
                Log.i(TAG, e.getMessage(), e);
            }
        }
        
    }
    
    /**
     * Sends the stop through the current handler, so it runs after every message already queued on
     * it.
     */
    public void resetHandler() {
        boolean shouldReset = state == STATE_ON;
        if (shouldReset) {
            Message m = Message.obtain();
            m.what = TYPE_PERIODIC_FETCH_STOP;
            handler.sendMessage(m);
        }
    }
}
