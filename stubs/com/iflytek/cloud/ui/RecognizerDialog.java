// Stand-in for the iFlytek speech SDK's RecognizerDialog (not served here). It hands the work on to
// Android's own android.speech.SpeechRecognizer: a listening dialog is shown while it listens, the
// recognised sentence comes back as plain text in one last result, and its errors reach onError.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;
    private SpeechRecognizer recognizer;
    private AlertDialog dialog;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        if (initListener != null) {
            // The init callback gets code 0 at once, before anything is set up, whereas the SDK
            // reports the result of starting its own engine.
            initListener.onInit(0);
        }
    }

    /**
     * Only the LANGUAGE, VAD_EOS and ASR_PTT values are read later, when listening starts; every
     * other key is kept but has no effect in this stub, unlike the SDK, which applies its
     * parameters to its own engine.
     */
    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setMessage("正在聆听，请说话…")
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                release();
            }
        });
        dialog.show();

        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new Listener());
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String language = params.get(SpeechConstant.LANGUAGE);
        if (language != null) {
            // "zh_cn" becomes the tag "zh-CN".
            String[] parts = language.split("_");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    parts.length == 2 ? parts[0] + "-" + parts[1].toUpperCase() : language);
        }
        String eos = params.get(SpeechConstant.VAD_EOS);
        if (eos != null) {
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(eos));
        }
        recognizer.startListening(intent);
    }

    private void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private void finish() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        release();
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
            // With punctuation on, the sentence ends with a full stop as the SDK's did.
            if ("1".equals(params.get(SpeechConstant.ASR_PTT)) && !text.endsWith("。")
                    && !text.endsWith("？")) {
                text += "。";
            }
            finish();
            if (listener != null) {
                // The whole sentence arrives in a single call with isLast true and as plain text,
                // while the SDK can hand results over in several calls before the last one.
                listener.onResult(new RecognizerResult(text), true);
            }
        }

        @Override
        public void onError(int error) {
            finish();
            if (listener != null) {
                listener.onError(new SpeechError(error));
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
