package com.lanvoro.voice.lib.login;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.CloudVoiceLib;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.MicReq;

import org.json.JSONObject;

/**
 * The "voiceLibV1" bridge (version 1, model.msgv1 messages). The page sends through
 * voiceLibV1.sendMessage(messageId, json) and receives every status, error and message through its
 * function voiceLibV1Callback(kind, code, json), kind being "status", "error" or "message" (a page
 * function named voiceLibV1 itself would replace the bridge object).
 */
public class JsInterfaceV1 {

    private static final String JS_FUNCTION = "voiceLibV1Callback";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebView webView;

    private CloudVoiceLib lib;

    private final MessageCallback callback = new MessageCallback() {
        @Override
        public void onStatus(int code, Object msg) {
            toPage("status", code, msg);
        }

        @Override
        public void onError(int code, Object msg) {
            toPage("error", code, msg);
        }

        @Override
        public void onSend(boolean isSuccess, int msgType, Object msg) {
        }

        @Override
        public void onMessage(int msgType, Object msg) {
            toPage("message", msgType, msg);
        }
    };

    public JsInterfaceV1() {
    }

    public void attach(WebView webView, CloudVoiceLib lib) {
        this.webView = webView;
        this.lib = lib;
        lib.addMessageCallback(callback);
    }

    public void release() {
        if (lib != null) {
            lib.removeMessageCallback(callback);
        }
        lib = null;
        webView = null;
    }

    /**
     * Sends the message whose id is messageId: 1 Login, 5 MicReq, its fields given as JSON. Other
     * ids are ignored.
     */
    @JavascriptInterface
    public void sendMessage(int messageId, String json) {
        CloudVoiceLib lib = this.lib;
        Class<? extends BaseMessage> type = messageClass(messageId);
        if (lib == null || type == null) {
            MLog.i("js message not sent, id : " + messageId);
            return;
        }
        BaseMessage msg = DataJsonTranslation.jsonToObject(json, type);
        if (msg != null) {
            lib.sendMessage(msg);
        }
    }

    private static Class<? extends BaseMessage> messageClass(int messageId) {
        switch (messageId) {
            case 1:
                return Login.class;
            case 5:
                return MicReq.class;
            default:
                return null;
        }
    }

    private void toPage(String kind, int code, Object msg) {
        final WebView view = webView;
        if (view == null) {
            return;
        }
        final String script = JS_FUNCTION + "(\"" + kind + "\"," + code + ","
                + JSONObject.quote(DataJsonTranslation.objectToJson(msg)) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(script, null);
                }
            });
        }
    }
}
