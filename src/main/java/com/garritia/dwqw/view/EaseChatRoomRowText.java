/*
 * Renders one live-stream chat-room message as a list row, choosing its text and colours from the
 * message's "type" string attribute. The base row class drives the sequence: the layout is
 * inflated, the views are looked up into fields, and then onSetUpView resolves the sender and
 * hands off to buildMessageText, which calls getShareText for share types. The hosting Context
 * must be a LiveMemberActy or a LiveHostActy, because both the click handler and the plain-text
 * branch cast to one of these to reach the live info and the user card.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.ui.acty.LiveHostActy;
import com.garritia.dwqw.ui.acty.LiveMemberActy;

public class EaseChatRoomRowText extends EaseChatRow{

    private TextView contentText;
    /**
     * Hidden on every setup; the nickname is written as a prefix inside contentText instead.
     */
    private TextView nickText;
    private LinearLayout messageLayout;

    public EaseChatRoomRowText(Context context, EMMessage message, int position,
                               BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Inflates with this row as the parent, so onFindViewById can then locate the child views
        // on the row itself.
        inflater.inflate(R.layout.ease_chatroom_row_message, this);
    }

    @Override
    protected void onFindViewById() {
        messageLayout = (LinearLayout) findViewById(R.id.ll_message);
        nickText = (TextView) findViewById(R.id.tv_chatnick);
        contentText = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {

        final EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
        // When the profile has no usable id (empty or "0"), the message sender id is used, so the
        // later Long.parseLong calls have an id to parse.
        if (TextUtils.isEmpty(user.getuId())||"0".equals(user.getuId())){
            user.setuId(message.getFrom());
        }
        LogUtils.info("huanxing","user.getuId()=="+user.getuId());
        nickText.setVisibility(GONE);
        buildMessageText(user);
        // Rows of type "3" get no click listener; every other type, including rows hidden by the
        // default branch, opens the sender's user card on tap.
        if (!"3".equals(message.getStringAttribute("type", "0"))){
            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LogUtils.info("huanxing","id===="+user.getuId());
                    User usr = new User();
                    // The card needs a numeric id, so the string uId resolved above is parsed to a
                    // long.
                    usr.setuId(Long.parseLong(user.getuId()));
                    // 用户信息
                    if (context instanceof LiveMemberActy){
                    ((LiveMemberActy)context).showUserCard(v, usr);
                    }else{
                    ((LiveHostActy)context).showUserCard(v, usr);
                    }
                }
            });
        }
    }

    /**
     * Only type "0" appends to the returned builder; the other branches set contentText directly
     * and leave it empty. onSetUpView ignores the return value.
     */
    private CharSequence buildMessageText(EaseUser user) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String nick;
        LogUtils.info("huanxing","user.getuId()=="+user.getuId());
        // Falls back to a formatted default name built from the sender id when there is no
        // nickname.
        if (user != null && user.getNick() != null) {
            nick = user.getNick();
        } else {
            nick = context.getString(R.string.default_nickname, message.getFrom());
        }
        String type = message.getStringAttribute("type", "0");
        // Visibility is reset here on each setup because the default branch hides these views.
        messageLayout.setVisibility(VISIBLE);
        contentText.setVisibility(VISIBLE);
        switch (type){
            case "0":
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                CharSequence smiledText = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
                // Reads the current live details from whichever activity hosts the row.
                Live liveInfo = null;
                if (context instanceof LiveMemberActy){
                    liveInfo =((LiveMemberActy)context).liveInfo;
                }else{
                    liveInfo =((LiveHostActy)context).live;
                }
                LogUtils.info("huanxing","liveInfo=="+liveInfo);
                // The span ranges below are measured against this raw "nick: message" string.
                String text = nick+": "+txtBody.getMessage();
                SpannableString spannableString = new SpannableString(TextUtils.concat(nick + ": ", smiledText));
                spannableString.setSpan(spannableString,0,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colours the "nick: " prefix, which spans nick.length()+2 characters, for example
                // 0..5 for "Ann". The publisher gets the system colour, the advisoring user gets
                // the asker colour, and everyone else gets blue.
                if (liveInfo != null && user.getuId()!= null && liveInfo.getPublisherId()==Long.parseLong(user.getuId())){
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.live_chat_row_system)),0,nick.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    if (liveInfo != null && liveInfo.getAdvisoringId()==Long.parseLong(user.getuId())){
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.asker_owner_color)),0,nick.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.center_blue)),0,nick.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Colours the message body from the end of the prefix to the end of the text. The
                // advisoring user's body uses the asker colour, and all other bodies use white.
                if (liveInfo != null && liveInfo.getAdvisoringId()==Long.parseLong(user.getuId())){
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.asker_owner_color)),nick.length()+2,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {

                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),nick.length()+2,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                sb.append(spannableString);
                contentText.setText(sb);
                break;
            case "1":
                // Like notices show the whole line in the system colour: the nickname followed by
                // the like suffix.
                contentText.setTextColor(getResources().getColor(R.color.live_chat_row_system));
                contentText.setText(nick + context.getString(R.string.live_msg_like));
                break;
            // Type "2" keeps the row visible but sets no text here.
            case "2":
                break;
            case "5":
                contentText.setTextColor(getResources().getColor(R.color.live_chat_row_system));
                contentText.setText(nick + context.getString(R.string.live_msg_focus));
                break;
            case "4":
                contentText.setTextColor(getResources().getColor(R.color.live_chat_row_system));
                contentText.setText(nick + context.getString(R.string.live_msg_enter));
                break;
            case "-1":
                contentText.setTextColor(getResources().getColor(R.color.live_chat_row_system));
                // The leave notice is shown without the nickname.
                contentText.setText(context.getString(R.string.live_msg_leave));
                break;
            // Share notices (types 6 to 9) append a type-specific suffix from getShareText to the
            // nickname.
            case "6":
            case "7":
            case "8":
            case "9":
                nickText.setVisibility(View.GONE);
                contentText.setTextColor(getResources().getColor(R.color.live_chat_row_system));
                contentText.setText(nick + getShareText(message.getStringAttribute("type", "0")));
                break;
            // Unknown types collapse the whole row.
            default:
                messageLayout.setVisibility(GONE);
                nickText.setVisibility(GONE);
                contentText.setVisibility(GONE);
                break;
        }
        return sb;
    }



    @Override
    protected void onBubbleClick() {
    }

    @Override
    protected void onUpdateView() {
        // Any update refreshes the entire adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void setUpBaseView() {
    }

    /**
     * Maps share types "6" to "9" to their string resources. Any other type returns the empty
     * string held in stringBuilder, which leaves just the nickname.
     */
    public String getShareText(String type) {
        String stringBuilder = "";
        switch (type) {
            case "6":
                return context.getString(R.string.live_msg_share1);
            case "7":
                return context.getString(R.string.live_msg_share2);
            case "8":
                return context.getString(R.string.live_msg_share3);
            case "9":
                return context.getString(R.string.live_msg_share4);
            default:
                return stringBuilder;
        }
    }
}
