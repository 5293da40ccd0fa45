// Stand-in for the old Weibo share API (com.sina.weibo.sdk.api.share, SDK 3.x; the served 11.x no longer has it).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
