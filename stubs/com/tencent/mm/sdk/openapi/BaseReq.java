// Stand-in for the WeChat SDK's BaseReq (outside sharing service): a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
