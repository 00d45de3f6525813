/*
 * Bottom comment bar with two input rows and an emoji panel. The collapsed row holds replyText and
 * the expanded row holds the editable field. Touches, the face and send buttons, and
 * setKeyboardVisible move between the rows and show or hide the soft keyboard and the panel. The
 * panel is a ViewPager of emoji grids built from FaceConversionUtil's pages, padded with a blank
 * page at each end, with one indicator dot per page. Picked emojis are appended to the field as
 * spans, and send, praise and panel toggles go to the optional listeners.
 */
package com.garritia.dwqw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.utils.FaceConversionUtil;
import com.garritia.dwqw.view.face.EmojiItem;

import java.util.ArrayList;

/**
 * 底部评论栏
 *
 */
public class BottomCommentBar extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView faceButton;
    private ImageView praiseButton;
    private TextView sendButton;
    private RelativeLayout faceView;
    private LinearLayout dotsContainer;
    private ViewPager viewPager;                                                                        //表情

    private EditText editText;
    private ImageView faceButtonTwo;
    private TextView sendButtonTwo;
    private TextView replyText;
    private LinearLayout inputLayout;
    private LinearLayout inputLayoutTwo;

    /**
     * Index into faceGroups of the grid on screen, which is the pager index minus 1 because of the
     * leading blank page; onItemClick relies on it to find the picked emoji.
     */
    private int currentPage = 0;

    private ArrayList<ImageView> dotViews;                                // 装.的View数组
    /**
     * Page list from FaceConversionUtil, read by index when the grids are built and when an emoji
     * is picked.
     */
    private ArrayList<ArrayList<EmojiItem>> faceGroups;
    /**
     * Pager pages: a blank page, one grid per emoji group, then another blank page. With 3 groups
     * that makes 5 pages, with the grids at 1 to 3.
     */
    private ArrayList<View> pageViews;
    private ViewPagerAdapter pagerAdapter;

    private Context context;
    private InputMethodManager inputMethodManager;

    /**
     * Fallback hint that setHint uses for blank input; it is still empty when the constructor
     * applies it.
     */
    public String hint = "";
    private Activity seePersonActivity;
    private Activity seeUrlActivity;
    private OnPraiseBtnClickListener praiseListener;
    private OnSendBtnClickListener sendListener;
    private OnStatusChangeBtnClickListener statusChangeListener;
    private OnStatusChangeBtnClickListener2 statusChangeListener2;
    private FaceConversionUtil.FaceClickListener faceSelectedListener;


    public BottomCommentBar(Context context) {
        this(context, null);
    }

    public BottomCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bottom_comment_bar, this);
        // 初始化控件
        faceButton = (ImageView) findViewById(R.id.IM_Face);
        faceButton.setOnClickListener(this);
        praiseButton = (ImageView) findViewById(R.id.btn_praise);
        praiseButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.btn_send_reply);
        sendButton.setOnClickListener(this);
        faceView = (RelativeLayout) findViewById(R.id.ll_facechoose);
        dotsContainer = (LinearLayout) findViewById(R.id.iv_image);
        viewPager = (ViewPager) findViewById(R.id.vp_contains);
        // 初始化布局
        replyText = (TextView) findViewById(R.id.reply_text);
        editText = (EditText) findViewById(R.id.reply_text_two);
        inputLayout = (LinearLayout) findViewById(R.id.rl_input);
        inputLayoutTwo = (LinearLayout) findViewById(R.id.rl_input_two);
        faceButtonTwo = (ImageView) findViewById(R.id.IM_Face_two);
        sendButtonTwo = (TextView) findViewById(R.id.btn_send_reply_two);
        // 设置事件监听
        faceButtonTwo.setOnClickListener(this);
        sendButtonTwo.setOnClickListener(this);
        editText.setHint(hint);
        // 文本输入框的点击事件
        replyText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the collapsed text swaps in the editable row, closes the emoji panel,
                // resets both face icons, and focuses the field with the keyboard shown.
                if (inputLayoutTwo.getVisibility() == View.GONE) {
                    inputLayout.setVisibility(View.GONE);
                    inputLayoutTwo.setVisibility(View.VISIBLE);
                }
                faceView.setVisibility(View.GONE);
                faceButton.setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                faceButtonTwo.setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                editText.requestFocus();
                inputMethodManager.restartInput(editText);
                inputMethodManager.showSoftInput(editText, 0);
                // Returning false leaves the touch to replyText's own handling.
                return false;
            }
        });

        // Same row and panel reset as for replyText, but without asking for the keyboard.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (inputLayoutTwo.getVisibility() == View.GONE) {
                    inputLayout.setVisibility(View.GONE);
                    inputLayoutTwo.setVisibility(View.VISIBLE);
                }
                faceView.setVisibility(View.GONE);
                faceButton.setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                faceButtonTwo.setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                return false;
            }
        });

        // Assigned after the touch listeners are attached; those listeners use it only when
        // touched, by which time the constructor has finished.
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        faceGroups = FaceConversionUtil.getInstance().pages;

        // faceGroups must be loaded first. initViews builds the pages before the dots and the
        // pager, because both of those use pageViews.
        initViews();
        setBottomBarEnabled(false);
    }

    private void initViews() {
        initFaceGrids();
        initDots();
        initPager();
    }

    private void initFaceGrids() {
        pageViews = new ArrayList<>();
        View nullview = new View(context);
        // 设置透明背景
        nullview.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullview);
        for (int i = 0; i < faceGroups.size(); i++) {
            GridView view = new GridView(context);
            SmileyAdapter adapter = new SmileyAdapter(context, faceGroups.get(i));
            view.setAdapter(adapter);
            view.setOnItemClickListener(this);
            // Six columns per grid; a position in a grid maps directly to an index in its group.
            view.setNumColumns(6);
            view.setHorizontalSpacing(0);
            view.setVerticalSpacing(0);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(0, 0, 0, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        View nullviewtwo = new View(context);
        // 设置透明背景
        nullviewtwo.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullviewtwo);
    }

    /**
     * Adds one 10 px dot per pager page to the dots container.
     */
    private void initDots() {
        // 添加页码圆点

        dotViews = new ArrayList<>();
        LayoutParams layoutParams;
        Log.i("test", "pageViews.size() :" + pageViews.size());
        for (int i = 0; i < pageViews.size(); i++) {

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.d1);
            layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 10;
            layoutParams.height = 10;
            dotsContainer.addView(imageView, layoutParams);
            // The dots for the two blank pages are hidden, and dot 1 starts highlighted to match
            // the pager's starting page.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }

            dotViews.add(imageView);
        }
    }

    // 填充ViewPager的数据适配器
    private void initPager() {

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Set before the page listener is attached, so opening on the first grid doesn't go
        // through onPageSelected; currentPage 0 is set by hand to match.
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a blank page gives -1 or the group count here.
                currentPage = position - 1;
                updateDots(position);
                // 首尾为空白页，选中时跳回相邻的表情页
                if (position == dotViews.size() - 1 || position == 0) {
                    // Landing on a blank page sends the pager back to the neighbouring grid: 0
                    // goes to 1 and, with 3 groups, 4 goes to 3. updateDots leaves every dot
                    // unhighlighted for position 0, so dot 1 is set here.
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        dotViews.get(1).setBackgroundResource(R.drawable.d2);

                    } else {
                        viewPager.setCurrentItem(position - 1);
                        dotViews.get(position - 1).setBackgroundResource(
                                R.drawable.d2);

                    }
                }
            }

        });
    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        // Only clears the text; the row, panel and keyboard states stay as they are.
        if (null != editText) {
            editText.clearFocus();
            editText.getText().clear();
            editText.requestLayout();
            editText.invalidate();
        }
    }

    /**
     * Any positive value expands to the editable row and shows the keyboard; zero or less
     * collapses it and hides the keyboard.
     */
    public void setKeyboardVisible(int event) {
        if (event > 0) {
            if (inputLayoutTwo.getVisibility() == View.GONE) {
                inputLayoutTwo.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
            }
            // 弹出虚拟键盘
            editText.requestFocus();
            inputMethodManager.restartInput(editText);
            inputMethodManager.showSoftInput(editText, 0);
        } else {
            if (inputLayoutTwo.getVisibility() == View.VISIBLE) {
                inputLayoutTwo.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
            }
            // 隐藏虚拟键盘
            inputMethodManager.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);
        }
    }

    public void setBottomBarEnabled(boolean enable) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The clicked position is looked up in the group for currentPage, not taken from the
        // clicked grid itself.
        EmojiItem item = faceGroups.get(currentPage).get(position);
        //按下的如果是退格键
        if (item.getResId() == R.drawable.del_btn_face_2) {
            int iCursorStart = editText.getSelectionStart();
            String strEditText = editText.getText().toString();

            // Backspace with the cursor at 0 deletes nothing.
            if (iCursorStart > 0) {

                // This takes the text from one character before the cursor to the end, so it
                // equals "]" only when the cursor sits at the end right after a "]". In that case
                // the text from the last "[" up to the cursor is removed as one unit: "ab[xy]"
                // with the cursor at 6 becomes "ab".
                String faceText = strEditText.substring(iCursorStart - 1);
                if ("]".equals(faceText)) {
                    int iTextEnd = strEditText.lastIndexOf("[");
                    if (iTextEnd >= 0) {
                        editText.getText().delete(iTextEnd, iCursorStart);
                        return;
                    }
                }
                // Otherwise the one character before the cursor is removed, and control falls
                // through to the append check below.
                editText.getText().delete(iCursorStart - 1, iCursorStart);
            }
        }

        // The listener is told of the pick before the span is added.
        if (!TextUtils.isEmpty(item.getCharacter())) {

            if (faceSelectedListener != null) {
                faceSelectedListener.onFaceClick(item);
            }

            SpannableString spannableString = FaceConversionUtil.getInstance().createEmojiSpan(getContext(), item.getResId(),
                    item.getCharacter(), editText);
            // append adds the span at the end of the text, wherever the cursor is.
            editText.append(spannableString);
        }
    }

    /**
     * Highlights the dot at the given pager index and resets the others from index 1 up; dot 0 is
     * never changed.
     */
    public void updateDots(int pCurrentSel) {
        for (int i = 1; i < dotViews.size(); i++) {
            if (pCurrentSel == i) {
                dotViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                dotViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }

    }

    public EditText getEditText() {
        return editText;
    }

    public OnPraiseBtnClickListener getOnPraiseBtnClickListener() {
        return praiseListener;
    }

    public OnSendBtnClickListener getOnSendBtnClickListener() {
        return sendListener;
    }

    public OnStatusChangeBtnClickListener getOnStatusChangeBtnClickListener() {
        return statusChangeListener;
    }

    public OnStatusChangeBtnClickListener2 getOnStatusChangeBtnClickListener2() {
        return statusChangeListener2;
    }

    public Activity getSeePersonAct() {
        return seePersonActivity;
    }

    public Activity getSeeUrlAct() {
        return seeUrlActivity;
    }

    public String getText() {
        return editText != null ? editText.getText().toString() : "";
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.IM_Face || v.getId() == R.id.IM_Face_two) {
            // Opening the panel hides the keyboard, pauses 300 ms, swaps both face icons to the
            // keyboard icon and calls statusChangeListener. Closing it restores the icons, toggles
            // the keyboard back, focuses the field and calls statusChangeListener2.
            if (faceView.getVisibility() != View.VISIBLE) {
                inputMethodManager.hideSoftInputFromWindow(
                        editText.getWindowToken(), 0);
                try {
                    // An interrupt ends the pause early and is only printed.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                faceButton
                        .setBackgroundResource(R.drawable.comment_keyboard_bottom);
                faceButtonTwo
                        .setBackgroundResource(R.drawable.comment_keyboard_bottom);
                faceView.setVisibility(View.VISIBLE);
                if (statusChangeListener != null) {
                    statusChangeListener.onClick(v);
                }

            } else {
                faceButton
                        .setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                faceButtonTwo
                        .setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                faceView.setVisibility(View.GONE);
                //自动弹出软键盘
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                editText.requestFocus();

                if (statusChangeListener2 != null) {
                    statusChangeListener2.onClick(v);
                }
            }

            // In both cases the expanded row is shown afterwards.
            if (inputLayoutTwo.getVisibility() == View.GONE) {
                inputLayoutTwo.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_send_reply || v.getId() == R.id.btn_send_reply_two) {
            //点击发布或者回复按钮，让输入法消失
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            // Send closes the panel and collapses to the first row before notifying. It leaves the
            // text in place so the listener can read it with getText; clearInput empties it.
            if (faceView.getVisibility() == View.VISIBLE) {
                faceView.setVisibility(View.GONE);
                faceButton.setBackgroundResource(R.drawable.media_detail_input_bottom_face);
                faceButtonTwo.setBackgroundResource(R.drawable.media_detail_input_bottom_face);
            }
            if (inputLayout.getVisibility() == View.GONE) {
                inputLayout.setVisibility(View.VISIBLE);
                inputLayoutTwo.setVisibility(View.GONE);
            }
            if (sendListener != null) {
                sendListener.onClick(v);
            }
        } else if (v.getId() == R.id.btn_praise) {//赞
            if (praiseListener != null) {
                praiseListener.onClick(v);
            }
        }
    }

    /**
     * Swapping the field keeps the constructor's touch setup on the old view, while hint, text,
     * emoji and keyboard calls go to the new one.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Blank input, as StringUtils judges it, falls back to the public hint field.
     */
    public void setHint(String hint) {
        if (null != editText) {
            if (StringUtils.isNotBlank(hint)) {
                editText.setHint(hint);
            } else {
                editText.setHint(this.hint);
            }
        }
    }

    public void setOnPraiseBtnClickListener(OnPraiseBtnClickListener listener) {
        this.praiseListener = listener;
    }

    public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
        this.sendListener = listener;
    }

    public void setOnStatusChangeBtnClickListener(OnStatusChangeBtnClickListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnStatusChangeBtnClickListener2(OnStatusChangeBtnClickListener2 listener) {
        this.statusChangeListener2 = listener;
    }

    public void setSeePersonAct(Activity activity) {
        this.seePersonActivity = activity;
    }

    public void setSeeUrlAct(Activity activity) {
        this.seeUrlActivity = activity;
    }

    /**
     * Moves the cursor to the end of non-empty text so typing continues after it.
     */
    public void setText(CharSequence text) {
        if (null != editText) {
            editText.setText(text);
            if (!TextUtils.isEmpty(text)) {
                editText.setSelection(text.length());
            }
        }
    }

    public RelativeLayout getfaceview() {
        return faceView;
    }

    /**
     * Replacing the panel makes every later show or hide in this class act on the new view.
     */
    public void setfaceview(RelativeLayout faceView) {
        this.faceView = faceView;
    }

    /**
     * Each listener slot has its own interface with the same single onClick method.
     */
    public interface OnPraiseBtnClickListener {
        @Instrumented
        public void onClick(View v);
    }

    public interface OnSendBtnClickListener {
        @Instrumented
        public void onClick(View v);
    }

    public interface OnStatusChangeBtnClickListener {
        @Instrumented
        public void onClick(View v);
    }

    public interface OnStatusChangeBtnClickListener2 {
        @Instrumented
        public void onClick(View v);
    }
}
