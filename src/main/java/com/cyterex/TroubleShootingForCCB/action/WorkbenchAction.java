/*
 * Sends the app's workbench, attendance, log, trip, transport-fee, overtime, leave and memo
 * requests to the mobile service. Most public methods trim a trailing slash from Utils.getIp() and
 * append the service path with a toMethod name. They then compress each parameter value with
 * ZIPUtil and hand the URL, the parameters, a Config request code, the caller's Handler and
 * usually a DialogUtil to a new DataConnect, which starts with connet(). Every public method
 * returns void, so results arrive through that path. deletePicPath instead posts with
 * AsyncHttpClient itself and reports success on EventBus.
 */
package com.cyterex.TroubleShootingForCCB.action;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.event.Constants;
import com.cyterex.TroubleShootingForCCB.event.DatePickerEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.cyterex.TroubleShootingForCCB.http.DataConnect;
import com.cyterex.TroubleShootingForCCB.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyterex.TroubleShootingForCCB.model.EgressDetailItem;
import com.cyterex.TroubleShootingForCCB.model.ExtraWork;
import com.cyterex.TroubleShootingForCCB.model.Transport;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.NetWorkUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.ZIPUtil;
import com.cyterex.TroubleShootingForCCB.widget.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务逻辑请求
 */
public enum WorkbenchAction {
	/**
	 * The only constant of the enum, used as a singleton. The enum declares no fields, so no state
	 * is kept between calls and every request depends only on its arguments and SystemConfig.
	 */
	INSTANCE;


	/**
	 * 删除图片/删除录音
	 * @param id
	 * @param mDialogUtil
	 * @param isDeleteAudio 是否为删除录音，删除图片为false
	 */
	public void deletePicPath(final Context mContext, String id, final DialogUtil mDialogUtil,
								final ToastUtil mToastUtil,final boolean isDeleteAudio){
		// One trailing slash is stripped so that joining with the path that begins with "/inf"
		// never gives a double slash; for example "host:8080/" becomes "host:8080", while
		// "host:8080" is left as it is.
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath+"/inf/mobileService.so?namespace=niisp&toMethod=deleteAttachFileById";
		JSONObject jsobj = new JSONObject();
		try {
			// The user id is read inside the try, so any exception while building the request is
			// caught by the handler at the bottom and no request is sent.
			String mUserId= SystemConfig.readUserId(mContext);
			jsobj.put("id", id);
			
			RequestParams params = new RequestParams();
			params.add("userId", mUserId);
			// Unlike the other methods, only one value is compressed here: the whole JSON object
			// holding the id, with an explicit UTF-8 charset, while userId is sent as plain text.
			params.add("paramsJson", ZIPUtil.compress(jsobj.toString(),"UTF-8"));
			// Without a network connection the user gets a toast and no request is made, so
			// onStart never runs and the dialog is never shown.
			if(!NetWorkUtil.isNetworkConnected(mContext)){
				mToastUtil.showTextToast(R.string.not_net);
			}else{
					// The shared client comes from HttpUtil and the call is asynchronous, so this
					// method returns before any callback runs.
					AsyncHttpClient httpClient= HttpUtil.getInstance(mContext);
					httpClient.post(mContext, url, params, new JsonHttpResponseHandler()
					{
						@Override
						public void onStart() {
							// The isShowing check keeps an already visible dialog from being shown
							// a second time, for example when a second delete starts while one is
							// still running.
							if (mDialogUtil != null && !mDialogUtil.isShowing()) {
								mDialogUtil.show();
							}
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							if (response != null && !"".equals(response)) {
								try {
									// An event is posted only when the response has "succ" set to
									// true. A response with "succ" false or without that key
									// produces neither an event nor a toast. The flag chooses
									// DELETE_AUDIO or DELETE_PHOTO, so subscribers can tell which
									// attachment type went away.
									if (response.has("succ") && response.getBoolean("succ")) {
										EventBus.getDefault().post(new DatePickerEvent((isDeleteAudio?Constants.DELETE_AUDIO:Constants.DELETE_PHOTO), "", mContext));
									}
								} catch (JSONException e) {
									// A "succ" value that is not a boolean makes getBoolean throw,
									// and that case is reported to the user as a failed delete.
									mToastUtil.showTextToast(R.string.dedete_faile);
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFinish() {
							// The dialog opened in onStart is closed here, whether the request
							// ended in success or failure.
							if (mDialogUtil != null && mDialogUtil.isShowing()) {
								mDialogUtil.dismiss();
							}
						}
						// Both failure overloads show the same toast, one for an error body parsed
						// as JSON and one for an error body that arrived as a plain string.
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
							mToastUtil.showTextToast(R.string.dedete_faile);
						}
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { 
							mToastUtil.showTextToast(R.string.dedete_faile);
						}
					});
			}
			
		} catch (Exception e) {
			// Errors raised while building the request, such as during compression, are only
			// printed; the user sees no toast and the dialog is never opened.
			e.printStackTrace();
		}
	}
	/**
	 * Shorthand for deleting a picture: it passes false for isDeleteAudio, so success posts
	 * DELETE_PHOTO.
	 */
	public void deletePicPath(final Context mContext, String id, final DialogUtil mDialogUtil,
			final ToastUtil mToastUtil){
		deletePicPath(mContext,id,mDialogUtil,mToastUtil,false);
	}
	
	/**
	 * 获取系统时间
	 * @param context
	 * @param handler
	 */
	public void getServerTime(Context context, Handler handler){
		// Uses the same toMethod as getNetDate, but with the SERVER_TIME code and no DialogUtil,
		// so no progress dialog is involved.
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getCurrentDate";
		RequestParams params = new RequestParams();
		DataConnect connect = new DataConnect(context, url, params, Config.SERVER_TIME, handler);
		connect.connet();
	}
	
	/**
	 * 根据日期获取工作计划列表
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param date
	 */
	public void getWorkbenchList(Context context, Handler handler,DialogUtil dialogUtil, Date date,String uid){
		// The date is formatted with a four-digit year and a zero-padded month and day, in the
		// device's default time zone; a Date near midnight can therefore format to a different day
		// than it would on the server.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = sdf.format(date);
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getWorkBenchByUserIdAndDate";
		RequestParams params = new RequestParams();
		
		// The user id comes from the caller rather than from SystemConfig, so the caller decides
		// whose plan list is fetched. The project code, however, is always the stored one.
		params.put("userId", ZIPUtil.compress(uid));
		params.put("date", ZIPUtil.compress(curDate));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		
		DataConnect connect = new DataConnect(context, url, params, Config.GET_WORKBENCH_LIST, handler,dialogUtil);
		connect.connet();
	}
	
	
	/**
	 * 签到，签退
	 */
	public void doSignInOut(Context context,Handler handler,String longtitude,String latitude,
			String address,int type,int signFlag) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=signInOut";
		RequestParams params = new RequestParams();
		//压缩参数
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.add("userId",ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.add("longtitude", ZIPUtil.compress(longtitude));
		params.add("latitude",ZIPUtil.compress(latitude));
		params.add("address", ZIPUtil.compress(address));
		// Both int arguments are turned into decimal strings before compression; for example a
		// type of 1 and a signFlag of 0 are sent as "1" and "0".
		params.add("type", ZIPUtil.compress(String.valueOf(type)));
		params.add("flag2", ZIPUtil.compress(String.valueOf(signFlag)));
		
		// No DialogUtil is passed here, so this request runs without a progress dialog.
		DataConnect dataConnect = new DataConnect(context, url, params, Config.SIGN_IN_SIGN_OUT, handler);
		dataConnect.connet();
	}
	
	
	/**
	 * 获取日志列表
	 * @param context
	 * @param handler
	 * @param mDialogUtil
	 * @param date
	 * @param uid
	 */
	public void getDailyRecordList(Context context, Handler handler,DialogUtil mDialogUtil, String date,String uid) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getJobRecordByDateAndUserId";
		
		RequestParams params = new RequestParams();
		params.put("userId", ZIPUtil.compress(uid));
		params.put("date", ZIPUtil.compress(date));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		
		DataConnect connect = new DataConnect(context, url, params, Config.DAILY_RECORD_LIST, handler,mDialogUtil);
		connect.connet();
	}

	/**
	 * 保存/更新日志
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 * @param startDate
	 * @param endDate
	 * @param content
	 * @param tltie
	 */
	public void modifyDailyRecord(Context context, Handler handler, DialogUtil dialogUtil, String id, String startDate,
			String endDate, String content, String tltie) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=saveOrUpdateJobRecord";
		RequestParams params = new RequestParams();
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		// The login type is the fixed value "E". The other save calls that send a login type use
		// the same value, except saveMemo.
		params.put("loginType",  ZIPUtil.compress("E"));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		// A null or empty id is normalized to "" before compression; any other id is sent
		// unchanged.
		params.put("id", ZIPUtil.compress(TextUtils.isEmpty(id)?"":id));
		// Each free-text field goes through StringUtil.isEmptyString before compression, just as
		// id is normalized above.
		params.put("startDate", ZIPUtil.compress(StringUtil.isEmptyString(startDate)));
		params.put("endDate", ZIPUtil.compress(StringUtil.isEmptyString(endDate)));
		params.put("content", ZIPUtil.compress(StringUtil.isEmptyString(content)));
		params.put("title", ZIPUtil.compress(StringUtil.isEmptyString(tltie)));
		
		DataConnect connect = new DataConnect(context, url, params, Config.MODIFY_DAILY_RECORD, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 删除日志
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void deleteDailyRecord(Context context, Handler handler,DialogUtil dialogUtil, String id) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=deleteJobRecordById";
		
		RequestParams params = new RequestParams();
		params.put("id",ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.DELETE_DAILY_RECORD, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 获取日志内容
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void getDailyRecordDetail(Context context, Handler handler,DialogUtil dialogUtil, String id) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getJobRecordById";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.DAILY_RECORD_DETAIL, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 出差内容
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void getEgressDetail(Context context, Handler handler, DialogUtil dialogUtil, String id) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getGoOutAndTransportationFeeById";
		
		RequestParams params = new RequestParams();
		params.put("id", ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.EGRESS_DETAILS, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 保存出差
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param egress
	 */
	public void modifyEgress(Context context, Handler handler, DialogUtil dialogUtil,EgressDetailItem egress,String applyId,String applyCode) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=saveOrUpdateGoOut";
		RequestParams params = new RequestParams();
		
		// The id is compressed exactly as the item returns it, with no normalization, while every
		// field below goes through StringUtil.isEmptyString.
		params.put("id",  ZIPUtil.compress(egress.getId()));
		params.put("startDate", ZIPUtil.compress(StringUtil.isEmptyString(egress.getStartDate())));
	    params.put("startAddress", ZIPUtil.compress(StringUtil.isEmptyString(egress.getStartAddress())));
		params.put("endDate", ZIPUtil.compress(StringUtil.isEmptyString(egress.getEndDate())));
		params.put("endAddress",  ZIPUtil.compress(StringUtil.isEmptyString(egress.getEndAddress())));
		params.put("content", ZIPUtil.compress(StringUtil.isEmptyString(egress.getContent())));
		// The type is turned into its string form first, so a type of 2 reaches isEmptyString as
		// "2".
		params.put("type", ZIPUtil.compress(StringUtil.isEmptyString(String.valueOf(egress.getType()))));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		// applyId and applyCode come from the caller, not from the egress item, and link the trip
		// to an application.
		params.put("applyId", ZIPUtil.compress(StringUtil.isEmptyString(applyId)));
		params.put("applyCode", ZIPUtil.compress(StringUtil.isEmptyString(applyCode)));
		params.put("loginType",  ZIPUtil.compress("E"));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		
		DataConnect connect = new DataConnect(context, url, params, Config.MODIFY_EGRESS, handler, dialogUtil);
		connect.connet();
	}
	
	/**
	 * 交通费明细
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void getTransportDetail(Context context, Handler handler, DialogUtil dialogUtil,String id) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getTransportationFeeById";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.TRANSPORT_DETAIL, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 删除交通费
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void deleteTransport(Context context, Handler handler,DialogUtil dialogUtil, String id) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=delTransportationFee";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.TRANSPORT_DELETE, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 新增/更新交通费
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param transport
	 */
	public void modifyTransport(Context context, Handler handler, DialogUtil dialogUtil, Transport transport) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=saveOrUpateTransportationFee";
		RequestParams params = new RequestParams();
		
		// id and outId are compressed as they are. Each other text field is mapped to "" by
		// TextUtils.isEmpty when it is null or empty, so a missing remark is sent as "".
		params.put("id",  ZIPUtil.compress(transport.getId()));
		params.put("outId", ZIPUtil.compress(transport.getOutId()));
		params.put("startName",  ZIPUtil.compress(TextUtils.isEmpty(transport.getStartName()) ? "" : transport.getStartName()));
		params.put("endName",  ZIPUtil.compress(TextUtils.isEmpty(transport.getEndName()) ? "" : transport.getEndName()));
		params.put("transDate", ZIPUtil.compress(TextUtils.isEmpty(transport.getTransDate()) ? "" : transport.getTransDate()));
		params.put("arriveDate", ZIPUtil.compress(TextUtils.isEmpty(transport.getArriveDate()) ? "" : transport.getArriveDate()));
		params.put("transportWay", ZIPUtil.compress(TextUtils.isEmpty(transport.getTransportWay()) ? "" : transport.getTransportWay()));
		params.put("transportId", ZIPUtil.compress(TextUtils.isEmpty(transport.getTransportId()) ? "" : transport.getTransportId()));
		params.put("amount", ZIPUtil.compress(TextUtils.isEmpty(transport.getAmount()) ? "" : transport.getAmount()));
		// The type is sent in its decimal string form, with no empty check.
		params.put("type", ZIPUtil.compress(String.valueOf(transport.getType())));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("remark", ZIPUtil.compress(TextUtils.isEmpty(transport.getRemark()) ? "" : transport.getRemark()));
		// The status is derived from the other fields, 1 or 0, rather than taken from the
		// transport object.
		params.put("status", ZIPUtil.compress(String.valueOf(isFinished(transport))));

		DataConnect connect = new DataConnect(context, url, params, Config.TRANSPORT_MODIFY, handler, dialogUtil);
		connect.connet();
	}
	
	/**
	 * Marks a fee as complete (1) only when the travel date, start and end names, arrival date,
	 * transport way and amount are all non-empty, and the amount parses to a value above zero.
	 * transportId and remark are not checked. A missing end name gives 0 without the amount ever
	 * being parsed.
	 */
	private int isFinished(Transport transport) {
		int isFinish;
		if (!TextUtils.isEmpty(transport.getTransDate())
				&& !TextUtils.isEmpty(transport.getStartName()) && !TextUtils.isEmpty(transport.getEndName())
				&& !TextUtils.isEmpty(transport.getArriveDate()) && !TextUtils.isEmpty(transport.getTransportWay()) && !TextUtils.isEmpty(transport.getAmount())) {
			String cast = transport.getAmount();
			// A non-numeric amount such as "abc" makes parseDouble throw NumberFormatException.
			// Nothing here catches it, so it leaves modifyTransport before any request is sent.
			double value = Double.parseDouble(cast);
			// For example, "12.5" gives 1, while "0" or "-3" give 0 even though every field is
			// filled in.
			if(value>0)isFinish = 1;
			else isFinish = 0;
		} else {
			isFinish = 0;
		}
		return isFinish;
	}

	/**
	 * 加班详情
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void getExtraWorkDetails(Context context, Handler handler,DialogUtil dialogUtil, String id) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getOverTimeById";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.EXTRA_WORK_DETAIL, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 加班列表
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param startDate
	 * @param endDate
	 * @param uid
	 */
	public void getExtraWork(Context context, Handler handler, DialogUtil dialogUtil,
			String startDate, String endDate, String uid) {
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=getOverTimeByDateAndUserId";
		
		RequestParams params = new RequestParams();
		// The dates are compressed as given, with no formatting or empty check; the caller must
		// supply them in the form the service expects.
		params.put("startDate",  ZIPUtil.compress(startDate));
		params.put("endDate", ZIPUtil.compress(endDate));
		params.put("userId", ZIPUtil.compress(uid));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		DataConnect connect = new DataConnect(context, url, params, Config.EXTRA_WORK_LIST, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 保存/更新加班
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param extraWork
	 */
	public void modifyExtrawork(Context context, Handler handler, DialogUtil dialogUtil, ExtraWork extraWork) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=saveOrUpdateOverTime";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(extraWork.getId()));
		params.put("startDate", ZIPUtil.compress(StringUtil.isEmptyString(extraWork.getStartDate())));
		params.put("endDate", ZIPUtil.compress(StringUtil.isEmptyString(extraWork.getEndDate())));
		params.put("content", ZIPUtil.compress(StringUtil.isEmptyString(extraWork.getContent())));
		// Same fixed login type, "E", as the log and trip saves.
		params.put("loginType", ZIPUtil.compress("E"));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		
		DataConnect connect = new DataConnect(context, url, params, Config.MODIFY_EXTRA_WORK, handler,dialogUtil);
		connect.connet();
	}

	
	/**
	 * 删除加班
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void deleteExtrawork(Context context, Handler handler,DialogUtil dialogUtil, String id) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=deleteOverTimeById";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.DELETE_EXTRA_WORK, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 删除出差
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param id
	 */
	public void deleteEgress(Context context, Handler handler,DialogUtil dialogUtil, String id) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=deleteGoOutById";
		
		RequestParams params = new RequestParams();
		params.put("id",  ZIPUtil.compress(id));
		
		DataConnect connect = new DataConnect(context, url, params, Config.DELETE_EGRESS, handler,dialogUtil);
		connect.connet();
	}

	/**
	 * 添加备忘录
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param date
	 * @param content
	 * @param time
	 * @param isChecked
	 * @param title
	 * @param meetingId
	 */
	public void saveMemo(Context context, Handler handler, DialogUtil dialogUtil, String date,
			String content, String time, int isChecked, String title,String meetingId) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=saveMemo";
		
		RequestParams params = new RequestParams();
		// The date and content are compressed without an empty check, unlike time and meetingId
		// below.
		params.add("startDate", ZIPUtil.compress(date));
		params.add("content", ZIPUtil.compress(content));
		params.add("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		// The login type here is "U", unlike the "E" sent by the log, trip and overtime saves.
		params.add("loginType", ZIPUtil.compress("U"));
		params.add("timeLength",  ZIPUtil.compress(StringUtil.isEmptyString(time)));
		// The reminder flag is sent as the decimal form of the int, for example "1" when it is
		// checked.
		params.add("isWarn",  ZIPUtil.compress(String.valueOf(isChecked)));
		// String.valueOf turns a null title into the four-character text "null", and that text is
		// what gets compressed and sent.
		params.add("title", ZIPUtil.compress(String.valueOf(title)));
		params.add("meetingId", ZIPUtil.compress(StringUtil.isEmptyString(meetingId)));

		DataConnect dataConnect = new DataConnect(context, url, params, Config.SAVE_MEMOS, handler,dialogUtil);
		dataConnect.connet();
	}
	
	
	/**
	 * The caller's startData is sent under the key beginDate; the caller's uid is used rather than
	 * the stored user id.
	 */
	public void  leaveRecord(Context context,Handler handler,DialogUtil dialogUtil,String startData,String endData,String uid){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=queryLeaveList";
		RequestParams params=new RequestParams();
		params.add("beginDate", ZIPUtil.compress(startData));
		params.add("userId", ZIPUtil.compress(uid));
		params.add("endDate", ZIPUtil.compress(endData));
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		DataConnect connect=new DataConnect(context, url, params, Config.LEAVE_RECORDS, handler,dialogUtil);
		connect.connet();
	}
	
	
	/**
	 * Only the record id is sent; the user id and project code are not included.
	 */
	public void deleteLeaveRecord(Context context,Handler handler,DialogUtil dialogUtil,String id){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=deleteLeaveDetail";
		RequestParams params=new RequestParams();
		params.add("id", ZIPUtil.compress(id));
		DataConnect connect=new DataConnect(context, url, params, Config.LEAVE_DELETE_RECORDS, handler, dialogUtil);
		connect.connet();
	}
	
	public void queryLeaveInformation(Context context,Handler handler,DialogUtil dialogUtil,String id){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=queryLeaveDetail";
		RequestParams params=new RequestParams();
		params.add("id", ZIPUtil.compress(id));
		// The leave detail query is tagged with the QUERY_DELETE_RECORDS code, so the handler must
		// expect detail data under that code.
		DataConnect connect=new DataConnect(context, url, params, Config.QUERY_DELETE_RECORDS, handler, dialogUtil);
		connect.connet();
	}
	
	/**
	 * Every value, id included, is compressed as given, with no normalization. The user and
	 * project come from SystemConfig.
	 */
	public void saveLeave(Context context,Handler handler,DialogUtil dialogUtil,String id,String beginDate,String endDate,String type){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=saveLeaveDetail";
		RequestParams params=new RequestParams();
		params.add("id", ZIPUtil.compress(id));
		params.add("type", ZIPUtil.compress(type));
		params.add("beginDate", ZIPUtil.compress(beginDate));
		params.add("endDate", ZIPUtil.compress(endDate));
		params.add("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		DataConnect connect=new DataConnect(context, url, params, Config.SAVE_QUERY_RECORDS, handler, dialogUtil);
		connect.connet();
	}

	
	/**
	 * Asks for the list of leave types of the stored project; it sends no user id.
	 */
	public void leaveType(Context context,Handler handler,DialogUtil dialogUtil){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=obtainLeaveTypeList";
		RequestParams params=new RequestParams();
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		DataConnect connect=new DataConnect(context, url, params, Config.OBTAIN_LEAVE_TYPES, handler, dialogUtil);
		connect.connet();
	}
	
	
	/**
	 * Deletes a memo by id alone, tagged with the DELETE_MEMOS code.
	 */
	public void deleteMemo(Context context,Handler handler,DialogUtil dialogUtil,String id){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=deleteMemoById";
		RequestParams params=new RequestParams();
		params.add("id", ZIPUtil.compress(id));
		DataConnect connect=new DataConnect(context, url, params, Config.DELETE_MEMOS, handler, dialogUtil);
		connect.connet();
	}
	
	
	/**
	 * Fetches one memo by id, tagged with the MEMO_INFORMATIONS code.
	 */
	public void memoInformation(Context context,Handler handler,DialogUtil dialogUtil,String id){
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=getMemoById";
		RequestParams params=new RequestParams();
		params.add("id", ZIPUtil.compress(id));
		DataConnect connect=new DataConnect(context, url, params, Config.MEMO_INFORMATIONS, handler, dialogUtil);
		connect.connet();
	}
	
	public void checkCountList(Context context, Handler handler, DialogUtil dialogUtil, String type, String startDate,
			String endDate,String uid) {
		String url = Utils.getIp().replaceFirst("/$", "") + "/inf/mobileService.so?namespace=niisp&toMethod=signManageList";
		RequestParams params = new RequestParams();
		params.add("userId", ZIPUtil.compress(uid));
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.add("type", ZIPUtil.compress(type));
		params.add("startDate", ZIPUtil.compress(startDate));
		params.add("endDate", ZIPUtil.compress(endDate));

		// The request code depends on type: "1" selects CHECK_COUNT_MONTH, and any other value,
		// such as "2", selects CHECK_COUNT_TIME. A null type makes equals throw before the request
		// is created.
		DataConnect connect = new DataConnect(context, url, params, type.equals("1")? Config.CHECK_COUNT_MONTH : Config.CHECK_COUNT_TIME, handler, dialogUtil);
		connect.connet();
	}

	public void checkInformation(Context context, Handler handler, DialogUtil dialogUtil, String queryType, String startDate,
			String endDate, String type,String uid) {

		String url = Utils.getIp().replaceFirst("/$", "") + "/inf/mobileService.so?namespace=niisp&toMethod=querySignDetail";
		RequestParams params = new RequestParams();
		// Here uid passes through StringUtil.isEmptyString, whereas checkCountList compresses uid
		// as given.
		params.add("userId", ZIPUtil.compress(StringUtil.isEmptyString(uid)));
		params.add("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.add("type", ZIPUtil.compress(type));
		params.add("startDate", ZIPUtil.compress(startDate));
		params.add("endDate", ZIPUtil.compress(endDate));
		// queryType and type are sent as two separate parameters, both compressed as given.
		params.add("queryType", ZIPUtil.compress(queryType));

		DataConnect connect = new DataConnect(context, url, params,
				Config.CHECK_COUNT_INFORMATIONS, handler, dialogUtil);
		connect.connet();
	}
	
	// 获取网络时间
	public void getNetDate(Context context,Handler handler,DialogUtil dialogUtil){
		// Same toMethod as getServerTime, but tagged GET_CURRENTDATES and given a DialogUtil, so
		// the caller's handler tells the two replies apart by code.
		String url=Utils.getIp().replaceFirst("/$", "")+"/inf/mobileService.so?namespace=niisp&toMethod=getCurrentDate";
		RequestParams params=new RequestParams();
		DataConnect connect=new DataConnect(context, url, params, Config.GET_CURRENTDATES, handler, dialogUtil);
		connect.connet();
	}
	/**
	 * 根据工作计划，修改服务地址
	 * @param context
	 * @param handler
	 * @param adpId
	 * @param applyId
	 * @param isServiceAddr 是否为服务地址 true为服务地址 false为工作地点
	 */
	public void changeServiceAddrss(Context context, Handler handler,DialogUtil dialogUtil,String address, String adpId, String applyId,boolean isServiceAddr) {
		
		String serverPath= Utils.getIp().replaceFirst("/$", "");
		String url = serverPath + "/inf/mobileService.so?namespace=niisp&toMethod=updateServiceAddressByApplyId";
		RequestParams params = new RequestParams();
		
		// The address goes to exactly one field. When isServiceAddr is true, unitOrg receives ""
		// and unitAddress receives the address; when it is false, unitOrg receives the address and
		// unitAddress receives "".
		params.put("unitOrg",  ZIPUtil.compress(StringUtil.isEmptyString(isServiceAddr?"":address)));
		params.put("unitAddress",  ZIPUtil.compress(StringUtil.isEmptyString(!isServiceAddr?"":address)));
		// Only the address fields and applyId are sent; adpId is not part of the request.
		params.put("applyId", ZIPUtil.compress(StringUtil.isEmptyString(applyId)));
		
		DataConnect connect = new DataConnect(context, url, params, Config.SERVICE_ADDRESS, handler, dialogUtil);
		connect.connet();
	}
	
	/**
	 * 关联申请
	 * @param context
	 * @param handler
	 * @param dialogUtil
	 * @param applyId
	 * @param applyCode
	 * @param outId
	 * @param type
	 */
	public void relatedApply(Context context, Handler handler, DialogUtil dialogUtil, String applyId,
			String applyCode,String outId,String type){
		// Links an application to an outing record; the project code and user id come from
		// SystemConfig.
		String url = Utils.getIp().replaceFirst("/$", "") + "/inf/mobileService.so?namespace=niisp&toMethod=saveOrUpdateApplyAndGoOut";
		RequestParams params = new RequestParams();
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		
		// All four caller values go through StringUtil.isEmptyString before compression, as in the
		// other save requests.
		params.put("applyId",  ZIPUtil.compress(StringUtil.isEmptyString(applyId)));
		params.put("applyCode",  ZIPUtil.compress(StringUtil.isEmptyString(applyCode)));
		params.put("outId",  ZIPUtil.compress(StringUtil.isEmptyString(outId)));
		params.put("type",  ZIPUtil.compress(StringUtil.isEmptyString(type)));
		
		DataConnect connect = new DataConnect(context, url, params,Config.RELATED_APPLY, handler, dialogUtil);
		connect.connet();
	}
}
