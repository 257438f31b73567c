/*
 * A Volley GET request whose result is the raw response body, with Volley's cache headers applied,
 * handed unchanged to the listener so that gif bytes are not decoded as an image.
 */
package com.valdarix.api.gif;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 下载 gif 图片，原样返回字节
 */
public class GifImageRequest extends Request<byte[]> {

	private final Response.Listener<byte[]> mListener;

	public GifImageRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Nothing is parsed here, so every response that reaches this method becomes a success.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}
}
