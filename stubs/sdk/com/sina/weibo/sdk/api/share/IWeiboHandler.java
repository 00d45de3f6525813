// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): the receiver of the Weibo client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
