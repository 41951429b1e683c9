package lin.qs.netutils.interfaces;

/**
 * Receives a request's outcome: body text, network-unavailable message, or exception.
 */
public interface NetCallback {
	
	/**访问成功*/
	void onSucceed(String result);
	
	/**网络访问失败*/
	void onFailure(String result);
	
	/**网络访问报错*/
	void onError(Exception e);
	
}
