/*
 * Handles the result of the HTTP registration started by doRegister. A GetTroopsInfoResp carries
 * the troops id, host and token that the TCP login needs, so it is stored on the service and
 * passed to handleTroopsInfo. A LoginRes or an error is reported to listeners under message id 2,
 * and while the service can still retry, a new registration is queued.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;

class LoginCallback implements HttpRequestCallback {
    final VoiceServiceImpl service;
    final Login login;

    LoginCallback(VoiceServiceImpl service, Login login) {
        this.service = service;
        this.login = login;
    }

    public void onError(Exception e) {
        MLog.e("doRegister onError ", e);
        LoginRes loginRes = new LoginRes();
        // A synthetic result of -1 carrying the exception text lets listeners see the error in the
        // same shape as a server reply.
        loginRes.setResult(-1);
        loginRes.setMsg(e.getMessage());
        MessageDispatch.getInstance().dispatchMessage(2, loginRes);
        this.service.scheduleRelogin();
    }

    public void onResult(Object result) {
        // only the type is logged, the response carries the server token
        MLog.d("doRegister  onResult : " + (result == null ? "null" : result.getClass().getSimpleName()));
        if(result instanceof LoginRes) {
            MessageDispatch.getInstance().dispatchMessage(2, result);
            if(this.service.loginRequest != null && this.service.initialized) {
                MLog.i("login fail ,clear userId and password,login again");
                // In every shown call path this Login is the service's stored loginRequest, so the
                // queued retry reuses it without these credentials.
                this.login.setPassword(null);
                this.login.setUserId(null);
                this.service.scheduleRelogin();
            }
        } else if(result instanceof GetTroopsInfoResp) {
            GetTroopsInfoResp troopsInfoResp = (GetTroopsInfoResp)result;
            AppContext.getInstance().setTroopsId(troopsInfoResp.getTroopsId());
            this.service.troopsInfo = troopsInfoResp;
            this.service.handleTroopsInfo(troopsInfoResp);
        }

    }
}
