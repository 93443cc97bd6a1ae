/*
 * Handles the reply to an authentication request sent by LoginManager.auth. On a zero result it
 * records the nickname in AppContext and saves the user id, password digest and nickname to
 * preferences. It then hands off to requestTroopsInfo, whose callback delivers the final login
 * result. Any other result reaches the caller as a LoginRes through onResult, while transport
 * errors go to onError.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.SharedPreferencesUtil;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthResp;

class AuthCallback implements HttpRequestCallback<AuthResp> {

    final LoginManager loginManager;
    final Long userId;
    final String password;
    final Login login;
    final HttpRequestCallback callback;

    AuthCallback(LoginManager loginManager, Long userId, String password, Login login, HttpRequestCallback callback) {
        this.loginManager = loginManager;
        this.userId = userId;
        this.password = password;
        this.login = login;
        this.callback = callback;
    }

    @Override
    public void onResult(AuthResp authResp) {
        MLog.i("AuthResp : " + DataJsonTranslation.objectToJson(authResp));
        // Zero is the only result treated as success; every other code ends the chain here.
        if (authResp != null && authResp.getResult() == 0) {
            //save user name
            AppContext.getInstance().setUserName(authResp.getNickName());
            //Save userId and password, user name
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "recentUserId", String.valueOf(userId));
            // LoginManager.login compares this digest and recentUserId above on its next call, so
            // a later login with the same id and password skips auth and goes straight to the
            // troops request.
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "recentPassword", LoginManager.digest(password));
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "recentUserName", authResp.getNickName());
            loginManager.requestTroopsInfo(login, callback);
        } else {
            LoginRes loginRes = new LoginRes();
            // A server rejection goes to onResult, not onError, so the caller tells a refused
            // login from a network failure by the type it receives.
            loginRes.setResult(authResp.getResult().intValue());
            loginRes.setMsg(authResp.getMsg());
            if (callback != null) {
                callback.onResult(loginRes);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        MLog.e("Auth error ", e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
