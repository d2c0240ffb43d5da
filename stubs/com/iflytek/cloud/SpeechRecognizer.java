/*
 * Stand-in for the iFlytek speech SDK's recognizer (served by no Maven registry). The recognition
 * engine is a device/cloud service that is not rebuilt here, so this recognizer recognizes nothing:
 * it keeps the parameters it is given, and each listening session ends at once with an error
 * saying that no recognition engine is available. It never reports recognized text.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Answer of startListening and code of the error a session ends with: no engine here. */
    private static final int ERROR_NO_ENGINE = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(ERROR_NO_ENGINE);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_NO_ENGINE, "本机没有语音识别服务"));
        }
        return ERROR_NO_ENGINE;
    }

    /** A session ends as soon as it starts, so the recognizer is never listening. */
    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
