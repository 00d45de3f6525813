// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk): makes the share handle. No Weibo client can be reached here, so a
// share request is answered as the client answers a share sent: the calling activity is started again (single top, so
// it gets the Intent in onNewIntent) with a response whose errCode is 0 (sent), which handleWeiboResponse hands to the
// app's handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    private static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";
    private static final int ERR_OK = 0;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                Intent answer = new Intent(activity, activity.getClass());
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                answer.putExtra(EXTRA_ERRCODE, ERR_OK);
                answer.putExtra(EXTRA_TRANSACTION, request.transaction);
                activity.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                response.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
