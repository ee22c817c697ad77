// Stand-in for the WeChat SDK's WXAPIFactory (outside sharing service): its API registers with nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// No WeChat app on this host: nothing takes the request.
				return false;
			}
		};
	}
}
