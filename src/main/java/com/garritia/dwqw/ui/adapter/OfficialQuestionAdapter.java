/*
 * Shows a paged list of official questions; each row has law tags, a time, the content, either an
 * embedded list of live entries or an empty placeholder, and a same-question button.
 * createItemViewHolder inflates one row layout into a QuestionViewHolder, and bindItemViewHolder
 * hands that holder the Issue at its position. Tapping the content opens the detail screen.
 * Tapping the same-question button sends users without a session to login, shows a notice if the
 * issue is already marked, or calls markSameQuestion and, on success, updates the Issue and the
 * button text in place. Every holder shares the adapter's context for inflation, resources,
 * dialogs and starting activities.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Issue;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.QuestionDetailActy;
import com.garritia.dwqw.utils.ActionCallback;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.TagViewFactory;
import com.garritia.dwqw.view.FullyLinearLayoutManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class OfficialQuestionAdapter extends BaseLoadMoreAdapter<Issue, RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, resolve colors, build tag views and dialogs, and start every activity
     * this adapter opens.
     */
    private Context context;

    public OfficialQuestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is ignored and every holder is a
        // QuestionViewHolder, which the cast in bindItemViewHolder relies on.
        View view = LayoutInflater.from(context).inflate(R.layout.item_offical_question,parent,false);
        return new QuestionViewHolder(view);
    }

    /**
     * The dialog's shape depends on button2Text: empty or null gives a single-button dialog
     * labelled button1Text, and any other value gives two buttons. The first button only dismisses
     * the dialog. The second also calls markFirstAskSame on the application before dismissing.
     * Every caller here passes a non-empty second label, so the two-button form is the one shown.
     */
    private void showDialog(Context context, String message, String button1Text, final String button2Text){
        final CenterDialog currentDialog;
        if(TextUtils.isEmpty(button2Text)){
            currentDialog = new CenterDialog(context, null, message, CenterDialog.MODE.SINGLE_OK);
            currentDialog.setBtn1Text(button1Text);
        }else{
            currentDialog = new CenterDialog(context, null, message);
            currentDialog.setBtn1Text(button1Text);
            currentDialog.setBtn2Text(button2Text);
        }
        currentDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                currentDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // In the single-button form button2Text is empty, so a click here does nothing
                // there.
                if(!TextUtils.isEmpty(button2Text)) {
                    BaseApplication.getApp().markFirstAskSame();
                    currentDialog.dismiss();
                }
            }
        });
        currentDialog.show();
    }

    /**
     * Adds one tag view per comma-separated entry and passes each entry's index to the factory;
     * for example "a,b" gives two tags with indexes 0 and 1. An empty or null string hides the
     * layout with INVISIBLE, so the layout still keeps its space.
     */
    private void showLawTags(FlowLayout tagLayout, String lawTags){
        if(TextUtils.isEmpty(lawTags)){
            tagLayout.setVisibility(View.INVISIBLE);
        }else{
            tagLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so the old tags must be removed before new ones are added, or
            // a reused row would also show the previous issue's tags.
            tagLayout.removeAllViews();
            String[] tags = lawTags.split(",");
            if(tags.length > 0){
                for(int i = 0; i < tags.length; i++){
                    tagLayout.addView(TagViewFactory.createTag(context, tags[i], i));
                }
            }else{
                // String.split drops trailing empty strings, so a value made only of commas, such
                // as ",,", yields a zero-length array and the raw string becomes a single tag.
                tagLayout.addView(TagViewFactory.createTag(context, lawTags, 0));
            }
        }
    }

    /**
     * Holds the views of one question row. bind resets every value and listener each time because
     * the holder is reused for other issues.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout avatarContainer;
        private RoundedImageView avatarImage;
        private ImageView checkImage;
        private TextView nameText;
        private FlowLayout tagLayout;
        private TextView timeText;
        private TextView contentText;
        private RecyclerView liveRecycler;
        /**
         * A new adapter is created on every bind, so this field only keeps the one for the issue
         * currently shown.
         */
        private LiveListAdapter liveAdapter;
        private FrameLayout rightArea;
        private LinearLayout leftView;
        private TextView sameQuestionText;
        private LinearLayout emptyImageLayout;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews(){
            avatarContainer = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            checkImage = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            tagLayout = (FlowLayout) itemView.findViewById(R.id.fl_specialty);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
            liveRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            rightArea = (FrameLayout) itemView.findViewById(R.id.right_area);
            leftView = (LinearLayout) itemView.findViewById(R.id.left_view);
            sameQuestionText = (TextView) itemView.findViewById(R.id.ask_same_tv);
            emptyImageLayout = (LinearLayout) itemView.findViewById(R.id.null_img_ll);
        }

        private void bind(int position, final Issue issue){
            contentText.setText(issue.getContent());
            timeText.setText(DateUtils.formatTime(issue.getCreated()));
            showLawTags(tagLayout, issue.getLawTag());

            // When there are entries, the nested list gets a new layout manager and adapter. When
            // there are none, the list is hidden with GONE and the placeholder is shown instead.
            if(issue.getLiveList().size() > 0){
                liveRecycler.setVisibility(View.VISIBLE);
                emptyImageLayout.setVisibility(View.GONE);
                liveAdapter = new LiveListAdapter(context, issue.getLiveList());
                liveRecycler.setLayoutManager(new FullyLinearLayoutManager(context));
                liveRecycler.setAdapter(liveAdapter);
            }else{
                liveRecycler.setVisibility(View.GONE);
                emptyImageLayout.setVisibility(View.VISIBLE);
            }

            // A count of 0 shows the bare label, and any other count is appended to it; for
            // example 3 gives the label followed by 3. Both branches apply the same background and
            // color.
            if(issue.getSameQuestion() == 0){
                sameQuestionText.setBackgroundResource(R.drawable.ask_same_selected);
                sameQuestionText.setTextColor(context.getResources().getColor(R.color.app_base));
                sameQuestionText.setText("同问");
            }else {
                sameQuestionText.setBackgroundResource(R.drawable.ask_same_selected);
                sameQuestionText.setTextColor(context.getResources().getColor(R.color.app_base));
                sameQuestionText.setText("同问" + issue.getSameQuestion());
            }
            sameQuestionText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // With no current user the tap only opens login, so nothing is sent and the
                    // count is unchanged.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        context.startActivity(new Intent(context, LoginActy.class));
                    } else {
                        // A value of 1 means this user already marked the issue, so only a notice
                        // dialog is shown and no request is sent.
                        if (issue.getIsSameQuestion() == 1) {
                            showDialog(context, "您已点击过同问了", "我知道了", "不再提示");
                        } else {
                            markSameQuestion(issue.getIssueId(), new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    // The count and flag are changed on the bound Issue itself, so
                                    // a later rebind of this row shows the new value and a second
                                    // tap takes the already-marked branch. For example, a count of
                                    // 3 becomes 4 and the button then reads the label followed by
                                    // 4.
                                    issue.setSameQuestion(issue.getSameQuestion() + 1);
                                    issue.setIsSameQuestion(1);
                                    sameQuestionText.setBackgroundResource(R.drawable.ask_same_selected);
                                    sameQuestionText.setTextColor(context.getResources().getColor(R.color.app_base));
                                    sameQuestionText.setText("同问" + issue.getSameQuestion());
                                    // The confirmation dialog appears only while the application
                                    // reports a first same-question, and its second button calls
                                    // markFirstAskSame.
                                    if (BaseApplication.getApp().isFirstAskSame()) {
                                        showDialog(context, "同问成功，律师解答时会第一时间通知您", "我知道了", "不再提示");
                                    }
                                }
                            });
                        }
                    }
                }
            });

            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openQuestionDetail(issue.getIssueId());
                }
            });
        }
    }

    /**
     * Sends a GET with the issue id and the current user id as strings. callback.onComplete runs
     * only for a non-null successful response, so in any other case the caller's local count stays
     * as it was.
     */
    public void markSameQuestion(long issueId, final ActionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("issueId", issueId + "");
        params.put("userId", AppSessionManager.getInstance().getCurrentUserId() + "");
        RequestHelper.getWithParams(ApiEndpoints.sameQuestionUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * The click is recorded before the activity starts. The detail screen receives the issue id
     * and isOffList set to 1.
     */
    private void openQuestionDetail(int issueId){
        ClickEventTracker.trackClick(context, 107);
        Intent intent = new Intent(context, QuestionDetailActy.class);
        intent.putExtra("issueId", issueId);
        intent.putExtra("isOffList", 1);
        context.startActivity(intent);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder only returns QuestionViewHolder instances.
        // The Issue comes from getItem at the same position.
        final QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
        questionViewHolder.bind(position, getItem(position));
    }
}
