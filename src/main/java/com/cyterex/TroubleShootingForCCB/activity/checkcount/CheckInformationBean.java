/*
 * Holds an attendance detail reply: a success flag plus a data map with a count, a total duration
 * and a list of records. One DetailEntity class serves every record kind, so the reader must know
 * which kind was requested to pick the meaningful fields.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import java.util.List;

/**
 * 考勤明细（niisp querySignDetail）：{succ, dataMap:{number, total, detail:[...]}}
 */
public class CheckInformationBean {

    private boolean succ;
    private DataMapEntity dataMap;

    public boolean isSucc() {
        return succ;
    }

    public DataMapEntity getDataMap() {
        return dataMap;
    }

    /**
     * number 为次数，total 为总用时（"天:时:分"）
     */
    public static class DataMapEntity {
        private String number;
        /**
         * Kept as the raw string. For example, "0:2:30" reads as 0 days, 2 hours and 30 minutes
         * under the stated layout.
         */
        private String total;
        /**
         * The list may be empty or absent when there are no records for the query.
         */
        private List<DetailEntity> detail;

        public String getNumber() {
            return number;
        }

        public String getTotal() {
            return total;
        }

        public List<DetailEntity> getDetail() {
            return detail;
        }

        /**
         * 迟到/早退：date 与 number（用时 "天:时:分"）；打卡：date 与 type（"1" 上班，其它下班）；
         * 外出/加班：beginDate、endDate 与 time（用时）；休假：beginDate、endDate 与 type（假别）
         */
        public static class DetailEntity {
            private String date;
            private String number;
            /**
             * For clock-in records, any value other than "1" counts as leaving, including null.
             */
            private String type;
            private String beginDate;
            private String endDate;
            private String time;

            public String getDate() {
                return date;
            }

            public String getNumber() {
                return number;
            }

            public String getType() {
                return type;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
