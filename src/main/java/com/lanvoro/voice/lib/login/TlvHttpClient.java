/*
 * Sends the four login-related TLV messages as blocking HTTP POSTs through an OkHttp client and
 * decodes the replies. Each send method builds its request with buildRequest and runs call.execute
 * on the calling thread. It then rebuilds the TLV header from the reply's HTTP headers with
 * parseHeader, decodes the body into the expected response type and attaches that header. A
 * decoded response goes to onResult; a non-2xx status, an I/O error or any other exception goes to
 * onError.
 */
package com.lanvoro.voice.lib.login;

import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.http.OkHttpClientImpl;
import com.lib.commonlib.utils.MLog;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.protocol.tlv.v1.TlvAccessHeader;
import com.protocol.tlv.v1.TlvManagerV1;
import com.protocol.tlv.v1.TlvSignal;
import com.lanvoro.voice.lib.core.AppContext;
import com.lanvoro.voice.lib.config.ConfigManager;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.AuthResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetGmgcUserInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.GetTroopsInfoResp;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterReq;
import com.lanvoro.voice.lib.tlv.protocolv1.info.RegisterResp;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class TlvHttpClient {

    private OkHttpClientImpl okHttpClient;
    /**
     * Shared counter for the msgId header; incrementAndGet makes the first request 1 and the next
     * 2, and keeps ids unique across threads that share this client.
     */
    private AtomicLong requestId;

    public TlvHttpClient() {
        okHttpClient = new OkHttpClientImpl();
        requestId = new AtomicLong(0);
    }

    public void sendRegisterReq(final RegisterReq req, final HttpRequestCallback<RegisterResp> callback) {
        Request okRequest = buildRequest(req, true);
        Call call = okHttpClient.getOkHttpClient().newCall(okRequest);
        try {
            // execute blocks until the reply arrives, so the callback, and any request it chains,
            // runs before this method returns.
            Response response = call.execute();
            // isSuccessful holds only for HTTP 200 to 299; any other status skips decoding.
            if (response.isSuccessful()) {
                TlvAccessHeader tlvAccessHeader = parseHeader(response.headers());
                // decode receives a fixed constant for this message type together with the reply's
                // msgCode and raw body. If it returns some other type, the cast throws
                // ClassCastException, which the generic catch reports to onError.
                RegisterResp resp = (RegisterResp) TlvManagerV1.getInstance().decode(8192, tlvAccessHeader.getMsgCode(), response.body().bytes());
                resp.setHeader(tlvAccessHeader);
                if (callback != null) {
                    callback.onResult(resp);
                }
            } else {
                // The body of an unsuccessful response is never read, so closing it here releases
                // the connection.
                response.close();
                if (callback != null) {
                    callback.onError(new Exception("RegisterReq request res not success"));
                }
            }

        } catch (IOException e) {
            // IOException covers connection failures and timeouts from execute, as well as errors
            // while reading the body.
            MLog.e("register error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        } catch (Exception e) {
            // Any other exception also ends in onError, such as a missing or non-numeric header in
            // parseHeader or a decode failure. Because onResult runs inside this try, an exception
            // thrown by the callback itself lands here too.
            MLog.e("register error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Same steps as sendRegisterReq, differing only in the request type, the decode constant and
     * the log text; the two send methods below follow the same pattern.
     */
    public void sendAuthReq(final AuthReq req, final HttpRequestCallback<AuthResp> callback) {
        Request okRequest = buildRequest(req, true);
        Call call = okHttpClient.getOkHttpClient().newCall(okRequest);

        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                TlvAccessHeader tlvAccessHeader = parseHeader(response.headers());
                AuthResp resp = (AuthResp) TlvManagerV1.getInstance().decode(8192, tlvAccessHeader.getMsgCode(), response.body().bytes());
                resp.setHeader(tlvAccessHeader);
                if (callback != null) {
                    callback.onResult(resp);
                }
            } else {
                response.close();
                if (callback != null) {
                    callback.onError(new Exception("AuthReq request res not success"));
                }
            }

        } catch (IOException e) {
            MLog.e("AuthReq error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        } catch (Exception e) {
            MLog.e("auth error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void sendGetGmgcUserInfoReq(final GetGmgcUserInfoReq req, final HttpRequestCallback<GetGmgcUserInfoResp> callback) {
        Request okRequest = buildRequest(req, true);
        Call call = okHttpClient.getOkHttpClient().newCall(okRequest);
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                TlvAccessHeader tlvAccessHeader = parseHeader(response.headers());
                GetGmgcUserInfoResp resp = (GetGmgcUserInfoResp) TlvManagerV1.getInstance().decode(10496, tlvAccessHeader.getMsgCode(), response.body().bytes());
                resp.setHeader(tlvAccessHeader);
                if (callback != null) {
                    callback.onResult(resp);
                }
            } else {
                response.close();
                if (callback != null) {
                    callback.onError(new Exception("GetGmgcUserInfoResp request res not success"));
                }
            }
        } catch (IOException e) {
            MLog.e("GetGmgcUserInfoResp error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        } catch (Exception e) {
            MLog.e("getGmgcUserInfo error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void sendGetTroopsInfoReq(final GetTroopsInfoReq req, final HttpRequestCallback<GetTroopsInfoResp> callback) {
        Request okRequest = buildRequest(req, true);
        Call call = okHttpClient.getOkHttpClient().newCall(okRequest);
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                TlvAccessHeader tlvAccessHeader = parseHeader(response.headers());
                // The callback here is a TroopsCallback, the last link of every login chain, so
                // its onResult hands the outcome to the original caller.
                GetTroopsInfoResp resp = (GetTroopsInfoResp) TlvManagerV1.getInstance().decode(45824, tlvAccessHeader.getMsgCode(), response.body().bytes());
                resp.setHeader(tlvAccessHeader);

                if (callback != null) {
                    callback.onResult(resp);
                }
            } else {
                response.close();
                if (callback != null) {
                    callback.onError(new Exception("GetTroopsInfoResp request res not success"));
                }
            }

        } catch (IOException e) {
            MLog.e("GetTroopsInfoResp error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        } catch (Exception e) {
            MLog.e("GetTroopsInfoResp error ", e);
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * The body is the TLV-encoded signal, while moduleId, msgCode, the new msgId and appId travel
     * as HTTP headers, and every request goes to the same index URL from ConfigManager. isAuth
     * only sets the flag header to "1" or "0", and every send method here passes true.
     */
    private Request buildRequest(final TlvSignal req, final boolean isAuth) {
        long msgId = requestId.incrementAndGet();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), TlvManagerV1.getInstance().encodeTlvSignalBody(req));
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Content-Type", "application/octet-stream")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept-Encoding", "identity")
                .addHeader("appId", AppContext.getInstance().getAppId())
                .addHeader("moduleId", String.valueOf(req.getModuleId()))
                .addHeader("msgCode", String.valueOf(req.getMsgCode()))
                .addHeader("msgId", String.valueOf(msgId))
                .addHeader("flag", isAuth ? "1" : "0")
                .url(ConfigManager.getInstance().getIndexUrl())
                .post(requestBody);
        return builder.build();
    }

    /**
     * Rebuilds the access header from the reply's moduleId, msgCode and msgId headers. A missing
     * header reads as null, and Integer.valueOf or Long.valueOf then throws NumberFormatException,
     * which the calling send method's catch reports to onError.
     */
    private TlvAccessHeader parseHeader(final Headers headers) {
        String moduleId = headers.get("moduleId");
        String msgCode = headers.get("msgCode");
        String msgId = headers.get("msgId");
        return TlvManagerV1.getInstance().buildHeader(Integer.valueOf(msgCode), Integer.valueOf(moduleId), Long.valueOf(msgId));
    }
}
