/*
 * Runs blocking HTTP GET and POST requests through one Apache DefaultHttpClient and turns each
 * outcome into an HttpEvent passed to notifyListener. Each send builds its request from the
 * caller's headers plus the shared session cookie, executes it, and maps the response or exception
 * to a success or failure event. Only status 200 counts as success. POST responses refresh the
 * static JSESSIONID, which every later request from any instance sends as its cookie header.
 * Timeouts and the redirect policy are held in fields and reach the client only through
 * setHttpClientParams.
 */
package com.torleren.diyiketang.http;

import com.torleren.diyiketang.util.PalLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkHttpEngine extends HttpEngine {
	/**
	 * Shared by all instances: written only after POST responses, read by addHead for every GET
	 * and POST, and null until some POST response carries a JSESSIONID cookie.
	 */
	static String JSESSIONID = null;
	// 默认的链接时间：20 秒 为20 * 1000 毫秒
	private static final int DEFAULT_CONN_TIMEOUT = 20 * 1000;
	// 默认的Socket 时间：20 秒
	private static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;

	private DefaultHttpClient mHttpClient;

	/**
	 * These three fields affect requests only once setHttpClientParams copies them into the
	 * client.
	 */
	private int mConnectionTimeOut;
	private int mSocketTimeOut;
	private boolean mFollowRedirect;

	/**
	 * Constructor. Create a NetworkHttpEngine with the default
	 * ConnectionTimeout and SocketTimeout, following redirects.
	 */
	protected NetworkHttpEngine() {
		this(DEFAULT_CONN_TIMEOUT, DEFAULT_SOCKET_TIMEOUT, true);
	}

	/**
	 * Constructor. Create a NetworkHttpEngine.
	 *
	 * @param connTimeOut
	 *            ConnectionTimeout in milliseconds.
	 * @param socketTimeout
	 *            SocketTimeout in milliseconds.
	 * @param followRedirect
	 *            If follow redirect on receiving 3xx.
	 */
	private NetworkHttpEngine(int connTimeOut, int socketTimeout,
			boolean followRedirect) {
		mConnectionTimeOut = connTimeOut;
		mSocketTimeOut = socketTimeout;
		mFollowRedirect = followRedirect;
		// The client has to exist before setHttpClientParams, which writes its parameters into it.
		mHttpClient = new DefaultHttpClient();
		setHttpClientParams();
	}

	@Override
	public void setConnectionTimeOut(int timeOut) {
		mConnectionTimeOut = timeOut;
		// Rebuilds the whole parameter set, so the socket timeout and redirect flag are applied
		// again along with the new connection timeout.
		setHttpClientParams();
	}

	@Override
	public void sendGet(String url, Map<String, String> headParams) {
		if (url == null) {
			throw new IllegalArgumentException("URL is invalid.");
		}

		HttpEvent event;

		try {
			HttpGet request = createGetRequest(url, headParams);
			// execute blocks the calling thread until a response arrives or a timeout fires, so
			// the listener is notified on this same thread.
			org.apache.http.HttpResponse response = mHttpClient.execute(request);
			event = handleResponse(response);
		} catch (ClientProtocolException e) {
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_GENERAL);
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is an IOException, so it is caught ahead of the IOException
			// branch to report a timeout. In GET, other I/O failures count as general errors.
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_TIMEOUT);
			e.printStackTrace();
		} catch (IOException e) {
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_GENERAL);
			e.printStackTrace();
		} catch (Exception e) {
			// 其它异常
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_GENERAL);
		}

		// Each call ends in exactly one event; apart from the null-URL check, every Exception
		// becomes a failure event instead of propagating.
		notifyListener(event);
	}

	private void setHttpClientParams() {
		// A fresh BasicHttpParams replaces the client's parameters wholesale, which is why all
		// three settings are written each time.
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				mConnectionTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, mSocketTimeOut);
		HttpClientParams.setRedirecting(httpParams, mFollowRedirect);
		mHttpClient.setParams(httpParams);

	}

	@Override
	public void sendPost(String url, byte[] data,
			Map<String, String> formParams, Map<String, String> headParams) {
		if (url == null) {
			throw new IllegalArgumentException("URL is invalid.");
		}

		HttpEvent event;

		try {
			HttpPost request = createPostRequest(url, data, formParams,
					headParams);
			org.apache.http.HttpResponse response = mHttpClient.execute(request);
			// This runs before the status is checked, so the cookie is refreshed even on non-200
			// responses.
			JSESSIONID = getCookieSession(response);
			PalLog.d("session", "session cookie updated");
			event = handleResponse(response);
		} catch (ConnectTimeoutException e) {
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_TIMEOUT);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_GENERAL);
			e.printStackTrace();
		} catch (IOException e) {
			// Unlike GET, POST reports any other I/O failure as a connect failure.
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_CONNECT_FAIL);
			e.printStackTrace();
		} catch (Exception e) {
			// 其它异常
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_GENERAL);
		}

		notifyListener(event);
	}

	private HttpGet createGetRequest(String url, Map<String, String> headParams) {
		HttpGet get = new HttpGet(url);
		addHead(get, headParams);
		return get;
	}

	private HttpEvent handleResponse(org.apache.http.HttpResponse response) {
		// Stays null when there is no response or no status line, and the general failure below is
		// used instead.
		HttpEvent event = null;
		if (response != null) {
			StatusLine sLine = response.getStatusLine();
			if (sLine != null) {
				PalLog.e("NetworkHttpEngine", "" + sLine.getStatusCode());
				// Only 200 succeeds; a 201 or 404, for example, becomes HTTP_ERROR_RESP_CODE_FAIL
				// with that code stored through setHttpRespCode.
				if (sLine.getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null) {
						// readData returns null if the body cannot be read, and the event is still
						// a success, carrying null data.
						byte[] byteData = readData(httpEntity);
						if (byteData != null && byteData.length > 0) {
							event = new HttpEvent(
									HttpEvent.HttpEventType.HTTP_EVENT_SUCCESS, 200,
									parseHeaders(response), byteData);
						} else {
							event = new HttpEvent(
									HttpEvent.HttpEventType.HTTP_EVENT_SUCCESS, 200,
									parseHeaders(response), byteData);
						}
					} else {
						// A 200 response with no entity yields a success event without a body.
						event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_SUCCESS,
								200, parseHeaders(response));
					}
				} else {
					event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
							HttpEvent.HttpErrorCode.HTTP_ERROR_RESP_CODE_FAIL);
					event.setHttpRespCode(sLine.getStatusCode());
				}
			}

		}
		if (event == null) {
			event = new HttpEvent(HttpEvent.HttpEventType.HTTP_EVENT_FAILED,
					HttpEvent.HttpErrorCode.HTTP_ERROR_GENERAL);
		}
		return event;
	}

	private HashMap<String, String> parseHeaders(org.apache.http.HttpResponse response) {
		HashMap<String, String> headers = null;

		Header[] httpHeaders = response.getAllHeaders();
		if (httpHeaders != null) {
			headers = new HashMap<String, String>();
			for (int i = 0; i < httpHeaders.length; i++) {
				final Header httpHeader = httpHeaders[i];
				// Each header name holds one value, so for a repeated header such as Set-Cookie
				// only the last value is kept. The map is null if getAllHeaders returns null.
				headers.put(httpHeader.getName(), httpHeader.getValue());
			}
		}

		return headers;
	}

	private byte[] readData(HttpEntity httpEntity) {
		byte[] byteData = null;
		if (httpEntity != null) {
			try {

				// Reads the whole body into memory.
				byteData = EntityUtils.toByteArray(httpEntity);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteData;
	}

	private HttpPost createPostRequest(String url, byte[] data,
			Map<String, String> formParams, Map<String, String> headParams) {
		HttpPost httpPost = new HttpPost(url);
		// Each form value is taken as a file path and sent as a multipart file part named by its
		// key.
		if (formParams != null && !formParams.isEmpty()) {
			MultipartEntity mulEntity = createMultiPartEntity(formParams);
			httpPost.setEntity(mulEntity);
		}
		// This is set after the multipart entity, so when both data and formParams are given, the
		// raw bytes replace the form. An empty array adds no body.
		if (data != null && data.length > 0) {
			ByteArrayEntity byteEntity = new ByteArrayEntity(data);
			httpPost.setEntity(byteEntity);
		}
		addHead(httpPost, headParams);
		return httpPost;
	}

	private void addHead(HttpUriRequest request, Map<String, String> headParams) {
		if (headParams != null && !headParams.isEmpty()) {
			for (Map.Entry<String, String> headParam : headParams.entrySet()) {
				request.addHeader(headParam.getKey(), headParam.getValue());
			}
		}
		// setHeader replaces any cookie header added from headParams above, so the shared session
		// value is what gets sent.
		request.setHeader("cookie", JSESSIONID);
	}

	private UrlEncodedFormEntity createUrlEncodedFormEntity(
			Map<String, String> formParams, String encode)
					throws UnsupportedEncodingException {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> formParam : formParams.entrySet()) {
			nvps.add(new BasicNameValuePair(formParam.getKey(),
					formParam.getValue()));
		}
		return new UrlEncodedFormEntity(nvps, encode);
	}

	private MultipartEntity createMultiPartEntity(
			Map<String, String> multipartdata) {
		MultipartEntity mulEntity = new MultipartEntity();
		for (Map.Entry<String, String> formData : multipartdata.entrySet()) {
			// The path is not checked here; the file is read when the entity is written during
			// execute.
			File file = new File(formData.getValue());
			mulEntity.addPart(formData.getKey(), new FileBody(file));
		}
		return mulEntity;
	}

	private String getCookieSession(org.apache.http.HttpResponse http) throws IOException {

		// Only the first Set-Cookie header is examined.
		Header[] cookis = http.getHeaders("Set-Cookie");

		if (cookis.length > 0) {
			String cookString = cookis[0].getValue();
			if (cookString != null) {
				int jSessionPos = cookString.indexOf("JSESSIONID");
				if (jSessionPos >= 0) {
					// Returns the trimmed segment that starts with JSESSIONID; for example,
					// "JSESSIONID=ab12; Path=/; HttpOnly" yields "JSESSIONID=ab12".
					String[] items = cookString.split(";");

					for (int i = 0; i < items.length; i++) {
						if (items[i].trim().startsWith("JSESSIONID")) {
							return items[i].trim();
						}
					}
				}
			}
		}

		// Returning the current value means a response without this cookie leaves the session
		// unchanged.
		return JSESSIONID;

	}

}
