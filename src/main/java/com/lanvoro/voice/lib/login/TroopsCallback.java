/*
 * Final step of every login chain: when the result is zero it forwards the GetTroopsInfoResp
 * itself to the caller's callback. Otherwise it forwards a LoginRes carrying the server's result
 * code and message. Transport errors pass through to onError.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;

class TroopsCallback implements HttpRequestCallback<GetTroopsInfoResp> {

    final LoginManager loginManager;
    final HttpRequestCallback callback;

    TroopsCallback(LoginManager loginManager, HttpRequestCallback callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public void onResult(GetTroopsInfoResp troopsInfoResp) {
        MLog.i("GetTroopsInfoResp : " + DataJsonTranslation.objectToJson(troopsInfoResp));
        if (troopsInfoResp != null && troopsInfoResp.getResult() == 0) {
            if (callback != null) {
                // The caller receives a GetTroopsInfoResp on success and a LoginRes on rejection,
                // both through onResult, so it must check the type it gets.
                callback.onResult(troopsInfoResp);
            }
        } else {
            LoginRes loginRes = new LoginRes();
            loginRes.setResult(troopsInfoResp.getResult().intValue());
            loginRes.setMsg(troopsInfoResp.getMsg());
            if (callback != null) {
                callback.onResult(loginRes);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        MLog.e("GetTroopsInfoResp error ", e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
