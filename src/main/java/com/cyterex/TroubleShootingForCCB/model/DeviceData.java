/*
 * Holds a response envelope of an int code, a message and a DataBean payload, where the payload
 * carries two int totals and a list of DeviceListBean records. Every setter stores its argument as
 * given and every getter returns the stored value or reference, so nothing here computes, checks
 * or converts anything. A caller fills the envelope, payload and records through setters, and
 * readers walk getData, then getDeviceList, then each record's getters. The totals are kept apart
 * from the list and are never recounted from it.
 */
package com.cyterex.TroubleShootingForCCB.model;

import java.util.List;

/**
 * Fields start as 0 and null, so on a fresh instance getData returns null and getCode returns 0
 * until the setters run.
 */
public class DeviceData {

    /**
     * Status number stored as given; nothing in this class gives any value a meaning, and 0 is
     * both the default and a legal stored value.
     */
    private int code;
    /**
     * Stays null until setData is called, so a reader must check it before calling getIsErrorTotal
     * or getDeviceList on it.
     */
    private DataBean data;
    /**
     * Free text stored next to code; null by default and never derived from code.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored DataBean itself, not a copy, so changes made through the result are seen
     * by every holder of this envelope.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the reference as given, null included, so later changes the caller makes to that bean
     * show through getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Overwrites any earlier message; no previous values are kept.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be built with new DeviceData.DataBean() without an enclosing
     * DeviceData object.
     */
    public static class DataBean {

        /**
         * Count stored as given; it is not recomputed from deviceList, so a bean holding an
         * isErrorTotal of 3 may carry a list with any number of records.
         */
        private int isErrorTotal;
        /**
         * Second independent count, also never derived from the list: totals of 2 and 5 can sit
         * beside an empty or null list, and changing the list leaves both numbers unchanged.
         */
        private int normalTotal;
        /**
         * Null until set, and null differs from an empty list: only an empty list can be looped
         * over without a null check.
         */
        private List<DeviceListBean> deviceList;

        public int getIsErrorTotal() {
            return isErrorTotal;
        }

        public void setIsErrorTotal(int isErrorTotal) {
            this.isErrorTotal = isErrorTotal;
        }

        /**
         * Returns the stored primitive, so it reads 0, never null, when setNormalTotal was never
         * called.
         */
        public int getNormalTotal() {
            return normalTotal;
        }

        public void setNormalTotal(int normalTotal) {
            this.normalTotal = normalTotal;
        }

        /**
         * Returns the live list, so adding, removing or reordering entries through the result
         * changes this bean's contents directly.
         */
        public List<DeviceListBean> getDeviceList() {
            return deviceList;
        }

        /**
         * Stores the caller's list reference, so changes the caller later makes to that same list
         * appear here too, and the totals are not touched.
         */
        public void setDeviceList(List<DeviceListBean> deviceList) {
            this.deviceList = deviceList;
        }

        /**
         * Static nested, so new DeviceData.DataBean.DeviceListBean() works without any outer
         * instance. All fields but isError and isCheck are Strings, so whatever a caller treats as
         * a date, number or position stays unparsed text in this class.
         */
        public static class DeviceListBean {

            /**
             * Each String field below starts null and stays null until its own setter runs, so a
             * record filled from partial data keeps null in the rest.
             */
            private String acceptMark;
            private String accessCheck;
            private String adminPortNo;
            private String approvalNo;
            private String areaType;
            private String arrivalDate;
            private String bootTime;
            private String buyDate;
            private String configurationInformation;
            private String dccNo;
            private String depreciationYear;
            private String deviceBrand;
            private String deviceGroup;
            private String deviceLifeNo;
            private String deviceModel;
            private String deviceNo;
            private String devicePrice;
            private String deviceSite;
            private String deviceType;
            private String endDate;
            /**
             * Read and written only through getFalg2 and setFalg2, whose names follow this field's
             * spelling exactly.
             */
            private String falg2;
            private String flag1;
            private String frontIp;
            /**
             * Held as a String, so two records with the same id text must be compared with equals,
             * since == compares references.
             */
            private String id;
            private String installationCosts;
            private String installationDate;
            /**
             * The only int among the record's fields; it defaults to 0, and nothing here restricts
             * it to particular values.
             */
            private int isError;
            private String linkMan;
            private String maintenanceCosts;
            private String maintenanceNo;
            private String managerContact;
            private String managerEmail;
            private String managerMobile;
            private String managerName;
            private String managerTel;
            private String mapNo;
            private String messageMark;
            private String openDate;
            private String operationSystem;
            private String orgCode;
            private String orgName;
            private String regionalCode;
            private String runMark;
            private String selfServiceBank;
            private String selfServiceBankCode;
            private String sendNo1;
            private String sendNo2;
            private String sendNo3;
            private String serialNo;
            private String shutdownTime;
            private String startDate;
            private String systemType;
            private String testTime;
            private String tradePortNo;
            private String transactionCode;
            private String workTime;
            private String workersNo;
            private String xsite;
            private String ysite;
            /**
             * The only field here with an initializer, so every new record starts with false even
             * if setIsCheck is never called.
             */
            private boolean isCheck = false;

            /**
             * Getter is named like the field rather than in getX form and pairs with setIsCheck;
             * it returns the primitive, so never null.
             */
            public boolean isCheck() {
                return isCheck;
            }

            /**
             * Changes only this record; flipping the flag on one entry of deviceList leaves every
             * other entry as it was.
             */
            public void setIsCheck(boolean isCheck) {
                this.isCheck = isCheck;
            }

            /**
             * From here on each accessor pair reads or writes exactly one field, with no trimming,
             * format check or null handling.
             */
            public String getAcceptMark() {
                return acceptMark;
            }

            public void setAcceptMark(String acceptMark) {
                this.acceptMark = acceptMark;
            }

            public String getAccessCheck() {
                return accessCheck;
            }

            public void setAccessCheck(String accessCheck) {
                this.accessCheck = accessCheck;
            }

            public String getAdminPortNo() {
                return adminPortNo;
            }

            public void setAdminPortNo(String adminPortNo) {
                this.adminPortNo = adminPortNo;
            }

            public String getApprovalNo() {
                return approvalNo;
            }

            public void setApprovalNo(String approvalNo) {
                this.approvalNo = approvalNo;
            }

            public String getAreaType() {
                return areaType;
            }

            public void setAreaType(String areaType) {
                this.areaType = areaType;
            }

            public String getArrivalDate() {
                return arrivalDate;
            }

            public void setArrivalDate(String arrivalDate) {
                this.arrivalDate = arrivalDate;
            }

            public String getBootTime() {
                return bootTime;
            }

            public void setBootTime(String bootTime) {
                this.bootTime = bootTime;
            }

            /**
             * Returned as stored text, so sorting records by it with compareTo follows characters,
             * not numeric order: a part written 9 sorts after 10 because '9' is greater than '1',
             * unless values use fixed-width fields.
             */
            public String getBuyDate() {
                return buyDate;
            }

            public void setBuyDate(String buyDate) {
                this.buyDate = buyDate;
            }

            public String getConfigurationInformation() {
                return configurationInformation;
            }

            public void setConfigurationInformation(String configurationInformation) {
                this.configurationInformation = configurationInformation;
            }

            public String getDccNo() {
                return dccNo;
            }

            public void setDccNo(String dccNo) {
                this.dccNo = dccNo;
            }

            public String getDepreciationYear() {
                return depreciationYear;
            }

            public void setDepreciationYear(String depreciationYear) {
                this.depreciationYear = depreciationYear;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public String getDeviceGroup() {
                return deviceGroup;
            }

            public void setDeviceGroup(String deviceGroup) {
                this.deviceGroup = deviceGroup;
            }

            public String getDeviceLifeNo() {
                return deviceLifeNo;
            }

            public void setDeviceLifeNo(String deviceLifeNo) {
                this.deviceLifeNo = deviceLifeNo;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getDeviceNo() {
                return deviceNo;
            }

            public void setDeviceNo(String deviceNo) {
                this.deviceNo = deviceNo;
            }

            /**
             * Text, not a number: any arithmetic needs parsing first, and Double.parseDouble
             * throws when the stored text is null or not numeric.
             */
            public String getDevicePrice() {
                return devicePrice;
            }

            public void setDevicePrice(String devicePrice) {
                this.devicePrice = devicePrice;
            }

            public String getDeviceSite() {
                return deviceSite;
            }

            public void setDeviceSite(String deviceSite) {
                this.deviceSite = deviceSite;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getFalg2() {
                return falg2;
            }

            public void setFalg2(String falg2) {
                this.falg2 = falg2;
            }

            public String getFlag1() {
                return flag1;
            }

            public void setFlag1(String flag1) {
                this.flag1 = flag1;
            }

            /**
             * Returned exactly as stored; no address format is checked when setFrontIp runs.
             */
            public String getFrontIp() {
                return frontIp;
            }

            public void setFrontIp(String frontIp) {
                this.frontIp = frontIp;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getInstallationCosts() {
                return installationCosts;
            }

            public void setInstallationCosts(String installationCosts) {
                this.installationCosts = installationCosts;
            }

            public String getInstallationDate() {
                return installationDate;
            }

            public void setInstallationDate(String installationDate) {
                this.installationDate = installationDate;
            }

            /**
             * Returns the raw int; a record never passed to setIsError reads 0, which cannot be
             * told apart from an explicit 0.
             */
            public int getIsError() {
                return isError;
            }

            /**
             * Accepts any int, negatives included; there is no range check.
             */
            public void setIsError(int isError) {
                this.isError = isError;
            }

            public String getLinkMan() {
                return linkMan;
            }

            public void setLinkMan(String linkMan) {
                this.linkMan = linkMan;
            }

            public String getMaintenanceCosts() {
                return maintenanceCosts;
            }

            public void setMaintenanceCosts(String maintenanceCosts) {
                this.maintenanceCosts = maintenanceCosts;
            }

            public String getMaintenanceNo() {
                return maintenanceNo;
            }

            public void setMaintenanceNo(String maintenanceNo) {
                this.maintenanceNo = maintenanceNo;
            }

            public String getManagerContact() {
                return managerContact;
            }

            public void setManagerContact(String managerContact) {
                this.managerContact = managerContact;
            }

            public String getManagerEmail() {
                return managerEmail;
            }

            public void setManagerEmail(String managerEmail) {
                this.managerEmail = managerEmail;
            }

            public String getManagerMobile() {
                return managerMobile;
            }

            public void setManagerMobile(String managerMobile) {
                this.managerMobile = managerMobile;
            }

            public String getManagerName() {
                return managerName;
            }

            public void setManagerName(String managerName) {
                this.managerName = managerName;
            }

            public String getManagerTel() {
                return managerTel;
            }

            public void setManagerTel(String managerTel) {
                this.managerTel = managerTel;
            }

            public String getMapNo() {
                return mapNo;
            }

            public void setMapNo(String mapNo) {
                this.mapNo = mapNo;
            }

            public String getMessageMark() {
                return messageMark;
            }

            public void setMessageMark(String messageMark) {
                this.messageMark = messageMark;
            }

            public String getOpenDate() {
                return openDate;
            }

            public void setOpenDate(String openDate) {
                this.openDate = openDate;
            }

            public String getOperationSystem() {
                return operationSystem;
            }

            public void setOperationSystem(String operationSystem) {
                this.operationSystem = operationSystem;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public void setOrgCode(String orgCode) {
                this.orgCode = orgCode;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getRegionalCode() {
                return regionalCode;
            }

            public void setRegionalCode(String regionalCode) {
                this.regionalCode = regionalCode;
            }

            /**
             * Returned as stored; the class attaches no fixed set of allowed values to this text.
             */
            public String getRunMark() {
                return runMark;
            }

            public void setRunMark(String runMark) {
                this.runMark = runMark;
            }

            public String getSelfServiceBank() {
                return selfServiceBank;
            }

            public void setSelfServiceBank(String selfServiceBank) {
                this.selfServiceBank = selfServiceBank;
            }

            public String getSelfServiceBankCode() {
                return selfServiceBankCode;
            }

            public void setSelfServiceBankCode(String selfServiceBankCode) {
                this.selfServiceBankCode = selfServiceBankCode;
            }

            /**
             * sendNo1 to sendNo3 are three separate fields with no array or list behind them, so a
             * loop over them has to name each getter.
             */
            public String getSendNo1() {
                return sendNo1;
            }

            public void setSendNo1(String sendNo1) {
                this.sendNo1 = sendNo1;
            }

            public String getSendNo2() {
                return sendNo2;
            }

            public void setSendNo2(String sendNo2) {
                this.sendNo2 = sendNo2;
            }

            public String getSendNo3() {
                return sendNo3;
            }

            public void setSendNo3(String sendNo3) {
                this.sendNo3 = sendNo3;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public void setSerialNo(String serialNo) {
                this.serialNo = serialNo;
            }

            public String getShutdownTime() {
                return shutdownTime;
            }

            public void setShutdownTime(String shutdownTime) {
                this.shutdownTime = shutdownTime;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getSystemType() {
                return systemType;
            }

            public void setSystemType(String systemType) {
                this.systemType = systemType;
            }

            public String getTestTime() {
                return testTime;
            }

            public void setTestTime(String testTime) {
                this.testTime = testTime;
            }

            public String getTradePortNo() {
                return tradePortNo;
            }

            public void setTradePortNo(String tradePortNo) {
                this.tradePortNo = tradePortNo;
            }

            public String getTransactionCode() {
                return transactionCode;
            }

            public void setTransactionCode(String transactionCode) {
                this.transactionCode = transactionCode;
            }

            public String getWorkTime() {
                return workTime;
            }

            public void setWorkTime(String workTime) {
                this.workTime = workTime;
            }

            public String getWorkersNo() {
                return workersNo;
            }

            public void setWorkersNo(String workersNo) {
                this.workersNo = workersNo;
            }

            /**
             * xsite and ysite are independent Strings; nothing keeps them both set or both null,
             * so a reader may find one without the other.
             */
            public String getXsite() {
                return xsite;
            }

            public void setXsite(String xsite) {
                this.xsite = xsite;
            }

            public String getYsite() {
                return ysite;
            }

            /**
             * Last accessor pair; like the rest it assigns the reference and returns nothing, so
             * calls cannot be chained.
             */
            public void setYsite(String ysite) {
                this.ysite = ysite;
            }
        }
    }
}
