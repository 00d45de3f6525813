/*
 * Builds a settings row from the user_setting_item layout: an optional left icon, a label, an
 * optional edit box, a right icon, a switch, a count badge, a right avatar with a check mark and a
 * divider. Constructors that receive XML attributes read them first through initAttrs, then
 * initView inflates the layout once, applies those values and routes ripple completion to the
 * listener. Callers adjust parts afterwards through the getters and setters, with setMessageCount
 * and setNewVersion sharing one badge.
 */
package com.garritia.dwqw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritia.baseframe.view.materialview.RippleView;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.SlideSwitch;
import com.garritia.dwqw.R;

public class UserSettingItem extends LinearLayout {
    /**
     * Guards initView so the layout is inflated and bound at most once.
     */
    private boolean initialized;

    private RippleView rippleContainer;
    private ImageView firstIcon;
    /**
     * Receives this view's id when a ripple finishes; while null, taps report nothing.
     */
    private ItemClickListener clickListener;

    /**
     * 0 hides the left icon.
     */
    private int iconResId;

    private String secondText;
    private TextView secondTextView;


    private EditText editText;
    private String hintText;

    private ImageView rightIcon;
    private View divider;

    private SlideSwitch slideSwitch;


    private TextView msgCountView;

    private TextView versionView;

    private boolean editable;
    /**
     * These flags and maxLength are set only in initAttrs and read only in initView, so they shape
     * the row once at creation.
     */
    private boolean rightIconVisible;
    private boolean dividerVisible;
    private boolean editTextVisible;
    private boolean slideSwitchVisible;
    private int maxLength;


    private RelativeLayout avatarLayout;
    private ImageView userAvatarCheck;
    private RoundedImageView rightAvatar;   // 右边的大头像
    private boolean rightAvatarVisible = false;   // 右边大头像是否显示

    /**
     * Divider side margins in pixels; any nonzero value also shows the divider even when
     * dividerVisible is false.
     */
    private float horizontalMargin;
    /**
     * Right padding of the edit box in pixels, truncated to an int when applied.
     */
    private float editPaddingRight = 0;

    public interface ItemClickListener {
        void onItemClicked(int id);
    }

    /**
     * No attributes are read here, so initView runs with the fields' Java defaults.
     */
    public UserSettingItem(Context context) {
        super(context);
        initView();
    }

    /**
     * Attributes must be read before initView, which applies them while inflating.
     */
    public UserSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public UserSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserSettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs);
        initView();
    }

    private void initView() {
        if (!initialized) {
            initialized = true;
            // Inflating with this row as root attaches the layout's views directly beneath it.
            LayoutInflater mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = mInflater.inflate(R.layout.user_setting_item, this);
            rippleContainer = (RippleView) rootView.findViewById(R.id.ripple_container);
            firstIcon = (ImageView) rootView.findViewById(R.id.iv_first);
            secondTextView = (TextView) rootView.findViewById(R.id.tv_second);
            editText = (EditText) rootView.findViewById(R.id.et_content);
            rightIcon = (ImageView) rootView.findViewById(R.id.tv_right);
            divider = rootView.findViewById(R.id.division_view);
            slideSwitch = (SlideSwitch) rootView.findViewById(R.id.slide_switch);
            msgCountView = (TextView) rootView.findViewById(R.id.msg_count);
            versionView = (TextView) rootView.findViewById(R.id.version_num);
            avatarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_avatar);
            rightAvatar = (RoundedImageView) rootView.findViewById(R.id.right_avatar);
            userAvatarCheck = (ImageView) rootView.findViewById(R.id.user_avatar_check);


            if (iconResId == 0) {
                firstIcon.setVisibility(GONE);
            } else {
                firstIcon.setImageResource(iconResId);
                firstIcon.setVisibility(VISIBLE);
            }

            secondTextView.setText(secondText);

            // INVISIBLE rather than GONE keeps the right icon's space in the row.
            rightIcon.setVisibility(rightIconVisible ? VISIBLE : INVISIBLE);
            divider.setVisibility(dividerVisible ? VISIBLE : GONE);
            slideSwitch.setVisibility(slideSwitchVisible ? VISIBLE : GONE);
            editText.setHint(hintText);
            editText.setVisibility(editTextVisible ? VISIBLE : GONE);

            editText.setPadding(0, 0, (int) editPaddingRight, 0);

            //设置编辑框可以输入的最大长度
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);

            rightAvatar.setVisibility(rightAvatarVisible ? VISIBLE : GONE);

            // A non-editable box loses focusability and its background so it reads as plain text.
            // Both branches drop any focus taken during inflation.
            // Disabled and not clickable, it leaves a tap over it to the row.
            if (!editable) {
                editText.clearFocus();
                editText.setFocusable(false);
                editText.setEnabled(false);
                editText.setClickable(false);
                editText.setLongClickable(false);
                editText.setBackgroundResource(0);
            } else {
                editText.clearFocus();
            }

            if (horizontalMargin != 0) {
                // The cast needs the divider's parent to give it LinearLayout params; a 12.6 px
                // margin rounds to 13 px on each side.
                LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
                layoutParams.leftMargin = Math.round(horizontalMargin);
                layoutParams.rightMargin = Math.round(horizontalMargin);
                divider.setLayoutParams(layoutParams);
                divider.setVisibility(VISIBLE);
            }

            // The listener is read only when a ripple completes, so one set after inflation still
            // takes effect; it gets this row's view id, letting one listener serve several rows.
            rippleContainer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    if (clickListener != null) {
                        clickListener.onItemClicked(getId());
                    }
                }
            });
        }
    }

    private void initAttrs(AttributeSet attrs) {
        // Values are read by their position in the SettingItem styleable array, and each second
        // argument is the fallback for an unset attribute: the right icon shows, the box stays
        // editable, the edit box, switch and avatar stay hidden, and maxLength falls back to 15.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
        try {
            iconResId = a.getResourceId(0, 0);
            secondText = a.getString(1);
            editTextVisible = a.getBoolean(5, false);
            rightIconVisible = a.getBoolean(3, true);
            dividerVisible = a.getBoolean(4, false);
            hintText = a.getString(6);
            editable = a.getBoolean(10, true);
            slideSwitchVisible = a.getBoolean(11, false);
            rightAvatarVisible = a.getBoolean(12, false);
            horizontalMargin = a.getDimension(13, 0);
            editPaddingRight = a.getDimension(14, 0);
            maxLength = a.getInteger(8, 15);
        } finally {
            // recycle hands the TypedArray back for reuse; nothing may read it afterwards.
            a.recycle();
        }
    }

    public EditText getEditTextView() {
        return editText;
    }

    public ImageView getIvfirst() {
        return firstIcon;
    }

    public TextView getMsgCountView() {
        return msgCountView;
    }

    public RoundedImageView getRoundAvatar(){
        return rightAvatar;
    }

    public SlideSwitch getSlide_switch() {
        return slideSwitch;
    }

    public TextView getVersionView() {
        return versionView;
    }

    /**
     * 设置选中图标是否显示
     */
    public void setCheckIconVisiable(boolean isCheck) {
        userAvatarCheck.setVisibility(isCheck ? VISIBLE : GONE);
    }

    /**
     * Example: 5 shows 5, 100 or more shows 99+, and 0 or a negative count hides the badge.
     */
    public void setMessageCount(int messageCount) {
        if (messageCount > 0) {
            if (messageCount < 100) {
                msgCountView.setText(messageCount + "");
            } else {
                msgCountView.setText("99+");
            }
            // The background is set on every call because setNewVersion puts a different one on
            // the same badge.
            msgCountView.setBackgroundResource(R.drawable.msg_count_bg);
            msgCountView.setVisibility(VISIBLE);
        } else {
            msgCountView.setVisibility(GONE);
        }
    }

    /**
     * Shares the badge with setMessageCount; an empty or null string hides it.
     */
    public void setNewVersion(String newVersion) {
        if (!TextUtils.isEmpty(newVersion)) {
            msgCountView.setText(newVersion);
            msgCountView.setBackgroundResource(R.drawable.msg_version_bg);
            msgCountView.setVisibility(VISIBLE);
        } else {
            msgCountView.setVisibility(GONE);
        }
    }

    public void setSecondText(String secondText) {
        if (secondTextView != null) {
            secondTextView.setText(secondText);
        }

    }

    /**
     * Replaces any earlier listener; null turns click reports off.
     */
    public void setUserInfoItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
