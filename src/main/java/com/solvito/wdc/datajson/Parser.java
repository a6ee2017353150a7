/*
 * Sends HTTP POST requests through the shared client from CustomerHttpClient and parses each
 * response body into a JSONObject, returning null on any failure. getParam builds optional query
 * fragments for the URLs that callers assemble. Each instance wraps one JSONObject so that callers
 * can read string fields leniently.
 */
package com.solvito.wdc.datajson;

import com.solvito.wdc.utils.Logger;
import com.solvito.wdc.utils.UtilService;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	private JSONObject jsonObject;

	/**
	 * Returns "" for null, the literal "null" or an empty value, and otherwise "&key=value"
	 * without encoding. For example, ("cityId","12") gives "&cityId=12".
	 */
	public static String getParam(String key, String value) {
		if (value == null || value.equals("null") || value.equals("")) {
			return "";
		} else {
			return "&" + key + "=" + value;
		}
	}

	public Parser(JSONObject jsonObject) {
		super();
		this.jsonObject = jsonObject;
	}

	/**
	 * isNull is true for both an absent key and a JSON null, and either case yields "". Other
	 * values come back trimmed, with numbers converted to text by getString.
	 */
	public String getJsonValue(String key) {
		try {
			if (!jsonObject.isNull(key)) {
				return jsonObject.getString(key).trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static JSONObject getJSONObject(String url) {
		url = UtilService.checkUri(url);
		Logger.debug(url);
		BufferedReader in = null;
		try {
			HttpPost httppost = new HttpPost(url);
			HttpClient httpClient = CustomerHttpClient.getHttpClient();
			HttpResponse httpResponse;
			try {
				// On any exception the shared client is destroyed and the same request is retried
				// once on a new one. A second failure falls to the outer catches and returns null.
				httpResponse = httpClient.execute(httppost);
			} catch (Exception e) {
				// Retry once with a fresh client
				Logger.debug("连接丢失一次");
				CustomerHttpClient.destroy();
				httpResponse = CustomerHttpClient.getHttpClient().execute(httppost);
			}
			// Only status 200 produces a result; any other status aborts the request and reaches
			// the final null. The body is decoded as UTF-8, and a body that is not a JSON object
			// throws JSONException, which also leads to null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				JSONObject json = new JSONObject(EntityUtils.toString(entity, "utf-8"));
				entity.consumeContent();
				httppost.abort();
				return json;
			} else {
				httppost.abort();
				Logger.debug("请求失败");
			}
		} catch (SocketTimeoutException e) {
			Logger.debug(url + "【读取出现超时异常】" + url, e);
			return null;
		} catch (Exception e) {
			Logger.debug(url + "【读取出现异常】" + url, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.debug("【关闭读写流出现异常】" + url);
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
