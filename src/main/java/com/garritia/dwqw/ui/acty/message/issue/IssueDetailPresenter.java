/*
 * Drives an issue-detail screen: it sends requests through RequestHelper, passes the results to an
 * IssueDetailView, and opens three dialogs whose choices go back to that view or into further
 * requests. Building the presenter at once starts two loads, the earnest-money description and the
 * structured config list, so the view must be ready for callbacks as soon as the presenter exists.
 * Text and voice answers both go through the private sendAnswer and differ only in answerType and
 * which fields are filled. The two dialog fields persist between calls, so later calls reuse or
 * replace them.
 */
package com.garritia.dwqw.ui.acty.message.issue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.BottomDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.CheckEarnestInfo;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.bean.IssueDetailInfo;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.StructuredConfig;
import com.garritia.dwqw.bean.StructuredConfigBase;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.dwqw.view.dialog.RechargeDialog;
import com.garritia.dwqw.view.dialog.VoiceQuestionDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueDetailPresenter extends BasePresenter {

    /**
     * Receives every request result and every dialog choice this presenter produces.
     */
    private IssueDetailView view;

    /**
     * Used for toasts, string resources and building the dialogs.
     */
    private Context context;

    private Activity activity;


    /**
     * Created on the first showAnswerInput call and reused afterwards, so its send listener is
     * attached only once.
     */
    private RechargeDialog inputDialog;

    /**
     * Replaced with a new instance whenever showAudioRecorder finds it absent or not showing.
     */
    private VoiceQuestionDialog audioDialog;


    public IssueDetailPresenter(IssueDetailView view, Context context, Activity act) {
        this.view = view;
        this.context = context;
        this.activity = act;
        // Starts two requests right away, and their responses can reach the view as soon as the
        // network answers.
        init();
    }

    /**
     * 提交答案
     */
    private void sendAnswer(int issueId, int answerType, String content, String audioUrl, String audioDuration) {
        // With no signed-in user nothing is sent, and the caller gets no callback or toast.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("issueId", issueId + "");
            map.put("answerUId", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            // Callers in this class pass 1 for typed text and 2 for a recorded voice reply,
            // filling content or the audio fields to match.
            map.put("answerType", String.valueOf(answerType));
            map.put("content", content + "");
            map.put("audioUrl", audioUrl);
            map.put("audioDuration", audioDuration);

            RequestHelper.getWithParams(ApiEndpoints.answerIssueUrl, map, new ResponseCallback<AbsResponse<String>>() {

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(context, e.getMessage());
                }

                @Override
                public void onResponse(AbsResponse<String> response) {
                    // onAnswerSent fires only when the call succeeds and carries data; an
                    // unsuccessful response is dropped without a toast.
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            view.onAnswerSent();
                        }
                    }
                }

            });
        }
    }

    private void init() {
        loadEarnestMoneyDescription();
        loadStructuredConfig();
    }

    /**
     * 获取结构化配置列表
     */
    private void loadStructuredConfig() {
        // Posts with no form parameters at all.
        RequestHelper.postForm(ApiEndpoints.structuredConfigListAllUrl, (Map<String, String>) null, new ResponseCallback<AbsResponse<StructuredConfigBase>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(AbsResponse<StructuredConfigBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    StructuredConfigBase data = response.getData();
                    List<StructuredConfig> structuredConfig = data.getStructuredConfigList();
                    // A null or empty list is ignored without telling the view or the user, while
                    // an unsuccessful response or missing data shows a toast instead.
                    if (data.getStructuredConfigList() != null && data.getStructuredConfigList().size() > 0) {
                        view.onStructuredConfigLoaded(structuredConfig);
                    }
                } else {
                    ToastUtils2.showToast(context, "服务器开小差");
                }
            }

        });
    }


    /**
     * 获取定金介绍
     */
    public void loadEarnestMoneyDescription() {
        Map<String, String> map = new HashMap<>();
        // Requests a single program key; each returned entry becomes one numbered line of the
        // description.
        map.put("program", "earnestMoneyDescription");
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, map, new ResponseCallback<AbsResponse<SystemConfigList>>() {

            // Failures are swallowed, so the view never receives a description in that case.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        if (response.getData().getSystemConfigList() != null) {
                            String description = "";
                            // Entries are numbered from 1 and joined with newlines, so the values
                            // "A" and "B" give "1.A\n2.B"; an empty list still passes "" to the
                            // view.
                            for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                                if (i == 0) {
                                    description = (i + 1) + "." + response.getData().getSystemConfigList().get(i).getProgramValue();
                                } else {
                                    description += "\n" + (i + 1) + "." + response.getData().getSystemConfigList().get(i).getProgramValue();
                                }
                            }
                            view.onDescriptionLoaded(description);
                        }
                    }
                }
            }

        });
    }

    /**
     * 获得咨询信息
     */
    public void loadIssueDetail(int issueId) {
        Map<String, String> map = new HashMap<>();
        // A caller with no session is sent as uId "0", so the detail can still load.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            map.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        } else {
            map.put("uId", "0");
        }
        map.put("issueId", String.valueOf(issueId));
        // The issue id is used twice: it is formatted into the URL and repeated as a form field.
        RequestHelper.postForm(String.format(ApiEndpoints.issueBaseUrl, String.valueOf(issueId)), map, new ResponseCallback<AbsResponse<IssueDetailInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(AbsResponse<IssueDetailInfo> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        IssueDetailInfo issueDetailInfo = response.getData();
                        // Only the consult part of the response is forwarded; the other fields of
                        // IssueDetailInfo are not read here.
                        if (issueDetailInfo.getConsult() != null) {
                            view.onConsultLoaded(issueDetailInfo.getConsult());
                        }
                    }
                }
            }

        });
    }

    /**
     * 显示删除对话框
     */
    public void showDeleteVideoDialog(final int issueId, final int videoId) {
        // The sheet has a single item, so only position 0 can be chosen, and the view carries out
        // the deletion itself.
        String[] items = new String[]{context.getResources().getString(R.string.delete_video_begin)};
        new BottomDialog(context, items, new BottomDialog.onPositionClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        view.onVideoDelete(issueId, videoId);
                        break;
                }
            }
        }, true).show();
    }

    /**
     * 提交文字答案
     */
    public void sendTextAnswer(int issueId, EditText text) {
        sendAnswer(issueId, 1, text.getText().toString(), "", "");
        // The field is cleared as soon as the request is queued, before the server replies, so the
        // typed text is gone even if sending fails.
        text.setText("");
    }

    /**
     * 检查是否能回答这个问题
     */
    public void checkIssueCanAnswer(int issueId, final Issue issue) {
        // With no signed-in user there is no request and no callback.
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
            map.put("issueId", "" + issueId);

            RequestHelper.postForm(ApiEndpoints.checkCanAnswerUrl, map, new ResponseCallback<AbsResponse<MessageBase>>() {

                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(AbsResponse<MessageBase> response) {
                    if (response != null && response.isSuccess()) {
                        if (response.getData() != null) {
                            MessageBase messageBase = response.getData();
                            int issueCanAnswer = messageBase.getIssueCanAnswer();
                            // The raw flag is handed over together with the caller's Issue,
                            // leaving the view to decide what the value means.
                            view.onIssueAnswerable(issueCanAnswer, issue);
                        }
                    }
                }

            });
        }
    }

    /**
     * 调用接口提交播放记录
     */
    public void submitMediaView(final Media media) {
        HashMap<String, String> map = new HashMap<>();
        // Only the media's avId is reported.
        map.put("avId", "" + media.getAvId());

        RequestHelper.getWithParams(ApiEndpoints.audiovisualPlaybackUrl, map, new ResponseCallback<AbsResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess()) {
                    // Fires on any successful response, even one without data, and passes back the
                    // same Media the caller supplied.
                    view.onMediaViewed(media);
                }
            }

        });
    }

    /**
     * 展示金额输入框
     */
    public void showAnswerInput() {
        if (inputDialog == null) {
            inputDialog = new RechargeDialog(context, "");
            inputDialog.setOnSendListener(new RechargeDialog.OnSendListener() {
                @Override
                public void onSend(final String amount) {
                    // parseInt throws NumberFormatException for input that is not a plain integer;
                    // the view receives the amount in the units the user entered, before any
                    // scaling.
                    view.onEarnestAmountSelected(Integer.parseInt(amount));
                }
            });
        }
        inputDialog.show();
        // The keyboard is raised right after showing, so the amount field is ready for typing.
        inputDialog.showKeyboard();
    }

    /**
     * 获取文件描述
     */
    public void loadDocumentsDescription(final int issueId) {
        // Sent with no program key, so the wanted entry is picked out of the returned list
        // locally.
        HashMap<String, String> map = new HashMap<>();

        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, map, new ResponseCallback<AbsResponse<SystemConfigList>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        if (response.getData().getSystemConfigList() != null) {
                            String description = "";
                            for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                                // Only entries keyed messageDetailsDocuments are kept; if several
                                // match the last one wins, and if none match the view gets "".
                                if (response.getData().getSystemConfigList().get(i).getProgram().equals("messageDetailsDocuments")) {
                                    description = response.getData().getSystemConfigList().get(i).getProgramValue();
                                }
                            }
                            view.onDocumentsLoaded(description, issueId);
                        }
                    }
                }
            }

        });
    }


    /**
     * 提交定金
     */
    public void submitEarnestMoney(int issueId, int earnestMoneyAmount) {
        Map<String, String> params = new HashMap<>();
        // The current user is read without a null check, so this must only be called while a user
        // is signed in.
        params.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        params.put("issueId", "" + issueId);
        // The amount is multiplied by 100 before sending, so 5 goes out as "500".
        params.put("earnestMoneyAmount", String.valueOf(earnestMoneyAmount * 100));

        RequestHelper.getWithParams(ApiEndpoints.updateFreeIssueToPayUrl, params, new ResponseCallback<AbsResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(context, e.getMessage());
                view.onPayFailed();
            }

            @Override
            public void onResponse(AbsResponse<String> response) {
                // Transport errors, unsuccessful responses and dataless responses all end in
                // onPayFailed, so each request gives the view exactly one outcome.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    view.onEarnestPaid();
                } else {
                    view.onPayFailed();
                }
            }
        });
    }


    /**
     * 打开语音录制工具
     */
    public void showAudioRecorder(final int issueId) {
        // A visible dialog is dismissed; otherwise a new dialog is built whose listener posts a
        // voice answer (answerType 2) for this issueId.
        if (audioDialog != null && audioDialog.isShowing()) {
            audioDialog.dismiss();
        } else {
            audioDialog = new VoiceQuestionDialog(context, new VoiceQuestionDialog.SubmitListener() {
                @Override
                public void onVoiceSent(String audioUrl, String audioDuration) {
                    sendAnswer(issueId, 2, "", audioUrl, audioDuration);
                }
            });
            audioDialog.setExitToLive(false);
        }
        // Runs in both branches, including right after a dismissal.
        audioDialog.showWithAnimation(false);
        // The listener is replaced on every call, and its body does nothing.
        audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 检验定金是否足够
     */
    public void checkEarnestMoney(final int earnestMoneyAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
        // Uses the same ×100 scaling, so 3 becomes "300", while both callbacks carry the unscaled
        // amount.
        params.put("amount", (earnestMoneyAmount * 100) + "");

        RequestHelper.postForm(ApiEndpoints.earnestMoneyMessageUrl, params, new ResponseCallback<AbsResponse<CheckEarnestInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                // Transport errors report failure with the original amount, but an unsuccessful
                // response produces no callback at all.
                view.onEarnestCheckFailed(earnestMoneyAmount);
            }

            @Override
            public void onResponse(AbsResponse<CheckEarnestInfo> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        CheckEarnestInfo data = response.getData();
                        view.onEarnestChecked(earnestMoneyAmount, data);
                    }
                }
            }

        });
    }
}
