// Stand-in for the old Weibo share API (com.sina.weibo.sdk.api.share, SDK 3.x; the served 11.x no longer has it).
// The app only keeps a field of this type; it calls nothing on it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
