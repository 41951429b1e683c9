/*
 * A plain holder for a count summary: a success flag plus a MapdataEntity that groups a standalone
 * no_punch string with five nested entities, each holding a total and a number as strings. Every
 * member is a bare getter or setter with no checks, so nothing is derived here. Each field stays
 * null, or false for succ, until something sets it, and anyone reading the nested figures must
 * parse the strings and handle the null cases.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

public class CheckCountBean {

    
	/**
	 * Defaults to false, so a holder that was never filled reads as unsuccessful.
	 */
	private boolean succ;
    
    /**
     * Null until setMapdata is called; getMapdata returns it as is, so readers need a null check
     * before reaching the nested entities.
     */
    private MapdataEntity mapdata;

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public void setMapdata(MapdataEntity mapdata) {
        this.mapdata = mapdata;
    }

    public boolean isSucc() {
        return succ;
    }

    public MapdataEntity getMapdata() {
        return mapdata;
    }

    /**
     * Groups the per-category figures; each category has its own nested class even though all five
     * share the same two string fields, so they are not interchangeable as types.
     */
    public static class MapdataEntity {
        /**
         * Kept as a String rather than a number, so any arithmetic needs the caller to parse it
         * first.
         */
        private String no_punch;
        private LateDataEntity lateData;
        private LeaveDataEntity leaveData;
        private BeforeTimeDataEntity beforeTimeData;
        private OutDataEntity outData;
        private OverWorkDataEntity overWorkData;

        public void setNo_punch(String no_punch) {
            this.no_punch = no_punch;
        }

        public void setLateData(LateDataEntity lateData) {
            this.lateData = lateData;
        }

        public void setLeaveData(LeaveDataEntity leaveData) {
            this.leaveData = leaveData;
        }

        public void setBeforeTimeData(BeforeTimeDataEntity beforeTimeData) {
            this.beforeTimeData = beforeTimeData;
        }

        public void setOutData(OutDataEntity outData) {
            this.outData = outData;
        }

        public void setOverWorkData(OverWorkDataEntity overWorkData) {
            this.overWorkData = overWorkData;
        }

        public String getNo_punch() {
            return no_punch;
        }

        public LateDataEntity getLateData() {
            return lateData;
        }

        public LeaveDataEntity getLeaveData() {
            return leaveData;
        }

        public BeforeTimeDataEntity getBeforeTimeData() {
            return beforeTimeData;
        }

        public OutDataEntity getOutData() {
            return outData;
        }

        public OverWorkDataEntity getOverWorkData() {
            return overWorkData;
        }

        /**
         * Holds total and number as raw strings; neither is parsed or checked, and both may be
         * null.
         */
        public static class LateDataEntity {
            private String total;
            private String number;

            public void setTotal(String total) {
                this.total = total;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTotal() {
                return total;
            }

            public String getNumber() {
                return number;
            }
        }

        /**
         * Same shape as LateDataEntity: a total and a number string with plain accessors.
         */
        public static class LeaveDataEntity {
            private String total;
            private String number;

            public void setTotal(String total) {
                this.total = total;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTotal() {
                return total;
            }

            public String getNumber() {
                return number;
            }
        }

        /**
         * Same two-string shape as the other entities, with no parsing or defaults.
         */
        public static class BeforeTimeDataEntity {
            private String total;
            private String number;

            public void setTotal(String total) {
                this.total = total;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTotal() {
                return total;
            }

            public String getNumber() {
                return number;
            }
        }

        /**
         * Identical in structure to the sibling entities; values are stored exactly as set.
         */
        public static class OutDataEntity {
            private String total;
            private String number;

            public void setTotal(String total) {
                this.total = total;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTotal() {
                return total;
            }

            public String getNumber() {
                return number;
            }
        }

        /**
         * Last of the five same-shaped entities; total and number stay null until set.
         */
        public static class OverWorkDataEntity {
            private String total;
            private String number;

            public void setTotal(String total) {
                this.total = total;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTotal() {
                return total;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
