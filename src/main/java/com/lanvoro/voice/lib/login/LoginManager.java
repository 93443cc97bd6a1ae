/*
 * Entry point for logging in: login chooses a request chain from the Login object and from values
 * cached in preferences, and every chain ends in requestTroopsInfo. Without a third-party user it
 * registers and then authenticates when the id or password is missing. It reuses an earlier
 * successful auth when the id and password digest match, and otherwise authenticates. With a
 * third-party user it reuses a cached mapping when all stored values match, and otherwise fetches
 * user info first. The callback classes call back into auth and requestTroopsInfo, which use the
 * client that login creates.
 */
package com.lanvoro.voice.lib.login;

import android.text.TextUtils;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.SharedPreferencesUtil;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.model.msgv1.Login;
import com.lanvoro.voice.lib.tlv.MessageBuilderV1;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterReq;

import java.security.MessageDigest;

public class LoginManager {

    /**
     * Created on the first login call and reused afterwards; the request methods assume it is
     * already set.
     */
    private TlvHttpClient client;

    private void requestUserInfo(final Login login, final HttpRequestCallback callback) {
        GetGmgcUserInfoReq req = MessageBuilderV1.buildGetGmgcUserInfoReq(DataJsonTranslation.objectToJson(login.getThirdUser()));
        client.sendGetGmgcUserInfoReq(req, new UserInfoCallback(this, login, callback));
    }

    final void requestTroopsInfo(final Login login, final HttpRequestCallback callback) {
        GetTroopsInfoReq req = MessageBuilderV1.buildGetTroopsInfoReq(login.getRoomId());
        client.sendGetTroopsInfoReq(req, new TroopsCallback(this, callback));
    }


    private void register(final Login login, final HttpRequestCallback callback) {
        RegisterReq req = MessageBuilderV1.buildRegisterReq();
        client.sendRegisterReq(req, new RegisterCallback(this, login, callback));
    }

    /**
     * TlvHttpClient blocks on each request, so the whole chain, down to the caller's callback,
     * runs on this thread before login returns.
     */
    public void login(final Login login, final HttpRequestCallback callback) {
        if (client == null) {
            client = new TlvHttpClient();
        }
        // Exceptions thrown outside the HTTP calls are reported through callback.onError; for
        // example, Long.valueOf below throws NumberFormatException for an id like "abc".
        try {
            if (login.getThirdUser() == null) {
                if (TextUtils.isEmpty(login.getUserId()) || TextUtils.isEmpty(login.getPassword())) {
                    MLog.i("-------------no userid and password,register-----");
                    register(login, callback);
                } else {
                    // Only the SHA-256 digest is stored under recentPassword, so the given
                    // password is digested before comparing, and both the id and the digest must
                    // match.
                    if (SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "recentUserId", "").equals(login.getUserId())
                            && SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "recentPassword", "").equals(digest(login.getPassword()))) {
                        //Save roomId
                        AppContext.getInstance().setRoomId(login.getRoomId());
                        //Save userId and password
                        AppContext.getInstance().setUserId(login.getUserId());
                        AppContext.getInstance().setPassword(login.getPassword());
                        //save user name
                        MLog.i("----------------had auth success---------------");
                        AppContext.getInstance().setUserName(SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "recentUserName", ""));
                        requestTroopsInfo(login, callback);
                    } else {
                        MLog.i("---------no auth , do auth--------");
                        auth(login, Long.valueOf(login.getUserId()), login.getPassword(), callback);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(login.getUserId())) {
                    // All three values written by UserInfoCallback must match, so a changed
                    // third-party nickname on its own forces a new user info request.
                    if (SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "third_yunvaUserId", "").equals(login.getUserId())
                            && SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "recentThirdUserId", "").equals(login.getThirdUser().getUid())
                            && SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "recentThirdUserName", "").equals(login.getThirdUser().getNickname())) {
                        MLog.i("----------------third account and  yunva id  match---------------");
                        //no need to check authentication
                        //Save roomId
                        AppContext.getInstance().setRoomId(login.getRoomId());
                        //Save userId and password
                        AppContext.getInstance().setUserId(login.getUserId());
                        // This cached path restores no password and checks no stored password
                        // before reusing the session.
                        AppContext.getInstance().setPassword("");
                        //save user name
                        AppContext.getInstance().setUserName(SharedPreferencesUtil.getStringValue(CommonLib.getInstance().getContext(), "third_yunvaUserName", ""));

                        requestTroopsInfo(login, callback);
                    } else {
                        MLog.i("----------------third account and  yunva id  not match, doGetGmgcUserInfo ---------------");
                        requestUserInfo(login, callback);
                    }
                } else {
                    MLog.i("----------------no yunva id and password,third account doGetGmgcUserInfo ---------------");
                    requestUserInfo(login, callback);
                }
            }
        } catch (Exception e) {
            MLog.e("register error Exception", e);
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Called from login and from RegisterCallback with the credentials the server just assigned;
     * AuthCallback keeps them so it can save them on success.
     */
    final void auth(final Login login, final Long umpId, final String umpPass, final HttpRequestCallback callback) {
        AuthReq req = MessageBuilderV1.buildAuthReq(umpId, umpPass);
        client.sendAuthReq(req, new AuthCallback(this, umpId, umpPass, login, callback));
    }

    /**
     * Passwords are kept in preferences only as this SHA-256 hex digest, never as plain text.
     */
    static String digest(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // String.valueOf turns a null password into the text "null" before hashing. Each byte
            // becomes two lowercase hex digits, so the 32-byte result is 64 characters long; 0x0a
            // prints as "0a" and the byte -1 as "ff".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
