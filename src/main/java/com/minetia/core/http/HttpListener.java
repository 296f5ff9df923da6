package com.minetia.core.http;

/**
 * Callbacks run on the request thread, not the UI thread; one request ends in exactly one of
 * success, error, timeout, exception or connect error.
 */
public interface HttpListener<T extends IResponseBean> {



	/**
	 * <p>
	 * Called before the request is sent.
	 * </p>
	 * 
	 * @param request
	 */
	public void onDoBeforeRequest(RequestBean request);

	/**
	 * <p>
	 * Called by request success.
	 * </p>
	 * 
	 * @param request
	 * @param t
	 *            response's bean
	 */
	public void onSuccess(RequestBean request, T t);

	/**
	 * <p>
	 * Called by request timeout.
	 * </p>
	 * 
	 * @param request
	 * @param e
	 *            Exception
	 */
	public void onTimeOut(RequestBean request, Exception e);

	/**
	 * <p>
	 * Called by return error. Also can say server return wrong or Protocol
	 * wrong.
	 * </p>
	 * 
	 * @param request
	 * @param t
	 *            response's bean
	 */
	public void onError(RequestBean request, T t);

	/**
	 * <p>
	 * Called by request not timeout, but other exception happen. Like
	 * UnknownException
	 * </p>
	 * 
	 * @param request
	 * @param e
	 *            Exception
	 */
	public void onException(RequestBean request, Exception e);

	/**
	 * <p>
	 * Called by some network wrong, like 400 ,404 , 500 and etc.
	 * </p>
	 * 
	 * @param request
	 * @param status
	 */
	public void onConnectError(RequestBean request, int status);
}
