/*
 * Handles the reply to the register request, which sends no credentials. On success it records the
 * server-assigned id and password in AppContext and in the Login, then goes straight on to
 * authentication with them. A rejection becomes a LoginRes for the caller.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterResp;

class RegisterCallback implements HttpRequestCallback<RegisterResp> {

    final LoginManager loginManager;
    final Login login;
    final HttpRequestCallback callback;

    RegisterCallback(LoginManager loginManager, Login login, HttpRequestCallback callback) {
        this.loginManager = loginManager;
        this.login = login;
        this.callback = callback;
    }

    @Override
    public void onResult(RegisterResp registerResp) {
        // the response carries the password, so only the result code is logged
        MLog.d("RegisterResp : " + (registerResp == null ? "null" : registerResp.getResult()));
        if (registerResp != null && registerResp.getResult() == 0) {
            //Save roomId
            AppContext.getInstance().setRoomId(login.getRoomId());
            //Save userId and password
            AppContext.getInstance().setUserId(String.valueOf(registerResp.getYunvaId()));
            AppContext.getInstance().setPassword(registerResp.getPassword());
            // The Login is updated so that the rest of the chain, and the caller's own object,
            // carry the assigned credentials.
            login.setUserId(String.valueOf(registerResp.getYunvaId()));
            login.setPassword(registerResp.getPassword());

            // Authenticating right away makes AuthCallback save these credentials, so a later
            // login with them takes the cached path.
            loginManager.auth(login, registerResp.getYunvaId(), registerResp.getPassword(), callback);

        } else {
            LoginRes loginRes = new LoginRes();
            loginRes.setResult(registerResp.getResult().intValue());
            loginRes.setMsg(registerResp.getMsg());
            if (callback != null) {
                callback.onResult(loginRes);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        MLog.e("register error ", e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
