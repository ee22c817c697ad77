// Stand-in for the WeChat SDK's IWXAPI (outside sharing service).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands a request to the WeChat app; false when it can't be reached. */
	boolean sendReq(BaseReq req);
}
