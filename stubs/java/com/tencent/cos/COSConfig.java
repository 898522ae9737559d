// Stand-in for the Tencent COS v4 Android SDK (com.tencent.cos, not served by any registry): a small working
// replacement that stores uploads in a local folder (see COSClient).
// This is the client setup; nothing here goes over the network, so the settings are only kept.
package com.tencent.cos;

public class COSConfig {
    private String endPoint;
    private int connectionTimeout;
    private int socketTimeout;
    private int maxConnectionsCount;
    private int maxRetryCount;

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConnectionsCount(int maxConnectionsCount) {
        this.maxConnectionsCount = maxConnectionsCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
}
