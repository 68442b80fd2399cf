package com.welrarix.uc.shome.net;

/**
 * @describe 网络相应结果回调函数
 * @param what
 *            返回的类型
 * @param result
 *            返回的数据
 */
public interface ApiRequestListener {

	/**
	 * The result is typed Object, so callers cast it according to what.
	 */
	public void onSuccess(int what, Object result);

	public void onError(int what, Object result);
}
