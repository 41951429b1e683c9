/*
 * Sends the statistics and ranking queries of the mobile service. Each method fills a
 * RequestParams set, passes every value through ZIPUtil.compress, creates a new DataConnect and
 * calls connet; nothing is returned and the single INSTANCE keeps no state. Every method adds the
 * project code from SystemConfig, most also add flagSign from there, and the paged ones take
 * pageSize from SystemConfig too. Several methods pass request code 0 and two pass 82, so anything
 * keyed on that code alone cannot tell those requests apart.
 */
package com.cyterex.TroubleShootingForCCB.action;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyterex.TroubleShootingForCCB.BuildConfig;
import com.cyterex.TroubleShootingForCCB.http.DataConnect;
import com.loopj.android.http.RequestParams;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.ZIPUtil;

public enum StatisticAction {
	
	INSTANCE;

	/**
	 * Sends userId, the dates, group and type exactly as the caller gives them, with no
	 * null-to-empty step, and uses request code 0.
	 */
	public void getServiceTypes(Context context,
							 Handler handler,
							 DialogUtil progress,
							 String userId,
							 String startTime,
							 String endTime,
							 String group,
							 String type){
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=getServiceType";
		RequestParams params = new RequestParams();
		
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("userId", ZIPUtil.compress(userId));
		params.put("startDate", ZIPUtil.compress(startTime));
		params.put("endDate", ZIPUtil.compress(endTime));
		params.put("group", ZIPUtil.compress(group));
		params.put("type", ZIPUtil.compress(type));
		// flagSign is read from SystemConfig on every call, so a changed stored value takes effect
		// on the next request.
		params.put("flagSign", ZIPUtil.compress( SystemConfig.readFlagSign(context)));
				
		DataConnect con = new DataConnect(context,
							url, params, 0, handler,
							progress);
		con.connet();
	}
	/**
	 * Requests one page of the service-count ranking; the optional text fields are normalised
	 * first, and userId comes from SystemConfig, not from the caller.
	 */
	public void getRankList(Context context,
			 String startTime,
			 String endTime,
			 String searchConent,
			 String serviceType,
			 String orderType,
			 int pageIndex,
			 Handler handler) {
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=getServiceNumRanking";
		RequestParams params = new RequestParams();

		params.put("projectCode",
				ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		// TextUtils.isEmpty is true for null and for "", so a null startTime is sent as "" and
		// ZIPUtil.compress never receives null for this key.
		params.put("startDate",
				ZIPUtil.compress(TextUtils.isEmpty(startTime) ? "" : startTime));
		params.put("endDate",
				ZIPUtil.compress(TextUtils.isEmpty(endTime) ? "" : endTime));
		params.put("searchContent",
				ZIPUtil.compress(TextUtils.isEmpty(searchConent) ? "" : searchConent));

		params.put(
				"flagSign",
				ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		params.put("pageSize",
				ZIPUtil.compress(SystemConfig
						.readDefaluPageSize(context)));
		// Concatenation with "" turns the int into text, e.g. pageIndex 3 becomes "3".
		params.put("pageIndex", ZIPUtil.compress(pageIndex+""));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		// serviceType is sent under the key countType.
		params.put("countType", ZIPUtil.compress(TextUtils.isEmpty(serviceType) ? "" : serviceType));
		params.put("orderType", ZIPUtil.compress(TextUtils.isEmpty(orderType) ? "" : orderType));

		// This constructor takes no DialogUtil; the request code is 0, the same as
		// getServiceTypes.
		DataConnect con = new DataConnect(context, url, params,
				0, handler);
		con.connet();
	}
	/**
	 * Builds the same paged, null-normalised request as getRankList, minus countType, for the
	 * getComplexMeritRanking method.
	 */
	public void getComplexMeritRanking(Context context,
							 String startTime,
							 String endTime,
							 String searchConent,
							 String orderType,
							 int pageIndex,
							 Handler handler) {
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=getComplexMeritRanking";
		RequestParams params = new RequestParams();
		
		params.put("projectCode",
				ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate",
				ZIPUtil.compress(TextUtils.isEmpty(startTime) ? "" : startTime));
		params.put("endDate",
				ZIPUtil.compress(TextUtils.isEmpty(endTime) ? "" : endTime));
		params.put("searchContent",
				ZIPUtil.compress(TextUtils.isEmpty(searchConent) ? "" : searchConent));
		
		params.put(
				"flagSign",
				ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		params.put("pageSize",
				ZIPUtil.compress(SystemConfig
						.readDefaluPageSize(context)));
		params.put("pageIndex", ZIPUtil.compress(pageIndex+""));
		params.put("userId", ZIPUtil.compress(SystemConfig.readUserId(context)));
		params.put("orderType", ZIPUtil.compress(TextUtils.isEmpty(orderType) ? "" : orderType));
		
		DataConnect con = new DataConnect(context, url, params,
				0, handler);
		con.connet();
	}
	/**
	 * Requests one page of service detail; pageIndex is already a String and is sent unchanged,
	 * and serialNumber goes out as dirId.
	 */
	public void applyDetailInterface(Context context,
	 						 Handler handler,
	 						 DialogUtil progress,
	 						 String startTime,
	 	                     String endTime,
	 	                     String pageIndex,
	 	                     String serialNumber,
	 	                     String group,
	 	                     String type,
	 			         	 String userId,
	 				         String ticketClass){
		
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=getUnderService";
		RequestParams params = new RequestParams();
		
		
		params.put("userId", ZIPUtil.compress(userId));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate", ZIPUtil.compress(startTime));
		params.put("endDate", ZIPUtil.compress(endTime));
		params.put("dirId", ZIPUtil.compress(TextUtils.isEmpty(serialNumber) ? "" : serialNumber));
		params.put("ticketClass", ZIPUtil.compress(TextUtils.isEmpty(ticketClass) ? "" : ticketClass));
		// The one flagSign value is sent twice, as role here and as flagSign below.
		params.put("role", ZIPUtil.compress( SystemConfig.readFlagSign(context)));
		params.put("pageIndex", ZIPUtil.compress(pageIndex));
		params.put("pageSize", ZIPUtil.compress(SystemConfig.readDefaluPageSize(context)));
		params.put("group", ZIPUtil.compress(group));
		params.put("type", ZIPUtil.compress(type));
		params.put("flagSign", ZIPUtil.compress( SystemConfig.readFlagSign(context)));
		
		// Request code 82 is a literal and is shared with getComplexMeritDetail.
		DataConnect dataConnect = new DataConnect(context,url,params,82,handler);
		dataConnect.connet();
	}
	/**
	 * Sends the user, the date range and flagSign to getComplexMeritDetail, with the progress
	 * dialog handed on to DataConnect.
	 */
	public void getComplexMeritDetail(Context context,
  						 Handler handler,
  						 DialogUtil progress,
		 	        	 String startTime,
	 	                 String endTime,
	 			         String userId) {
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getComplexMeritDetail";
		RequestParams params = new RequestParams();
		
		params.put("userId", ZIPUtil.compress(userId));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate", ZIPUtil.compress(startTime));
		params.put("endDate", ZIPUtil.compress(endTime));
		params.put("flagSign", ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		
		DataConnect dataConnect = new DataConnect(context, url, params, 82,handler, progress);
		dataConnect.connet();
	}
	/**
	 * Sends the date range, group and type to statisEngApply with Config.SERVICE_APPLY_COUNT as
	 * the request code.
	 */
	public void serviceApplyCount(Context context,
				 			 Handler handler,
				 			 DialogUtil progress,
				 			 String startTime,
				 			 String endTime,
				 			 String group,
					         String type,
					         String userId){
		
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=statisEngApply";
		RequestParams params = new RequestParams();
		
		params.put("userId", ZIPUtil.compress(userId));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate", ZIPUtil.compress(startTime));
		params.put("endDate", ZIPUtil.compress(endTime));
		params.put("group", ZIPUtil.compress(group));
		params.put("type", ZIPUtil.compress(type)); 
		params.put("flagSign", ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		
		DataConnect dataConnect = new DataConnect(context, url, params, Config.SERVICE_APPLY_COUNT,handler, progress);
		dataConnect.connet();
	}
	
	/**
	 * Renames fields for the server: serviceClass becomes flowType, serialNumber dirId and
	 * beginTime startDate.
	 */
	public void getStatisitc(Context context,
							 Handler handler,
							 DialogUtil progress,
							 String serialNumber,
							 String serviceClass,
							 String beginTime,
							 String endTime,
							 String group,
					         String type,
					         String userId){
		String url = BuildConfig.BASE_IP + "inf/mobileService.so?namespace=niisp&toMethod=getServiceEfficiency";
		RequestParams params = new RequestParams();
		
		params.put("userId", ZIPUtil.compress(userId));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate", ZIPUtil.compress(beginTime));
		params.put("endDate", ZIPUtil.compress(endTime));
		params.put("flowType", ZIPUtil.compress(serviceClass));
		params.put("dirId", ZIPUtil.compress(serialNumber));
		params.put("group", ZIPUtil.compress(group));
		// String.valueOf with a String argument picks the Object overload, so a null type is sent
		// as the four letters "null" rather than failing.
		params.put("type", ZIPUtil.compress(String.valueOf(type)));
		params.put("flagSign", ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		
		DataConnect con = new DataConnect(context,url, params, 0,handler,progress);
		
		con.connet();
	}
	
	
	/**
	 * Pages through transport data; only orderType is null-normalised, while searchConent and the
	 * dates are sent as given.
	 */
	public void getTransportations(Context context,
								   Handler handler,
								   String startTime,
								   String endTime,
								   String searchConent,
								   String uid,
								   int pageIndex,
								   String orderType){
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getTransportations";
		RequestParams params = new RequestParams();
		
		params.put("userId", ZIPUtil.compress(uid));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate", ZIPUtil.compress(startTime));
		params.put("endDate", ZIPUtil.compress(endTime));
		params.put("pageIndex", ZIPUtil.compress(String.valueOf(pageIndex)));
		params.put("pageSize", ZIPUtil.compress(SystemConfig.readDefaluPageSize(context)));
		params.put("flagSign", ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		params.put("searchContent", ZIPUtil.compress(searchConent));
		params.put("orderType", ZIPUtil.compress(TextUtils.isEmpty(orderType) ? "" : orderType));

		// Uses Config.GETTRANSPORTATIONS and the constructor without a progress dialog.
		DataConnect dataConnect = new DataConnect(context, url, params, Config.GETTRANSPORTATIONS,handler);
		dataConnect.connet();
		
	}

	/**
	 * data is sent as startDate and date as endDate, so argument order fixes the range; dirID goes
	 * out as dirId.
	 */
	public void getEvaluateDetail(Context context, Handler handler,DialogUtil progress,
								  String dirID,String uid,String data,String date,String group){
		String url = BuildConfig.BASE_IP+"inf/mobileService.so?namespace=niisp&toMethod=getServiceAssess";
		RequestParams params = new RequestParams();
		params.put("userId", ZIPUtil.compress(uid));
		params.put("projectCode", ZIPUtil.compress(SystemConfig.readProjectCode(context)));
		params.put("startDate", ZIPUtil.compress(data));
		params.put("endDate", ZIPUtil.compress(date));
		params.put("dirId", ZIPUtil.compress(dirID));
		params.put("flagSign", ZIPUtil.compress(SystemConfig.readFlagSign(context)));
		params.put("group", ZIPUtil.compress(group));

		// Request code 0 again, shared with getServiceTypes, getRankList, getComplexMeritRanking
		// and getStatisitc.
		DataConnect con = new DataConnect(context,
				url, params, 0, handler,
				progress);

		con.connet();

	}
	
	
}
