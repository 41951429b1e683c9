/*
 * Collects the constants the app uses to build requests to its remote server and to tag results.
 * Each BASE_URL_* value joins BASE_IP with a namespace query and ends with "&", so a
 * "toMethod=..." fragment appended to it forms a full service query. The action paths are
 * separate, and several end with "?" or "=" so parameters or an id can follow directly.
 * HTTP_TIMEOUT evaluates to 20000. All members are static and set when the class first loads,
 * which includes the SD_PATH lookup of external storage. The shared cookie store starts as null
 * and nothing here assigns it.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.os.Environment;

import com.loopj.android.http.PersistentCookieStore;

import java.io.File;

/**
 * Every member is static, so callers read values through the class name and never need an
 * instance.
 */
public class Config {

    /**
     * cookie缓存
     */
    public static PersistentCookieStore cookie = null;
    /**
     * 超时时间
     */
    public static final int HTTP_TIMEOUT = 20 * 1000;
    /**
     * 基础URL
     */
    public static final String BASE_IP = "http://203.0.113.10:8081/";

    /**
     * 连接状态
     */
    public static final int CONNECT_SUCCESS = 1;
    /**
     * CONNECT_SUCCESS, CONNECT_FAILURE and CONNECT_NOT_NET hold 1, 2 and 3, so a handler can tell
     * success, a failed request and a missing network apart by value.
     */
    public static final int CONNECT_FAILURE = 2;
    public static final int CONNECT_NOT_NET = 3;
    /**
     * GUZHANG_SUBMMIT and ENGER_AUDIO_UPLOAD hold the same action path, so either one reaches the
     * same endpoint. Because the path ends with "?", query parameters are appended with no extra
     * separator.
     */
    public static final String GUZHANG_SUBMMIT = "/cyterex/niAttachFile/mobileUploadApplyPhoto.action?";
    public static final String ENGER_AUDIO_UPLOAD = "/cyterex/niAttachFile/mobileUploadApplyPhoto.action?";


    /**
     * 登录sp值
     */
    public static final String USER_ID = "userId";

    /**
     * 服务内容
     */
    public static final String SWITCH_WORKSTATE = "toMethod=changeWorkStatus";
    /**
     * Each of these fragments starts with "toMethod=" and has no leading "&" or "?", because it
     * goes after a BASE_URL_* that already ends in "&". For example, BASE_URL_NEW +
     * GET_TRANSPORTATIONS gives BASE_IP followed by
     * "inf/mobileService.so?namespace=service&toMethod=getTransportations".
     */
    public static final String GET_TRANSPORTATIONS = "toMethod=getTransportations";
    public static final String ADD_SERVICE_TASK_FW_USERS = "toMethod=addServiceTaskFwUsers";
    public static final String GET_VIP_USERS = "toMethod=getVipUsers";
    public static final String LIST_WF_NOT_FINISH = "toMethod=listWfNotFinish";
    public static final String LIST_WF_FINISH = "toMethod=listWfFinish";
    public static final String SAVE_ORUPDATES_FACTOR = "toMethod=saveOrUpdatesFactor";
    public static final String LIST_SERVICE_TASK = "toMethod=listServiceTask";
    /**
     * Despite its name, UPDOLOADFILE points at a download action. It ends with "id=", so the
     * attachment id is appended directly: id 42 yields "...downloadAttach.action?id=42".
     */
    public static final String UPDOLOADFILE = "/cyterex/niAttachFile/downloadAttach.action?id=";
    public static final String QUERYLEAVELIST = "toMethod=queryLeaveList";
    public static final String LIST_ABNORMAL_DATA = "toMethod=listAbnormalData";
    public static final String LIST_TASK_TYPE = "toMethod=listTaskType";
    public static final String SAVE_SERVICE_TASK = "toMethod=saveServiceTask";
    public static final String DEL_SERVICE_TASK_FWUSERS = "toMethod=delServiceTaskFwUsers";
    public static final String GET_SERVICE_TASK_DETAIL = "toMethod=getServiceTaskDetail";
    public static final String LIST_SERVICE_TASK_FWUSER = "toMethod=listServiceTaskFwUser";
    public static final String GET_SERVICE_CONDITION = "toMethod=getServiceCondition";
    public static final String GET_UNDER_SERVICE = "toMethod=getUnderService";
    /**
     * SERVICE_ICON and ASSESS both end with "typeCode=" and expect the type code to be
     * concatenated right after. Their two action paths differ.
     */
    public static final String SERVICE_ICON = "/cyterex/niServiceDirtectory/downloadAttach.action?typeCode=";
    public static final String ASSESS = "/cyterex/niLogicControlor/downloadAttach.action?typeCode=";
    /**
     * The ticket-class, engineer-GPS and statistics fragments follow the same "toMethod=" pattern
     * as the lines above.
     */
    public static final String CHANGE_TICKET_CLASS = "toMethod=changeTicketClass";
    public static final String LIST_BY_TICKET_CLASS = "toMethod=listByTicketClass";
    public static final String GET_GROUP_ENGINEER_FUZZY = "toMethod=getGroupEngineerFuzzy";
    public static final String GET_ENGINEER_GPS_DATA = "toMethod=getEngineerGPSData";
    public static final String SAVE_ENGINEER_GPS_DATA = "toMethod=saveEngineerGPSData";
    /**
     * STATIS_ENG_APPLY holds the same string as METHOD_STATIS_ENG_APPLY further down. Either
     * constant selects the same server operation, but editing one does not change the other.
     */
    public static final String STATIS_ENG_APPLY = "toMethod=statisEngApply";
    public static final String STATIS_DEVICE_FAULT_ANALYSIS = "toMethod=statisDevicefaultAnalysis";
    public static final String STATIS_TICKET_CLASS = "toMethod=statisTicketClass";
    public static final String STATIS_FAULT_BRAND_BY_D_TYPE = "toMethod=statisFaultBrandByDType";
    public static final String GET_DEVICE_TYPE_LIST = "toMethod=getDeviceTypeList";
    public static final String GET_COMPLEX_MERIT_RANKING = "toMethod=getComplexMeritRanking";
    public static final String GET_COMPLEX_MERIT_DETAIL = "toMethod=getComplexMeritDetail";
    public static final String GET_AD_PHOTO = "toMethod=getADPhotos";
    /**
     * GET_UUID, METHOD_GET_APP_INFO and METHOD_UPDATE_LOGIN_TIME are plain method selectors. Like
     * the rest, they carry no parameters; any arguments travel separately.
     */
    public static final String GET_UUID = "toMethod=getUUID";
    public static final String METHOD_GET_APP_INFO = "toMethod=getAppInfo";
    /**
     * GET_CURRENTDATE has the same value as METHOD_GET_SERVER_TIME, so both names request the same
     * server operation.
     */
    public static final String GET_CURRENTDATE = "toMethod=getCurrentDate";//获取当前日期时间
    public static final String UPDATE_PASSWORD = "toMethod=updatePassword";//修改密码
    public static final String METHOD_UPDATE_LOGIN_TIME = "toMethod=updateLoginTime";

    /**
     * 用户信息
     */
    public static final String METHOD_GET_PERSON_INFO = "toMethod=getPersonInfo";
    /**
     * METHOD_GET_TRANSPORT_LIST and TRANSPO_USERID_GET_LIST share the value
     * "toMethod=getTransportationFees".
     */
    public static final String METHOD_UPDATE_PERSON_INFO = "toMethod=updatePersonInfo";
    public static final String METHOD_GET_TRANSPORT_LIST = "toMethod=getTransportationFees";

    /**
     * 请求方式
     */
    public static final String PARAMS_JSON = "paramsJson";// 参数名
    /**
     * TO_METHOD is the bare prefix, so a method name known only at runtime can be appended to it.
     * For example, TO_METHOD + "getPersonInfo" equals METHOD_GET_PERSON_INFO. PARAMS_JSON is the
     * name under which a JSON argument is sent.
     */
    public static final String TO_METHOD = "toMethod=";// 方法名
    /**
     * 请求方法名
     */
    public static final String LIST_SEARCH = "toMethod=listSearch";

    /**
     * The photo fragments and the meeting fragments below are appended to a BASE_URL_* in the same
     * way as the service fragments above.
     */
    public static final String METHOD_GET_PHOTOS = "toMethod=getBZPhotos";
    public static final String METHOD_GET_REPAIR_PHOTOS = "toMethod=getRepairPhotos";
    public static final String METHOD_JOIN_MEETING = "toMethod=joinMeeting";
    public static final String METHOD_MEETING_SIGN = "toMethod=meetingSign";
    public static final String METHOD_GET_MEETING_PERSONS = "toMethod=getCandidateList";
    public static final String METHOD_MEETING_ADD_TIME = "toMethod=addMeetingTime";
    /**
     * 服务
     */
    public static final int CONNECT_GET_ADDR = 0x20;// 网络状态，正在获取地址
    /**
     * CONNECT_GET_ADDR is 0x20 (32) and CONNECT_LOCATION_END is 0x24 (36). Both lie outside the 1
     * to 3 range of the connection status codes, so the two groups do not overlap.
     */
    public static final int CONNECT_LOCATION_END = 0x24;
    /**
     * The fragments from here through the statistics group select workflow, device, notice,
     * meeting, attendance and transport operations on the server.
     */
    public static final String METHOD_GET_SERVICE_APPLY_LIST = "toMethod=getServiceDirs";
    public static final String METHOD_GET_SERVICE_TYPE = "toMethod=getServiceType";
    public static final String METHOD_CONFIRM = "toMethod=confirm";
    public static final String METHOD_MY_DEVICE = "toMethod=myDevice";
    public static final String METHOD_SUBMIT_WITH_OPERATORS = "toMethod=submitWithOperators";
    public static final String METHOD_GET_WF_ROUTESA = "toMethod=getWfRoutes";
    public static final String METHOD_GET_NEXT_OPERATORS = "toMethod=getNextOperators";
    public static final String METHOD_GET_SERVICE_MENU = "toMethod=getServiceMenu";
    public static final String METHOD_VIEW_DETAIL = "toMethod=viewDetail";
    public static final String METHOD_GET_FLOW_TRACE = "toMethod=getFlowTrace";
    public static final String METHOD_SEND_BACK = "toMethod=sendbackToEng";
    public static final String METHOD_SUSPEND = "toMethod=suspend";
    public static final String METHOD_MAN_DISPATCH = "toMethod=manDispatch";
    public static final String METHOD_MAN_RE_DISPATCH = "toMethod=manRedispatch";
    /**
     * METHOD_ENGINEER_QUITE_REPAIR selects engSkipRepair, not a method with "quite" in its name;
     * the code goes by the string value.
     */
    public static final String METHOD_ENGINEER_QUITE_REPAIR = "toMethod=engSkipRepair";
    /**
     * METHOD_CANCEL_APPLY and METHOD_CANCLE_APPLY hold the identical string
     * "toMethod=cancleApply", so either constant works wherever the other is used.
     */
    public static final String METHOD_CANCEL_APPLY = "toMethod=cancleApply";
    public static final String METHOD_CANCLE_APPLY = "toMethod=cancleApply";
    public static final String METHOD_ENGINEER_REPAIR = "toMethod=engRepair";
    public static final String METHOD_ASSESS = "toMethod=assess";
    /**
     * METHOD_SAVE_SULOTION and METHOD_FWSS both select saveSulotion.
     */
    public static final String METHOD_SAVE_SULOTION = "toMethod=saveSulotion";
    public static final String METHOD_FWSS = "toMethod=saveSulotion";
    public static final String METHOD_GET_SULOTION = "toMethod=getSulotion";
    public static final String METHOD_GET_GROUP_ENGINEER = "toMethod=getGroupEngineer";
    public static final String METHOD_GZ_SUBMIT = "toMethod=guZhangSubmit";
    public static final String METHOD_GZ_APPLY = "toMethod=guZhangApply";
    public static final String UPDATE_DEVICE_INFO_MOTHOD = "toMethod=updateDeviceInfo";
    public static final String METHOD_GET_FAULT_CAUSE = "toMethod=getFaultCause";
    public static final String METHOD_GET_DEVICE_FAULT_TYPE = "toMethod=getDeviceFaultType";
    /**
     * METHOD_GET_SERVER_TIME selects getCurrentDate, the same operation as GET_CURRENTDATE.
     */
    public static final String METHOD_GET_SERVER_TIME = "toMethod=getCurrentDate";
    public static final String METHOD_GET_FAULT_PH = "toMethod=getFaultPhenomenon";
    /**
     * METHOD_GET_APPLING_LIST and METHOD_GET_APPLY_COUNT select a list and a count from the
     * server.
     */
    public static final String METHOD_GET_APPLING_LIST = "toMethod=getMyApplyOrOtherApplys";
    public static final String METHOD_GET_APPLY_COUNT = "toMethod=getMyOrOtherDBCount";
    public static final String METHOD_GET_DB_INFO = "toMethod=getDBInfo";
    public static final String METHOD_GET_STATISTIC = "toMethod=getServiceEfficiency";
    public static final String METHOD_GET_ASSESS_DATA = "toMethod=getAssessData";
    public static final String METHOD_SAVE_GZ_TYPE = "toMethod=saveApplyType";
    public static final String METHOD_SEND_BACK_TO_APPOINTMENT = "toMethod=sendbackToAppointment";
    /**
     * METHOD_GET_OPERATION_LIST selects getFunctionModuleByUserIdAndRoleId. Its name in this class
     * and the server method name differ.
     */
    public static final String METHOD_GET_OPERATION_LIST = "toMethod=getFunctionModuleByUserIdAndRoleId";
    public static final String METHOD_TRANSPORT_DETAIL = "toMethod=getTransportationFeeById";
    /**
     * METHOD_MODIFY_TRANSPORT and TRANSPO_ADD_STATION carry the same value, so adding and
     * modifying a fee reach the same server operation.
     */
    public static final String METHOD_MODIFY_TRANSPORT = "toMethod=saveOrUpateTransportationFee";
    /**
     * METHOD_DELETE_TRANSPORT and TRANSPO_ID_DELETE_ITEM both select delTransportationFee.
     */
    public static final String METHOD_DELETE_TRANSPORT = "toMethod=delTransportationFee";
    public static final String TRANSPO_ADD_STATION = "toMethod=saveOrUpateTransportationFee";
    public static final String TRANSPO_DATA_GET_LIST = "toMethod=listFeeData";
    public static final String TRANSPO_GET_TYPE = "toMethod=getNiTransportationWay";
    public static final String TRANSPO_ID_DELETE_ITEM = "toMethod=delTransportationFee";
    public static final String TRANSPO_ID_GET_LIST = "toMethod=getTransportationFeeByAppId";
    /**
     * The notice group maps onto server "Bulletin" methods. For example, METHOD_NOTICE_MODIFY
     * selects addBulletin.
     */
    public static final String METHOD_NOTICE_LIST = "toMethod=getBulletinList";
    public static final String METHOD_NOTICE_DETAIL = "toMethod=getBulletinDetail";
    public static final String METHOD_NOTICE_MODIFY = "toMethod=addBulletin";
    public static final String METHOD_NOTICE_MEMBER_LIST = "toMethod=getBulletinCandidateList";
    public static final String METHOD_NOTICE_ADD_MEMBER = "toMethod=addBulletinParticipate";
    public static final String METHOD_NOTICE_MEMBER_DELETE = "toMethod=deleteBulletinParticipate";
    public static final String METHOD_NOTICE_DELETE = "toMethod=deleteBulletin";
    public static final String METHOD_NOTICE_MSG_DETAIL = "toMethod=getBulletinById";
    /**
     * The meeting group runs from the workbench and list through add, delete, status change,
     * records, participants and sign-in.
     */
    public static final String METHOD_MEETING_WORKBENCH = "toMethod=getMeetingWorkbench";
    public static final String METHOD_MEETING_LIST = "toMethod=getMeetingList";//HuiYiLieiBiao
    /**
     * METOND_MESAGE_MEETING_DETAIL selects getMeetingById. METHOD_MEETING_DETAIL on the next line
     * selects getMeetingDetail, a different operation.
     */
    public static final String METOND_MESAGE_MEETING_DETAIL = "toMethod=getMeetingById";
    public static final String METHOD_MEETING_DETAIL = "toMethod=getMeetingDetail";
    public static final String METHOD_MEETING_ADD = "toMethod=addMeeting";
    public static final String METHOD_MEETING_DELETE = "toMethod=deleteMeeting";
    public static final String METHOD_MEETING_UPDATE_STATUS = "toMethod=modifyStatus";
    public static final String METHOD_MEETING_GET_USER_INFO = "toMethod=getParticipateInfo";
    public static final String METHOD_MODIFY_MEETING = "toMethod=changeOrCancleMeetingInfo";
    public static final String METHOD_ADD_MEETING_RECORD = "toMethod=addMeetingRecord";
    public static final String METHOD_ADD_MEETING_PARTICIPATE = "toMethod=addMeetingParticipate";
    public static final String METHOD_ADD_MEETING_TRACE = "toMethod=addMeetingTrackRecord";
    public static final String METHOD_DELETE_MEMBER = "toMethod=deleteParticipate";
    public static final String METHOD_SIGN_IN_SIGN_OUT = "toMethod=signInOut";
    /**
     * The workbench and daily-record fragments each query by user id together with a date or
     * record id, as their server method names show.
     */
    public static final String METHOD_GET_WORKBENCH_LIST = "toMethod=getWorkBenchByUserIdAndDate";
    public static final String METHOD_GET_DAILY_RECORD_LIST = "toMethod=getJobRecordByDateAndUserId";
    public static final String METHOD_GET_DAILY_RECORD_DETAIL = "toMethod=getJobRecordById";
    public static final String METHOD_DELETE_DAILY_RECORD = "toMethod=deleteJobRecordById";
    /**
     * The memo, sign-record and leave fragments follow. DELETE_QUERY_RECORD selects
     * queryLeaveDetail, not a delete operation.
     */
    public static final String DELETE_MEMO = "toMethod=deleteMemoById";
    public static final String SAVE_MEMO = "toMethod=saveMemo";
    public static final String MEMO_INFORMATION = "toMethod=getMemoById";
    public static final String CHECK_COUNT_LIST = "toMethod=signManageList";
    public static final String CHECK_COUNT_INFORMATION = "toMethod=querySignDetail";
    public static final String DELETE_LEAVE_RECORD = "toMethod=deleteLeaveDetail";
    public static final String DELETE_QUERY_RECORD = "toMethod=queryLeaveDetail";
    /**
     * LEAVE_RECORD has the same value as QUERYLEAVELIST.
     */
    public static final String LEAVE_RECORD = "toMethod=queryLeaveList";
    public static final String SAVE_QUERY_RECORD = "toMethod=saveLeaveDetail";
    public static final String OBTAIN_LEAVE_TYPE = "toMethod=obtainLeaveTypeList";

    public static final String METHOD_MEETING_INFO = "toMethod=getMeetingInfo";
    /**
     * The egress (go-out) and overtime fragments pair a saveOrUpdate method with matching
     * get-by-id and delete-by-id methods.
     */
    public static final String METHOD_MODIFY_DAILY_RECORD = "toMethod=saveOrUpdateJobRecord";
    public static final String METHOD_MODIFY_EGRESS = "toMethod=saveOrUpdateGoOut";
    public static final String METHOD_DELETE_EGERESS = "toMethod=deleteGoOutById";
    public static final String METHOD_EXTRA_WORK_LIST = "toMethod=getOverTimeByDateAndUserId";
    public static final String METHOD_EXTRA_WORK_DETAIL = "toMethod=getOverTimeById";
    public static final String METHOD_MODIFY_EXTRA_WORK = "toMethod=saveOrUpdateOverTime";
    public static final String METHOD_DELETE_EXTRA_WORK = "toMethod=deleteOverTimeById";
    public static final String METHOD_RELATED_APPLY = "toMethod=saveOrUpdateApplyAndGoOut";
    public static final String METHOD_GET_RELATED_APPLY_LSIT = "toMethod=getGoOutServiceSearch";
    public static final String METHOD_GET_EGRESS_DETAIL = "toMethod=getGoOutAndTransportationFeeById";
    public static final String METHOD_DEL_MESSAGE = "toMethod=deleteMessage";
    public static final String METHOD_GET_MESSAGE_BYID = "toMethod=getMessageById";
    public static final String METHOD_GET_MY_MESSAGE = "toMethod=getMyMessage";
    /**
     * TRANSPO_USERID_GET_LIST duplicates METHOD_GET_TRANSPORT_LIST.
     */
    public static final String TRANSPO_USERID_GET_LIST = "toMethod=getTransportationFees";
    public static final String METHOD_CALL_BACK = "toMethod=managerCallBack";
    public static final String UPDATE_ENDDT = "toMethod=updateEndDt";
    public static final String METHOD_CUSTOME_CONFIRM = "toMethod=customerConfirm";
    public static final String METHOD_STATIS_GROUP_QUALITY = "toMethod=statisGroupQuality";
    public static final String METHOD_STATIS_CUSTOMER_APPLY = "toMethod=statisCustomerApply";
    public static final String METHOD_STATIS_CUSTOMER_RESPONSE_QUALITY = "toMethod=statisCustomerQuality";
    public static final String METHOD_STATIS_ENG_APPLY = "toMethod=statisEngApply";
    public static final String METHOD_STATIS_USER_APPLY = "toMethod=statisUserApply";
    public static final String METHOD_VIP_APPLY = "toMethod=statisUserApply";
    public static final String METHOD_STATIS_GROUP_APPLY = "toMethod=statisGroupApply";
    public static final String METHOD_STATIS_GROUP_ASSESS = "toMethod=statisGroupAssess";
    public static final String METHOD_STATIS_PERSON_ASSESS = "toMethod=statisPersonAssess";
    public static final String METHOD_STATIS_PERSON_RESPONSE_QUALITY = "toMethod=statisPersonQuality";
    public static final String METHOD_APPOINT_MENT = "toMethod=engAppointment";
    public static final String METHOD_GET_APPLY_LIST = "toMethod=getApplyTypeList";
    public static final String METHOD_GET_APPLY_TYPE_LIST = "toMethod=searchServiceDirs";
    public static final String METHOD_GET_RANK_LIST = "toMethod=getServiceNumRanking";
    public static final String METHOD_GET_DEVICE_INFO = "toMethod=getDeviceDetailInfo";
    /**
     * METHOD_GET_DETAIL_INFO and SERVICE_GETDETAILINFO hold the same string.
     */
    public static final String METHOD_GET_DETAIL_INFO = "toMethod=getDetailInfo";
    public static final String METHOD_GET_DETAIL_BY_APPID = "toMethod=getDetailByAppid";
    public static final String METHOD_GET_RE_DISP_ENG = "toMethod=getRedispEng";
    public static final String METHOD_GET_EVEALUATE_DETAIL = "toMethod=getServiceAssess";
    public static final String METHOD_CHANGE_ADDRESS = "toMethod=updateServiceAddressByApplyId";
    public static final String METHOD_ENGINEER_SIGN = "toMethod=engSign";
    public static final String METHOD_SEARCH_SERVICE_LIST = "toMethod=getServiceTypesByStr";
    /**
     * TODAY is 0, FUATUR is 1 and PAST is 2, so these three direction codes are distinct.
     */
    public static final int FUATUR = 1;//未来
    public static final int PAST = 2;//过去
    public static final int TODAY = 0;
    /**
     * PAGE_SIZE carries 15 as text, ready to go into a request parameter without conversion.
     * APPLY_RATIO holds the same number as an int.
     */
    public static final int APPLY_RATIO = 15;
    public static final String PAGE_SIZE = "15";
    /**
     * UTF_8 is the charset name in the form that Java encoding calls accept.
     */
    public static final String UTF_8 = "UTF-8";
    /**
     * APPLY_STATE_DONE is the numeric state value 9.
     */
    public static final int APPLY_STATE_DONE = 9;
    public static final String SERVICE_GETDETAILINFO = "toMethod=getDetailInfo";
    /**
     * From here on, the integers serve only as identifiers, for example as request or message
     * codes. Only whether two of them are equal matters, not their size.
     */
    public static final int UPLOAD_SERVICETASKATTACH = 1364;
    public static final int ASSESS_CODE = 515;
    public static final int LOOK_ASSESS_CODE = 516;
    public static final int LIST_TASKTYPE = 1365;
    public static final int SAVE_MEMOS = 256;
    public static final int RELATED_APPLY = 257;
    public static final int DELETE_MEMOS = 148;
    public static final int OBTAIN_LEAVE_TYPES = 149;
    public static final int SAVE_QUERY_RECORDS = 150;
    public static final int QUERY_DELETE_RECORDS = 151;
    public static final int LEAVE_DELETE_RECORDS = 152;
    public static final int LEAVE_RECORDS = 153;
    public static final int GET_CURRENTDATES = 137;
    public static final int DAILY_RECORD_LIST = 41;
    public static final int DAILY_RECORD_DETAIL = 50;
    public static final int DELETE_DAILY_RECORD = 49;
    public static final int MODIFY_DAILY_RECORD = 48;
    public static final int CHECK_COUNT_TIME = 145;
    public static final int MEMO_INFORMATIONS = 147;
    public static final int CHECK_COUNT_MONTH = 146;
    public static final int CHECK_COUNT_INFORMATIONS = 144;
    public static final int EGRESS_DETAILS = 51;
    /**
     * PHOTO_CAMERA is 51, the same as EGRESS_DETAILS. A Java switch cannot list both as case
     * labels.
     */
    public static final int PHOTO_CAMERA = 51;
    public static final int MODIFY_EGRESS = 52;
    public static final int DELETE_EGRESS = 67;
    public static final int EXTRA_WORK_LIST = 57;
    public static final int EXTRA_WORK_DETAIL = 56;
    public static final int MODIFY_EXTRA_WORK = 64;
    public static final int GETTRANSPORTATIONS = 84;
    /**
     * TASK_WATCH_BACK is 84, the same as GETTRANSPORTATIONS, so a switch also cannot list these
     * two together.
     */
    public static final int TASK_WATCH_BACK = 84;
    public static final int TASK_ADD_BACK = 85;
    public static final int IN_HIND = 82;
    public static final int SERVICE_APPLY_COUNT = 83;
    public static final int DELETE_EXTRA_WORK = 65;
    public static final int GET_WORKBENCH_LIST = 66;
    public static final int SIGN_IN_SIGN_OUT = 40;
    public static final int SERVER_TIME = 68;
    public static final int SERVICE_ADDRESS = 69;
    public static final int GET_OPERATION_LIST = 70;
    /**
     * The notice codes run from 115 to 121, plus 128, and each value is distinct within the group.
     */
    public static final int NOTICE_LIST = 116;
    public static final int NOTICE_MODIFY = 115;
    public static final int NOTICE_DETAIL = 117;
    public static final int NOTICE_ADD_MEMBER = 118;
    public static final int NOTICE_MEMBER_LIST = 119;
    public static final int NOTICE_MEMBER_DELETE = 120;
    public static final int NOTICE_DELETE = 121;
    public static final int NOTICE_MSG_DETAIL = 128;
    /**
     * The transport codes 53 to 55 fall between the egress codes and the overtime codes.
     */
    public static final int TRANSPORT_DETAIL = 53;
    public static final int TRANSPORT_DELETE = 54;
    public static final int TRANSPORT_MODIFY = 55;
    //设备巡检
    public static final String Warn_Project = "WarnProject/mobile/";
    /**
     * Warn_Project and Warning_Project have no leading slash and each ends with "/", so they fit
     * directly after BASE_IP, which also ends with "/".
     */
    public static final String Warning_Project = "mobile/workflow/";
    /**
     * The BASE_URL_* strings are built once from BASE_IP when the class loads. BASE_URL_NEW and
     * BASE_USL_SERVICE produce identical text.
     */
    public static final String BASE_URL_NIISP = BASE_IP + "inf/mobileService.so?namespace=niisp&";
    public static final String BASE_URL_URMS = BASE_IP + "inf/mobileService.so?namespace=urms&";
    public static final String BASE_URL_NEW = BASE_IP + "inf/mobileService.so?namespace=service&";
    public static final String BASE_USL_SERVICE = BASE_IP + "inf/mobileService.so?namespace=service&";
    /**
     * MOTHED_DAILY_RECORD_UPLOAD and MEMO_AUDIO point at the same upload action. Each of these
     * paths starts with "/" and ends with "?", ready for parameters.
     */
    public static final String MOTHED_DAILY_RECORD_UPLOAD = "/cyterex/niAttachFile/mobileUploadMemoOrJobRecordPhoto.action?";
    public static final String REPAIR = "/cyterex/niAttachFile/mobileUploadRepairPhoto.action?";
    public static final String MEMO_AUDIO = "/cyterex/niAttachFile/mobileUploadMemoOrJobRecordPhoto.action?";
    public static final String TASK_NEW_PHONE_UPLOAD = "/cyterex/niAttachFile/uploadServiceTaskAttach.action?";
    /**
     * MOBILT_DOWNLOAD and MOBILT_UPLOAD sit under a different action folder from the attachment
     * paths above.
     */
    public static final String MOBILT_DOWNLOAD = "/cyterex/niispUpload/mobileDownloadPhoto.action?";
    public static final String MOBILT_UPLOAD = "/cyterex/niispUpload/mobileUploadPhoto.action?";
    /**
     * DELETE_IMAGE is a method fragment rather than a path, so it goes after a BASE_URL_*.
     */
    public static final String DELETE_IMAGE = "toMethod=deleteAttachFileById";
    /**
     * DOWNLOAD_APK has no leading slash and ends with "versionType=". BASE_IP + DOWNLOAD_APK + "1"
     * therefore joins with a single slash and passes the version type 1.
     */
    public static final String DOWNLOAD_APK = "cyterex/niispLogin/downLoadApk.action?versionType=";
    /**
     * METHOD_LOGIN spells out its full path, which equals Warn_Project + "login/login.do".
     */
    public static final String METHOD_LOGIN = "WarnProject/mobile/login/login.do";
    //查配件标签的url
    public static final String METHOD_PARSTLIST = "/mobile/workflow/findTicketPartsList.do";
    /**
     * Each of these constants is Warn_Project plus a relative path. For example,
     * SubmitTroubleTicket becomes "WarnProject/mobile/workflow/submitTroubleTicket.do".
     */
    public static final String UploadPartsFile = Warn_Project + "workflow/uploadPartsFile.do";
    public static final String SubmitTroubleTicket = Warn_Project + "workflow/submitTroubleTicket.do";
    public static final String ToDoListByUserId = Warn_Project + "workflow/findToDoListByUserId.do";
    public static final String sendNextNode = Warn_Project + "workflow/sendNextNode.do";
    public static final String updateTroubleTicket = Warn_Project + "workflow/updateTroubleTicket.do";
    public static final String UploadAttachFile = Warn_Project + "workflow/uploadAttachFile.do";
    public static final String delectFile = Warn_Project + "workflow/deleteFileByFilePath.do";
    public static final String findTroubleTypeAndPhenomenonAndReason = Warn_Project + "workflow/findTroubleTypeAndPhenomenonAndReason.do";
    public static final String DeviceNo = Warn_Project + "device/findByDeviceNo.do";
    /**
     * These three carry no project prefix. device_info equals DeviceNo with the Warn_Project part
     * removed.
     */
    public static final String MoreAssign = "workflow/findAssignList.do";
    public static final String device_list = "device/findByDeviceList.do";
    public static final String device_info = "device/findByDeviceNo.do";
    // 本地存储路径
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Cyterex" + File.separator + "Kios";
}
