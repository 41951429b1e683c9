/*
 * Holds a device service lookup reply: status code, message and a data object with service address
 * and maintenance name.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 设备服务信息：{code, msg, data:{serviceAddress, maintenanceName}}
 */
public class DeviceDataService {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it is null until filled.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String serviceAddress;
        private String maintenanceName;

        public String getServiceAddress() {
            return serviceAddress;
        }

        public String getMaintenanceName() {
            return maintenanceName;
        }
    }
}
