// Stand-in for com.lib.commonlib.net.client.DefaultTcpClient (outside library, not served by any
// registry): a TCP socket client.
//
// Framing (both directions): each NetMessage travels as a 4-byte big-endian length N followed by
// the N payload bytes (NetMessage.getBytes()). Stand-in servers read and write the same frames.
//
// connect() opens a socket to the param's host and port on its own thread, which then reads
// frames and hands each one to onReceive as a new NetMessage. Reported ConnectionState codes:
// 0 connected, 2 closed by the peer (end of stream), 5 connect failed or the connection broke.
// disConnect() closes quietly, with no report. sendData writes one frame on the calling thread and
// reports it through onSend(success, the same message).
package com.lib.commonlib.net.client;

import com.lib.commonlib.net.intefaces.IConnect;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.message.NetMessage;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class DefaultTcpClient implements IConnect<NetMessage> {

    static final int CONNECT_TIMEOUT_MS = 10000;

    private ConnectionParam param;
    private volatile IConnectCallBack<NetMessage> callBack;
    /** The current socket; null when disconnected. */
    private Socket socket;
    /** Set once the current socket is connected. */
    private volatile DataOutputStream out;

    /**
     * Drops any current connection, then connects again on a new thread.
     */
    @Override
    public void connect() {
        disConnect();
        final Socket s = new Socket();
        final ConnectionParam p = param;
        synchronized (this) {
            socket = s;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(s, p);
            }
        }, "DefaultTcpClient").start();
    }

    @Override
    public void disConnect() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        closeQuietly(s);
    }

    @Override
    public ConnectionParam getConnectionParam() {
        return param;
    }

    @Override
    public boolean isConnected() {
        return out != null;
    }

    @Override
    public void setConfigParam(ConnectionParam param) {
        this.param = param;
    }

    @Override
    public void setConnectCallBack(IConnectCallBack<NetMessage> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void sendData(NetMessage data) {
        DataOutputStream o = out;
        boolean success = false;
        if (o != null) {
            byte[] bytes = data.getBytes();
            try {
                synchronized (o) {
                    o.writeInt(bytes.length);
                    o.write(bytes);
                    o.flush();
                }
                success = true;
            } catch (IOException e) {
                MLog.e("tcp send failed", e);
            }
        }
        IConnectCallBack<NetMessage> cb = callBack;
        if (cb != null) {
            cb.onSend(success, data);
        }
    }

    private void runConnection(Socket s, ConnectionParam p) {
        try {
            s.connect(new InetSocketAddress(p.getHost(), p.getPort()), CONNECT_TIMEOUT_MS);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                if (socket != s) {
                    // disConnect or a newer connect came first
                    closeQuietly(s);
                    return;
                }
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            }
            report(0);
            while (true) {
                int length = in.readInt();
                if (length < 0) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                IConnectCallBack<NetMessage> cb = callBack;
                if (cb != null) {
                    cb.onReceive(new NetMessage(payload));
                }
            }
        } catch (EOFException e) {
            closeAndReport(s, 2);
        } catch (IOException e) {
            closeAndReport(s, 5);
        }
    }

    /**
     * Reports only if s is still the current socket, i.e. it was not closed through disConnect.
     */
    private void closeAndReport(Socket s, int state) {
        synchronized (this) {
            if (socket != s) {
                closeQuietly(s);
                return;
            }
            socket = null;
            out = null;
        }
        closeQuietly(s);
        MLog.i("tcp connection ended, state " + state);
        report(state);
    }

    private void report(int state) {
        IConnectCallBack<NetMessage> cb = callBack;
        if (cb != null) {
            cb.onConnectionStatus(new ConnectionState(state));
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
