/*
 * Receives the recorder's outcome and hands it to the main thread through the plugin's handler. On
 * error it posts RecordFailTask. On success it expects exactly two values, the recorded file path
 * and its duration. It reads the whole file, Base64-encodes it without line breaks, and posts
 * RecordTimeoutTask carrying both the raw values and a prepared BridgeResult, so that task can
 * choose between a timeout event and a plain success reply.
 */
package app.media.bridge;

import android.util.Base64;

import app.media.feedback.sdk.core.web.jsapi.BridgeResult;
import app.core.sdk.base.kit.common.log.Logger;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RecordCallback implements IWxCallback {
    public final MediaRecorderPlugin plugin;
    public RecordCallback(MediaRecorderPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onError(int errorCode, String info) {
        plugin.handler.post(new RecordFailTask(this));
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onSuccess(Object... objects) {
        Logger.info("WXMediaRecorder","mRecordCallback onSuccess");
        // Any other argument shape is ignored, and nothing is posted.
        if(objects.length == 2 && objects[0] instanceof String) {
            String path = (String)objects[0];
            // Casting an Object to int unboxes through Integer, so a second value of another type
            // throws ClassCastException here.
            int duration = (int)objects[1];
            try {
                // read the whole recorded file
                File file = new File(path);
                // The buffer is sized from the file length. A -1 from the single read is turned
                // into an IOException.
                byte[] data = new byte[(int) file.length()];
                InputStream stream = null;
                try {
                    stream = new FileInputStream(file);
                    if (stream.read(data) == -1) {
                        throw new IOException("EOF reached while trying to read the whole file");
                    }
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                final BridgeResult result = new BridgeResult();
                // Base64.DEFAULT breaks lines every 76 characters. The regex strips CR and LF so
                // the string fits into single-line JSON and JavaScript.
                String audioData = new String(Base64.encode(data, Base64.DEFAULT)).replaceAll("[\r|\n]", "");
                result.put("audioData",audioData);
                result.put("duration",String.valueOf(duration));
                result.put("audioFile",path);
                plugin.handler.post(new RecordTimeoutTask(this, audioData, duration, path, result));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
