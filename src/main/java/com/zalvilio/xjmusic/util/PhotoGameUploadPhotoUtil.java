/*
 * An AsyncTask that posts an image file and a Base64-encoded user name as multipart form data,
 * then Base64-decodes the response body and parses it into a JSONObject. onPreExecute optionally
 * shows a non-cancelable progress dialog. doInBackground runs getData on the worker thread.
 * onPostExecute dismisses the dialog and passes the result, a JSONObject or null, to the callback
 * and to messageHandler. Every failure inside getData yields null rather than an exception.
 */
package com.zalvilio.xjmusic.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilio.xjmusic.http.Base64;
import com.zalvilio.xjmusic.http.JSONCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 上传照片异步请求类
 */
public class PhotoGameUploadPhotoUtil extends AsyncTask {
	private String tag = "RequestDataTask-->";

	private ProgressDialog progressDlg;
	private String requestURL;
	private JSONCallBack callback;
	private Context context;
	private Handler messageHandler;
	/**
	 * Set once a response body has been fully read; it ends the retry loop and allows parsing.
	 * Because it is a field, a second getData call on the same instance skips the loop and returns
	 * null, since result stays null.
	 */
	private boolean isok = false;
	private boolean iSTips = true;
	/** Used for both the connect and read timeouts, in milliseconds. */
	private final int TIMEOUT = 30000;
	/**
	 * Bounds the retry loop together with the early return below.
	 */
	private final int REQUEST_TIME = 3;
	private String userName;
	private File imgFile;
	public static final int UPLOAD_PHOTOS = 0;//上传图片方法
	public static final int UPLOAD_PERSON_ICON_AND_NAME = 1;//上传头像或用户名方法
	private int uploadType;
	/**
	 * 构造方法
	 * @param context
	 * @param requestURL 接口地址
	 * @param userName 用户名
	 * @param imgFile 上传的图片
	 * @param iSTips 是否显示进度框
	 * @param callback 返回上传图片接口的json对象
	 */
	public PhotoGameUploadPhotoUtil(Context context, String requestURL, String userName, File imgFile, boolean iSTips, JSONCallBack callback) {
		this.context = context;
		this.userName = userName;
		this.imgFile = imgFile;
		this.callback = callback;
		this.iSTips = iSTips;
		this.requestURL = requestURL;
	}

	public Object getData() {
		// An empty user name or URL returns null without making any request.
		if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(requestURL)){
			int connTimeout = TIMEOUT;
			int soTimeout = TIMEOUT;
			int connCount = 0;
			StringBuffer result = null;
			BufferedReader br = null;
			// connCount starts at 0, and the loop returns null once it reaches REQUEST_TIME - 1 =
			// 2. So at most two HTTP attempts are made.
			while (!isok && connCount < REQUEST_TIME) {
				if (connCount == (REQUEST_TIME - 1)) {
					if (this.progressDlg != null)
						this.progressDlg.dismiss();
					return null;
				}
				DefaultHttpClient client = null;
				try {
					HttpParams httpParameters = new BasicHttpParams();  
					HttpConnectionParams.setConnectionTimeout(httpParameters, connTimeout);  
					HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
					
					client = new DefaultHttpClient(httpParameters);
					final HttpPost post = new HttpPost(URL.host(requestURL));
					// For any other upload type the POST is sent with no entity.
					if(uploadType == UPLOAD_PHOTOS){
						MultipartEntity reqEntity = new MultipartEntity();
						Log.i("luohf", "requestURL="+requestURL+", imgFile="+imgFile.getAbsolutePath()+", userName="+userName);
						FileBody file = new FileBody(imgFile);
						reqEntity.addPart("imgFile", file);
						//通过reqEntity.addPart("字段名称", "字段内容");上传字符串对像.
						StringBody userNameSB = new StringBody(new String(Base64.encode(userName.getBytes("UTF-8"))));
						reqEntity.addPart("userName", userNameSB);
						post.setEntity(reqEntity);
					}
					
					Log.e("luohf", "开始上传照片");
					final HttpResponse resp = client.execute(post);
					final HttpEntity httpEntity = resp.getEntity();
					Log.i(tag, "HttpEntity--->" + httpEntity);
					// 开始读取返回结果
					String line;
					// readLine strips line breaks, so the body's lines are joined with no
					// separator before decoding.
					br = new BufferedReader(new InputStreamReader(httpEntity.getContent(), "UTF-8"));
					result = new StringBuffer();
					while ((line = br.readLine()) != null) {
						result.append(line);
					}
					br.close();
					// Nulling br after closing it keeps the finally block from closing it a second
					// time.
					br = null;
					isok = true;
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
							br = null;
						} catch (final IOException e) {
							e.printStackTrace();
						}
					}
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					// The counter is incremented in finally, so successful and failed attempts
					// both count.
					connCount++;
				}
			}
			
			String resulttamp = null;
			if (!isok || "".equals(result) || result == null) {
				return null;
			} else {
				JSONObject json = null;
				try {
					// If decoding fails or the text is not valid JSON, json stays null and the
					// caller receives null.
					resulttamp = new String(Base64.decode(result.toString().getBytes("UTF-8")));
					Log.i("luohf", "resulttamp="+resulttamp);
					json = new JSONObject(resulttamp);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		// progressDlg exists only when iSTips was true in onPreExecute, which matches this check.
		if (this.iSTips)
			this.progressDlg.dismiss();
		try {
			// A null result throws here; the exception is caught, so null only prints a stack
			// trace and is still delivered.
			Log.e("luohf","result = "+ result.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (this.callback != null) {
			this.callback.callBack(result);
		}
		if (this.messageHandler != null) {
			Message msg = new Message();
			msg.obj = result;
			// what is 1 for every outcome, null included, so receivers must inspect obj.
			msg.what = 1;
			this.messageHandler.sendMessage(msg); 	
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.iSTips) {
			this.progressDlg = new ProgressDialog(context);
			this.progressDlg.setMessage("يوللىنىۋاتىدۇ");
			this.progressDlg.setCancelable(false);
			this.progressDlg.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
        // The execute params are ignored; all inputs come from the constructor.
        return getData();
	}
}
