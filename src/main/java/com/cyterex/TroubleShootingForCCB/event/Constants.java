/*
 * Collects int codes, plus a few string keys, that are shared across screens so that a sender and
 * its handler compare the same number. The ints are plain identifiers compared for equality;
 * nothing in this class orders, masks or combines them. Most are written in hexadecimal, so logged
 * values show up in decimal, for example 0x101 as 257.
 */
package com.cyterex.TroubleShootingForCCB.event;

public class Constants {

    public final static int UPDATE_VERSION = 0x101;

    public final static int WORK_MEMO = 0x100;
    public final static int EXIT_APP = 0x102;

    public static final int PGY_UPDATE_VERSION = 0x103;
    public final static int CANCEL = 0x104;

    /**
     * This block is declared out of numeric order (0x106, 0x108, 0x107, 0x105, then 0x109 to
     * 0x111), so check by value, not by position, before adding a new code.
     */
    public final static int SUSPEND = 0x106;
    public final static int DIALOG_SENDBACK = 0x108;
    public final static int DIALOG_CONFIRM = 0x107;
    public final static int CANCEL_APPLY = 0x105;//取消申请
    public final static int DEL_IMAGE_CODE = 0x109;
    public final static int DELETE_MSG = 0x110;
    public final static int DIALOG_VALIDATE = 0x111;

    public final static int SERVICE_APPLY = 0x401;
    public final static int MAIN_SERVICE_APPLY = 0x402;
    public final static int ASSIGN_APPLY = 0x404;
    public final static int REFRESH_APPLY = 0x403;

    public final static String LEAVE_TO_INFORMATION = "leave_to_information";

    /**
     * CHECK_COUNT and LEAVE_RECORD sit below 0x100: 0x98 is 152 and 0x99 is 153 in decimal.
     */
    public final static int CHECK_COUNT = 0x98;

    public final static int LEAVE_RECORD = 0x99;

    /**
     * The sign codes run 0x11 to 0x14, which is 17 to 20 in decimal.
     */
    public static final int SIGN_IN = 0x11;
    public static final int SIGN_OUT = 0x12;
    public static final int CONFIRM_SIGN_IN = 0x13;
    public static final int CONFIRM_SIGN_OUT = 0x14;
    public static final int DIALOG_FRIST = 0x406;
    public static final int DIALOG_SECOND = 0x407;
    public static final int DIALOG_THIRD = 0x408;
    public static final int CHECK_ALL_COUNT = 0x405;

    /**
     * The daily-record codes continue the range at 0x15 to 0x17 (21 to 23).
     */
    public final static int DAILY_RECORD = 0x15;
    public final static int DAILY_RECORD_PICK_START_DATE = 0x16;
    public final static int DAILY_RECORD_PICK_END_DATE   = 0x17;

    /**
     * BEGINDATE equals BundleKey.BEGIN_DATE (beginDate), so both read the same Bundle entry.
     * ENDDATE is endDate, which differs from BundleKey.END_DATA (enddata).
     */
    public final static String BEGINDATE = "beginDate";
    public final static String ENDDATE = "endDate";

    public final static int DELETE_PHOTO = 0x18;

    /**
     * This range runs 0x19 to 0x29. In hex, 0x20 follows 0x1F, so 0x1A to 0x1F do not appear in
     * this class.
     */
    public final static int OUT_MEMOIR_RECORD = 0x19;
    public final static int ADD_OUT_MEMOIR_RECORD = 0x22;
    public final static int OUT_AMENDED_RECORD = 0x20;
    public final static int ADD_OUT_AMENDED_RECORD = 0x23;
    public final static int OUT_EGRESS = 0x21;
    public final static int EXTRA_WORK = 0x24;
    public final static int DELETE_EXTRA_WORK = 0x25;
    public final static int DELETE_DAILY_RECORD = 0x26;
    public final static int DAILY_RECORD_ITEM_CLICK = 0x27;
    public final static int WORKBENCH_DELETE = 0x28;
    public final static int DELETE_TRANSPORT = 0x29;

    public final static int MEETING = 0x30;

    /**
     * The check types are decimal 1 to 6. They match no other int code here, because the smallest
     * hex code in this class is 0x11 (17).
     */
    public final static int CHECK_TYPE_LATE = 1;
    public final static int CHECK_TYPE_BOW = 2;
    public final static int CHECK_TYPE_CARD = 3;
    public final static int CHECK_TYPE_OUT = 4;
    public final static int CHECK_TYPE_LEAVE = 5;
    public final static int CHECK_TYPE_WORK = 6;

    public static final int MEETING_SIGN = 0x113;
    public static final int MEETING_LEAVE = 0x114;
    public static final int MEETING_UPDATE = 0x115;
    public static final int MEETING_CANCEL = 0x116;
    public static final int MEETING_JOIN = 0x117;
    public static final int MEETING_REFRESH = 0x118;
    public static final int MEETING_CHANGE_EMESS = 0x119;
    /**
     * The MEMO_ constants are string keys, not int codes.
     */
    public static final String MEMO_INFORMATION = "MemoInformation";
    public static final String MEMO_ALARM = "MemoAlarm";
    public static final String MEMO_IS_ALARM = "IsMemoAlarm";
    public static final int MESSAGE_DELETE = 0x112;
    public static final int DELETE_AUDIO = 0x111;
    public static final int MEETING_ADD_MEMBER = 0x120;
    public static final int DELETE_MEETING = 0x122;
    public static final int DELETE_MEMBER = 0x123;
    public static final int MEETING_CHANGE_STATUS = 0x121;
    public static final int MEETING_STATUS_UPDATE = 0x124;
    public static final int MEETING_ADD_MEMEBER_DELETE = 0x125;

    /**
     * RELATED_APPLY (0x129) is declared before UN_RELATED_APPLY (0x128); the order of declaration
     * carries no meaning.
     */
    public static final int RELATED_APPLY = 0x129;
    public static final int UN_RELATED_APPLY = 0x128;
    public static final int SELECTED_RELATED_APPLY = 0x130;

    // 通知
    public static final int NOTICE_ADD_MEMBER = 0x134;
    public static final int NOTICE_ADD_MEMEBER_DELETE = 0x135;
    public static final int NOTICE_DELETE_MEMBER = 0x133;
    public static final int NOTICE_DELETE = 0x132;

    public static final int RELATED_APPLY_CONFIRM = 0x131;
    public static final int UNRELATED_APPLY_CONFIRM = 0x132;

    public static final int MEETING_DETAIL_DELETE = 0x136;
    public static final int MEETING_ADD_RECORD = 0x137;
    public static final int SERVICE_APPLY_CONFIRM = 0x139;
    public static final int REPAIRED_CONFIRM = 0x138;
    public static final int MEETING_ADD_MEMO = 0x127;

    public static final int UPDATE_PERSON_GENDER = 0x140;
}
