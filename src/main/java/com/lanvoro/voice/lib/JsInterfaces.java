/*
 * Connects a WebView page to CloudVoiceLib in both directions. attach must come first: it stores
 * the view and the library and registers the callback. From then on, each status, error or message
 * event becomes a call to jsFunction, run in the page on the main thread. Calls from the page go
 * through sendMessage, which maps the numeric id to a message class, parses the JSON into it and
 * hands it to the library. After release, events and page calls are dropped.
 */
package com.lanvoro.voice.lib;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lib.commonlib.dispatch.MessageCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.Logout;
import com.lanvoro.voice.lib.model.msg.MicQueryList;
import com.lanvoro.voice.lib.model.msg.MicReq;
import com.lanvoro.voice.lib.model.msg.MultiMessage;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

import org.json.JSONObject;

/**
 * The "voiceLib" bridge (version 2, model.msg messages). The page sends through
 * voiceLib.sendMessage(messageId, json) and receives every status, error and message through its
 * function voiceLibCallback(kind, code, json), kind being "status", "error" or "message" (a page
 * function named voiceLib itself would replace the bridge object).
 */
public class JsInterfaces {

    /**
     * Name of the page function every event is passed to; the public constructor uses
     * voiceLibCallback, a subclass may pass another.
     */
    private final String jsFunction;

    /**
     * Bound to the main looper so toPage can move script calls off whatever thread the library
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebView webView;

    private CloudVoiceLib lib;

    /**
     * One instance for the object's whole life, so release removes exactly what attach added.
     */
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

    public JsInterfaces() {
        this("voiceLibCallback");
    }

    protected JsInterfaces(String jsFunction) {
        this.jsFunction = jsFunction;
    }

    public void attach(WebView webView, CloudVoiceLib lib) {
        this.webView = webView;
        this.lib = lib;
        // Registered last, so no event can reach toPage before webView is set.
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
     * Sends the message whose id is messageId: 1 Login, 3 Logout, 5 MicReq, 15 MicQueryList,
     * 18 MultiMessage, its fields given as JSON. Other ids are ignored.
     */
    @JavascriptInterface
    public void sendMessage(int messageId, String json) {
        // Read once into a local, since page calls arrive on a WebView background thread and
        // release may clear the field meanwhile.
        CloudVoiceLib lib = this.lib;
        Class<? extends BaseMessage> type = messageClass(messageId);
        if (lib == null || type == null) {
            MLog.i("js message not sent, id : " + messageId);
            return;
        }
        // When parsing yields null nothing is sent.
        BaseMessage msg = DataJsonTranslation.jsonToObject(json, type);
        if (msg != null) {
            lib.sendMessage(msg);
        }
    }

    /**
     * Protected so a subclass can accept more ids; a null answer makes sendMessage drop the call
     * after logging.
     */
    protected Class<? extends BaseMessage> messageClass(int messageId) {
        switch (messageId) {
            case 1:
                return Login.class;
            case 3:
                return Logout.class;
            case 5:
                return MicReq.class;
            case 15:
                return MicQueryList.class;
            case 18:
                return MultiMessage.class;
            default:
                return null;
        }
    }

    private void toPage(String kind, int code, Object msg) {
        // Copied for the same reason as in sendMessage, and because the posted Runnable runs
        // later.
        final WebView view = webView;
        if (view == null) {
            return;
        }
        // For kind "message" and code 2 this builds voiceLibCallback("message",2,"…"), where
        // JSONObject.quote turns the JSON into one escaped string literal, so the page receives
        // the JSON as text to parse.
        final String script = jsFunction + "(\"" + kind + "\"," + code + ","
                + JSONObject.quote(DataJsonTranslation.objectToJson(msg)) + ")";
        // WebView must be driven from the main thread, so a call already there runs at once and
        // any other is posted.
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
