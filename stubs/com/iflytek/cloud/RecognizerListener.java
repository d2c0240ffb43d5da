/*
 * Stand-in for the iFlytek speech SDK (served by no Maven registry): the events of one listening
 * session of a SpeechRecognizer.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onError(SpeechError error);
}
