/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the request options, which the
 * stand-in client does not need.
 */
package com.baidu.location;

public class LocationClientOption {
    public void setAddrType(String addrType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setServiceName(String serviceName) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }
}
