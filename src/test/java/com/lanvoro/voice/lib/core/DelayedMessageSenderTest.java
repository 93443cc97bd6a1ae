/*
 * Tests DelayedMessageSender's timeouts on CommonLib's back looper by advancing that looper's
 * clock instead of waiting. The listener stores each timeout as its code followed by its message,
 * so every timeout adds two entries to timedOut.
 */
package com.lanvoro.voice.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.lanvoro.voice.lib.messaging.MessageChannel;
import com.lanvoro.voice.lib.model.msg.Login;
import com.lanvoro.voice.lib.model.msg.MicReq;
import com.lanvoro.voice.lib.model.msg.base.BaseMessage;
import com.lib.commonlib.CommonLib;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedMessageSenderTest {

    private final List<Object> timedOut = new ArrayList<>();

    private DelayedMessageSender startedSender() {
        DelayedMessageSender sender = new DelayedMessageSender();
        sender.setTimeoutListener(new MessageChannel.TimeoutListener() {
            @Override
            public <Msg extends BaseMessage> void onTimeout(int msgCode, Msg msg) {
                timedOut.add(msgCode);
                timedOut.add(msg);
            }
        });
        sender.start();
        return sender;
    }

    private static void idleFor(long ms) {
        // idleFor moves the looper clock forward and runs everything that falls due, so 10 s pass
        // at once.
        shadowOf(CommonLib.getInstance().getBackLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void timeoutFiresAfterTenSeconds() {
        DelayedMessageSender sender = startedSender();
        Login login = new Login();
        sender.send(1, login);
        // 9900 ms is just under the 10 s timeout; 200 ms more takes the clock past it, to 10100
        // ms.
        idleFor(9900);
        assertEquals(0, timedOut.size());
        idleFor(200);
        assertEquals(2, timedOut.size());
        assertEquals(1, timedOut.get(0));
        assertSame(login, timedOut.get(1));
    }

    @Test
    public void cancelAndStopRemoveTheTimeout() {
        DelayedMessageSender sender = startedSender();
        sender.send(1, new Login());
        sender.send(5, new MicReq());
        // Cancelling code 1 leaves only code 5 to time out, which gives two entries: 5 and its
        // MicReq.
        sender.cancel(1);
        idleFor(10100);
        assertEquals(5, timedOut.get(0));
        assertEquals(2, timedOut.size());

        sender.send(1, new Login());
        sender.send(5, new MicReq());
        // stop removes both pending timeouts, so another 10100 ms adds nothing.
        sender.stop();
        idleFor(10100);
        assertEquals(2, timedOut.size());
    }
}
