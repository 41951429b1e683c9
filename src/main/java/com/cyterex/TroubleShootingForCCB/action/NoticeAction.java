/*
 * Builds and sends the bulletin requests of the mobile service. Each method fills a RequestParams
 * set, passes every value through ZIPUtil.compress, and hands the URL, the params, a Config
 * request code, the caller's Handler and the progress dialog to a new DataConnect before calling
 * connet. The single INSTANCE holds no state, so calls are independent of each other. Most methods
 * read the project code and user id from SystemConfig with the given Context, so what SystemConfig
 * returns for that Context is what the server receives.
 */
package com.cyterex.TroubleShootingForCCB.action;

import android.content.Context;
import android.os.Handler;

import com.cyterex.TroubleShootingForCCB.BuildConfig;
import com.cyterex.TroubleShootingForCCB.http.DataConnect;
import com.loopj.android.http.RequestParams;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.ZIPUtil;

public enum NoticeAction {
	
	/**
	 * One shared, stateless object; the enum form gives a single instance without constructor or
	 * lazy-init code.
	 */
	INSTANCE;
	
	/**
	 * Sends the bulletin fields to addBulletin; the returned void means any outcome is left to
	 * DataConnect and the Handler passed in.
	 */
	public void modifyNotice(Context context, Handler handler, DialogUtil progress,
			String id,String title,String receiveALL,String content,String type,String reserve){
		
		// The URL is rebuilt on each call from BASE_IP; across this enum only the toMethod query
		// value changes.
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=addBulletin";
		RequestParams params = new RequestParams();
		// projectCode and userId are read from SystemConfig rather than taken from the caller.
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(id)));
		params.put("topic", ZIPUtil.compress(StringUtil.isEmptyString(title)));
		params.put("allReceive", ZIPUtil.compress(StringUtil.isEmptyString(receiveALL)));
		params.put("content", ZIPUtil.compress(StringUtil.isEmptyString(content)));
		// type and reserve are compressed as given, without StringUtil.isEmptyString, and reserve
		// travels under the key "status".
		params.put("type", ZIPUtil.compress(type));
		params.put("status", ZIPUtil.compress(reserve));
		
		// Config.NOTICE_MODIFY is the request code that goes to DataConnect together with the
		// Handler and the progress dialog.
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_MODIFY, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * Requests one page of bulletins between the two dates; the page size is not a parameter but
	 * comes from SystemConfig.readDefaluPageSize.
	 */
	public void getNoticeList(Context context, Handler handler,DialogUtil progress,
			String startDate,String endDate,int pageIndex){
		
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getBulletinList";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("startDate", ZIPUtil.compress(StringUtil.isEmptyString(startDate)));
		params.put("endDate", ZIPUtil.compress(StringUtil.isEmptyString(endDate)));
		// The int page number is turned into text first, so pageIndex 2 is sent as "2".
		params.put("pageIndex", ZIPUtil.compress(String.valueOf(pageIndex)));
		params.put("pageSize", ZIPUtil.compress(SystemConfig.readDefaluPageSize(context)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_LIST, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * Sends the same three keys as noticeMsgDetail, but to getBulletinDetail and with
	 * Config.NOTICE_DETAIL as the request code.
	 */
	public void getNoticeDetail(Context context, Handler handler,DialogUtil progress,
			String noticeId){
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getBulletinDetail";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(noticeId)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_DETAIL, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * Adds participants to bulletin id; uid goes out as participateId and receiveALL as
	 * allReceive.
	 */
	public void addNoticeMember(Context context, Handler handler, DialogUtil progress,
			String id,String uid,String receiveALL){
		
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=addBulletinParticipate";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(id)));
		params.put("participateId", ZIPUtil.compress(StringUtil.isEmptyString(uid)));
		params.put("allReceive", ZIPUtil.compress(StringUtil.isEmptyString(receiveALL)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_ADD_MEMBER, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * Pages through bulletin candidates; the search text name is sent as searchContent and uid
	 * under the key id.
	 */
	public void getNoticeMemberList(Context context, Handler handler,DialogUtil progress,
			int index,String name,String uid,String type){
		
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getBulletinCandidateList";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("type", ZIPUtil.compress(StringUtil.isEmptyString(type)));
		params.put("pageIndex", ZIPUtil.compress(String.valueOf(index)));
		params.put("pageSize", ZIPUtil.compress(SystemConfig.readDefaluPageSize(context)));
		params.put("searchContent", ZIPUtil.compress(StringUtil.isEmptyString(name)));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(uid)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_MEMBER_LIST, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * The two String arguments are used crosswise: uid becomes the "id" value, and id becomes
	 * "userId" in place of the user id stored in SystemConfig.
	 */
	public void deleteNoticeMember(Context context, Handler handler,DialogUtil progress,
			String uid,String id){
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=deleteBulletinParticipate";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		// id is compressed as given, without the StringUtil.isEmptyString step the other ids get.
		params.put("userId", ZIPUtil.compress(id));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(uid)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_MEMBER_DELETE, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * Deletes the bulletin whose id is uid, with Config.NOTICE_DELETE as the request code.
	 */
	public void deleteNotice(Context context, Handler handler,DialogUtil progress,
			String uid){
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=deleteBulletin";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(uid)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_DELETE, handler,
				progress);
		
		con.connet();
	}
	
	/**
	 * Fetches a bulletin through getBulletinById, with Config.NOTICE_MSG_DETAIL as the request
	 * code.
	 */
	public void noticeMsgDetail(Context context, Handler handler,DialogUtil progress,
			String uid){
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getBulletinById";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("id", ZIPUtil.compress(StringUtil.isEmptyString(uid)));
		
		DataConnect con = new DataConnect(context,
				url, params, Config.NOTICE_MSG_DETAIL, handler,
				progress);
		
		con.connet();
	}
}
