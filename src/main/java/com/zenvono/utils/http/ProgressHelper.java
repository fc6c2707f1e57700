package com.zenvono.utils.http;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 对外开放的接口
 * 
 * 步骤：
 * 1. client = ProgressHelper.addProgressListener(client, listener) 构造回调
 * 2. requestBody = ProgressHelper.wrapRequestBody(requestBody, listener, tag) 包装body，可设置额外的标记
 */
public class ProgressHelper {

	/**
	 * 
	 * @param client OkHttp Client
	 * @param listener 回调
	 */
	public static OkHttpClient addProgressListener(
			OkHttpClient client, final ProgressListener listener) {
		OkHttpClient clientCopy = client.clone();
		
		//创建拦截器，（用于读取数据的回调）
		Interceptor interceptor = new Interceptor() {

			@Override
			public Response intercept(Chain chain)
					throws IOException {
				//读取 Response
				Response response = chain.proceed(chain.request());
				// The request tag is passed on when it is a String; a tag of any other type is
				// reported as null. The response body is wrapped to report download progress
				// against that tag.
				return response
						.newBuilder()
						//包装 ResponseBody
						.body(new ProgressResponseBody(chain.request().tag() instanceof String
								? (String) chain.request().tag() : null, response
								.body(), listener)).build();
			}
		};
		// Interceptors added here see every response this client returns, so every download
		// through it reports progress.
		clientCopy.networkInterceptors().add(interceptor);
		return clientCopy;
	}
	/**
	 * 创建进度监听体(获取上传进度): listener + tag
	 * 
	 * @param requestBody 原始 RequestBody
	 * @param tag 自定义参数，可作为标识
	 */
	public static ProgressRequestBody wrapRequestBody(
			RequestBody requestBody, ProgressListener listener, String tag) {
		// The tag is passed unchanged to onProgress, letting one listener tell several uploads
		// apart.
		return new ProgressRequestBody(tag, requestBody, listener);
	}
}
