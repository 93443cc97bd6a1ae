// Stand-in for com.lib.commonlib.net.param.ConnectionParam (outside library, not served by any
// registry): where a connection goes and what kind it is ("TCP"/"UDP").
package com.lib.commonlib.net.param;

public class ConnectionParam {

    private String host;
    private int port;
    private String type;
    private String sessionId;

    public static Builder create() {
        return new Builder();
    }

    public String getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public static class Builder {

        private final ConnectionParam param = new ConnectionParam();

        public Builder setAddress(String host, int port) {
            param.host = host;
            param.port = port;
            return this;
        }

        public Builder setType(String type) {
            param.type = type;
            return this;
        }

        public ConnectionParam build() {
            return param;
        }
    }
}
