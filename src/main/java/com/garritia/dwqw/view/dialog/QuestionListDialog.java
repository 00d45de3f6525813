/*
 * Full-screen dialog that lists chat-room questions taken from EMMessage objects, showing each as
 * a sender name followed by either text or a playable voice bar. The constructor builds the window
 * and the list. showQuestions replaces the adapter contents and shows the dialog with an entry
 * animation when it is not already showing. dismiss starts an exit animation whose end listener
 * performs the real dismiss, and it also stops voice playback.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.garritia.baseframe.view.normalview.TopicTaskVoiceView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;

import java.util.List;

public class QuestionListDialog extends Dialog {
    private Context context;
    private Animation inAnim;
    private Animation outAnim;
    private View rootView;
    private View maskView;
    /**
     * Created in initView and refilled by showQuestions; QuestionViewHolder renders each message
     * it holds.
     */
    private QuestionAdapter questionAdapter;

    /**
     * The exit listener is attached once here, so each dismiss call only starts the animation. The
     * context must be a FragmentActivity, because initView casts it to read the display size.
     */
    public QuestionListDialog(Context context) {
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                QuestionListDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * The flags and the no-title feature are set before setContentView, as Android requires, and
     * the window is then sized to the full display.
     */
    private void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.live_qeustion_list, null);
        setContentView(rootView);

        Display d = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        getWindow().setAttributes(lp);

        maskView = findViewById(R.id.view);
        // Any touch on the surrounding area starts the animated dismiss, and returning false lets
        // the event carry on.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        ListView lv = (ListView)findViewById(R.id.list_funitem);
        questionAdapter = new QuestionAdapter(getContext());
        lv.setAdapter(questionAdapter);
    }

    /**
     * Clears the adapter and then adds every message. The dialog is shown and animated in only
     * when it is not already showing, so repeated calls just refresh the rows.
     */
    public void showQuestions(List<EMMessage> questions) {
        questionAdapter.clear();
        questionAdapter.addAll(questions);
        if(!isShowing()) {
            show();
            rootView.startAnimation(inAnim);
        }
        questionAdapter.notifyDataSetChanged();
    }


    @Override
    public void dismiss() {
        // The real dismiss happens in the exit animation listener set in the constructor.
        rootView.startAnimation(outAnim);
        // Calls the static stopPlay on TopicTaskVoiceView as soon as closing starts, not after the
        // animation.
        TopicTaskVoiceView.stopPlay();
    }

    private class QuestionAdapter extends ArrayAdapter<EMMessage> {
        public QuestionAdapter(Context context) {
            // Resource id -1 is passed because getView inflates its own row layout and never uses
            // the adapter's default one.
            super(context, -1);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the holder stored in the tag, then binds the message at
            // this position using the dialog's context.
            QuestionViewHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_question_item, null);
                holder = new QuestionViewHolder();
                holder.contentView = (TextView)convertView.findViewById(R.id.live_question_name);
                holder.voiceBar = (TopicTaskVoiceView)convertView.findViewById(R.id.audio_bar);
                convertView.setTag(holder);
            } else {
                holder = (QuestionViewHolder)convertView.getTag();
            }
            holder.bind(getItem(position), context, position);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }
    }


    public static class QuestionViewHolder {
        private TextView contentView;
        private TopicTaskVoiceView voiceBar;

        /**
         * Only CMD messages are rendered; for any other type the recycled row keeps whatever
         * content it showed before.
         */
        public void bind(EMMessage emMessage, Context context, int position) {
            if(emMessage.getType() == EMMessage.Type.CMD) {
                String questionContent = emMessage.getStringAttribute("question_content", "");
                String voiceUrl = emMessage.getStringAttribute("voiceUrl", "");
                String voiceT = emMessage.getStringAttribute("duration", "");
                String name = emMessage.getStringAttribute("nickName", "");
                // When the nickName attribute is missing, the nick from EaseUserUtils for the
                // sender id is used instead.
                if(TextUtils.isEmpty(name)) {
                    name = EaseUserUtils.getUserInfo(emMessage.getFrom()).getNick();
                }
                // Names longer than five characters keep their first five characters plus
                // text_max_end; for example, a seven-character name is cut to five characters
                // followed by that suffix.
                if(name.length() > 5) {
                    name =  name.substring(0, 5) + context.getString(R.string.text_max_end);
                }
                // Text questions hide the voice bar and show the content in white after the name,
                // rendered through Html.fromHtml.
                if(!TextUtils.isEmpty(questionContent)) {
                    voiceBar.setVisibility(View.GONE);
                    contentView.setText(Html.fromHtml(name + ": " + "<font color='#ffffff'>" + emMessage.getStringAttribute("question_content", "") + "</font>"));
                } else {
                    contentView.setText(name + ": ");
                    // Voice URLs that do not start with http get fileUrl prefixed. The duration
                    // must be a numeric string, because Long.valueOf throws on the empty default.
                    if (voiceUrl.startsWith("http")) {
                        voiceBar.setAudioInfo(voiceUrl, Long.valueOf(voiceT), context);
                    } else {
                        voiceUrl = ApiEndpoints.fileUrl + voiceUrl;
                        voiceBar.setAudioInfo(voiceUrl, Long.valueOf(voiceT), context);
                    }
                    voiceBar.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
