/*
 * Runs one POST request off the UI thread and hands the parsed JSON reply to a UICallBack on the
 * UI thread. execute() leads to doInBackground and getData, which retries up to REQUEST_TIME
 * times, posts the Base64-encoded requestJson with timestamp and sign headers, reads the whole
 * reply, Base64-decodes it and parses a JSONObject. onPostExecute passes that object, or null, to
 * the callback unless cancel() has cleared it. isok is kept per instance, so a second getData call
 * on a task that already succeeded skips the loop and returns null.
 */
package com.zalvilio.xjmusic.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RequestTask extends AsyncTask{
	
	/**
	 * Upper bound on attempts; a value of 0 or less sends nothing and getData returns null.
	 */
	private int REQUEST_TIME = 5;//请求执行次数
	/**
	 * Used as both connect and read timeout; the three-argument constructor keeps 10000, the
	 * four-argument one sets 60000.
	 */
	private int TIME_OUT = 10000;//超时时间(毫秒)
	private String requestUrl;//请求url
	private String requestJson;//请求数据
	private UICallBack uicallback;//请求数据回调
	/**
	 * Set only after a reply has been read completely; it ends the retry loop.
	 */
	private boolean isok = false;//请求是否成功标志
	
	/**
	 * 有请求参数,需经过base64编码
	 * @param requestTime
	 * @param requestUrl
	 * @param requestJson
	 * @param uicallback
	 */
	public RequestTask(int requestTime,String requestUrl, String requestJson, UICallBack uicallback) {
		this.uicallback = uicallback;
		this.requestJson = requestJson;
		this.requestUrl = requestUrl;
		// The four-argument constructor also raises the timeout to 60 seconds.
		this.REQUEST_TIME = requestTime;
		this.TIME_OUT = 60000;
	}
	
	/**
	 * Keeps the defaults of 5 attempts and 10000 ms.
	 */
	public RequestTask(String requestUrl,String requestJson,UICallBack uicallback){
		this.uicallback = uicallback;
		this.requestJson = requestJson;
		this.requestUrl = requestUrl;
	}
	
	/**
	 * Blocking, so it must not run on the UI thread. It returns null when requestUrl is null or
	 * empty, when every attempt fails, when the reply is empty, or when decoding or parsing fails.
	 */
	public JSONObject getData(){
		
		JSONObject jsonobject = null;
		
		if(requestUrl != null && !"".equals(requestUrl)){
			
			Log.i("RequestTask","requestURL="+requestUrl);
			
			int tries = 0;
			StringBuilder result = null ;
			BufferedReader br = null;
			while (isok == false && tries < REQUEST_TIME) {
				
				tries++;
				DefaultHttpClient httpclient = null;
				try {
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
					HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
					// A fresh client is made for each attempt and shut down in the finally block.
					httpclient = new DefaultHttpClient(httpParameters);
					HttpPost httppost = new HttpPost(com.zalvilio.xjmusic.util.URL.host(requestUrl));
					// A null requestJson throws here; the catch below counts it as a failed
					// attempt.
					String requsestBase = new String(Base64.encode(requestJson
							.getBytes("UTF-8")));
					StringEntity se = new StringEntity(requsestBase, "UTF-8");
					httppost.setEntity(se);
					
					
					// 签名 = Base64(MD5(时间戳 + 约定串))
					long timestamp = System.currentTimeMillis();
					String constants = "SIGN_SALT_PLACEHOLDER";
					String sign = "";
					try{
						MessageDigest md = MessageDigest.getInstance("MD5");
						// The MD5 input is the decimal timestamp followed by the constant, encoded
						// with the platform charset; the same timestamp is sent in its own header
						// so the receiver can check the sign.
						String signString = new StringBuilder().append(timestamp).append(constants).toString();
						sign = new String(Base64.encode(md.digest(signString.getBytes())));
					}catch(NoSuchAlgorithmException e){
						// A missing MD5 digest ends getData at once with null, with no further
						// attempts; the finally block still shuts the client down.
						return null;
					}
					
					httppost.addHeader("timestamp", String.valueOf(timestamp));
					httppost.addHeader("sign", sign);
					HttpEntity he = httpclient.execute(httppost).getEntity();
					br = new BufferedReader(new InputStreamReader(
							he.getContent(), "UTF-8"));
					result = new StringBuilder(30000);
					char[] buffer = new char[1024 * 5];
					while (true) {
						// read returns -1 at end of stream, which ends the loop.
						int len = br.read(buffer, 0, buffer.length);
						if (len > 0) {
							result.append(buffer, 0, len);
							Log.i("RequestTask", "result.length="+result.length());
						} else
							break;
					}

					br.close();
					br = null;
					isok = true;

				} catch (Exception e) {
					// Any failure, such as a timeout, I/O error or encoding error, is only logged;
					// isok stays false and the next attempt starts immediately, with no delay.
					e.printStackTrace();
				}finally{
					if(br != null){						
						try {
							br.close();
							br = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}
			}
			
			if (isok == true && result != null
					&& !"".equals(result.toString())) {
				try {
					Log.i("RequestTask", "result1="+result.toString());
					// The reply body is itself Base64 text and is decoded with the platform
					// default charset.
					String decoded = new String(Base64.decode(result.toString().getBytes()));
					Log.i("RequestTask", "result2="+decoded);
					jsonobject = new JSONObject(decoded);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Log.i("RequestTask", "result=null");
			}
		}
		
		return jsonobject;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.getData();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(uicallback!=null){
			uicallback.callBack(result);
		}
	}
	
	/**
	 * Does not stop the request; it only drops the callback so onPostExecute skips it.
	 */
	public void cancel(){
		uicallback = null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
