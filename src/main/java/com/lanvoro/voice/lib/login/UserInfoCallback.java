/*
 * Handles the reply to the third-party user info request. On a zero result it fills AppContext
 * with the account the server returned and updates the Login with that id and password. It also
 * saves the mapping that LoginManager.login checks on its next call, then continues to the troops
 * request. A nonzero result becomes a LoginRes for the caller, and transport errors go to onError.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.SharedPreferencesUtil;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.model.msgv1.LoginRes;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoResp;

class UserInfoCallback implements HttpRequestCallback<GetGmgcUserInfoResp> {

    final LoginManager loginManager;
    final Login login;
    final HttpRequestCallback callback;

    UserInfoCallback(LoginManager loginManager, Login login, HttpRequestCallback callback) {
        this.loginManager = loginManager;
        this.login = login;
        this.callback = callback;
    }

    @Override
    public void onResult(GetGmgcUserInfoResp userInfoResp) {
        // the response carries the password, so only the result code is logged
        MLog.i("GetGmgcUserInfoResp : " + (userInfoResp == null ? "null" : userInfoResp.getResult()));
        if (userInfoResp != null && userInfoResp.getResult() == 0) {
            //Save roomId
            AppContext.getInstance().setRoomId(login.getRoomId());
            //Save password
            AppContext.getInstance().setPassword(userInfoResp.getPassword());
            //Save yunva userId, userName, thirdUserId, thirdUserName
            AppContext.getInstance().setUserName(userInfoResp.getNickname());
            AppContext.getInstance().setUserId(String.valueOf(userInfoResp.getYunvaId()));
            AppContext.getInstance().setThirdUserId(userInfoResp.getThirdUserId());
            AppContext.getInstance().setThirdUserName(userInfoResp.getThirdUserName());
            // The Login must be updated before the preference writes below, because the stored id
            // and password digest are read back from it.
            login.setUserId(String.valueOf(userInfoResp.getYunvaId()));
            login.setPassword(userInfoResp.getPassword());
            // LoginManager.login compares these keys, so a later login with the same third-party
            // uid, nickname and returned id skips this request and reuses the session.
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "recentThirdUserId", login.getThirdUser().getUid());
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "recentThirdUserName", login.getThirdUser().getNickname());
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "third_yunvaUserId", login.getUserId());
            SharedPreferencesUtil.putStringValue(CommonLib.getInstance().getContext(), "third_yunvaPassword", LoginManager.digest(login.getPassword()));

            // Unlike the register path, no auth request is sent here; the troops request follows
            // directly.
            loginManager.requestTroopsInfo(login, callback);

        } else {
            LoginRes loginRes = new LoginRes();
            loginRes.setResult(userInfoResp.getResult().intValue());
            loginRes.setMsg(userInfoResp.getMsg());
            if (callback != null) {
                callback.onResult(loginRes);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        MLog.e("GetGmgcUserInfoResp error ", e);
        if (callback != null) {
            callback.onError(e);
        }
    }
}
