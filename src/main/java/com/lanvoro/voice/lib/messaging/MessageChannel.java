package com.lanvoro.voice.lib.messaging;

import com.lanvoro.voice.lib.model.msg.base.BaseMessage;

/**
 * 消息通道接口
 */
public interface MessageChannel {
    /**
     * 取消消息
     * @param msgCode
     */
    void cancel(int msgCode);

    /**
     * 发送一条消息
     * @param msgCode
     * @param msg
     * @param <Msg> 必须是一个{@code BaseMessage}支持的子类
     */
    <Msg extends BaseMessage> void send(int msgCode, Msg msg);

    /**
     * 消息超时处理
     */
    interface TimeoutListener {
        <Msg extends BaseMessage> void onTimeout(int msgCode, Msg msg);
    }

    /**
     * Only one listener is kept; TimeoutHandler uses it to resend a login and to report a failed
     * mic request.
     */
    void setTimeoutListener(TimeoutListener timeoutListener);

    void removeAllMessage();

    void stop();

    void start();
}
