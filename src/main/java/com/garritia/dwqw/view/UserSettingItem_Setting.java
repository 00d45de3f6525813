/*
 * Builds a settings row from the user_setting_item_setting layout: a left icon, a coloured label,
 * an edit box with its own size, colour, hint and length cap, a right icon, a switch, a count
 * badge, a right avatar and a divider. Every constructor reads attributes through initAttrs before
 * initView inflates the layout once, applies them and passes ripple completion to the listener
 * with this view's id. Code can later swap the left icon, and setMessageCount and setNewVersion
 * share one badge.
 */
package com.garritia.dwqw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.view.materialview.RippleView;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.baseframe.view.normalview.SlideSwitch;
import com.garritia.dwqw.R;

public class UserSettingItem_Setting extends LinearLayout {

    /**
     * Guards initView against a second inflation.
     */
    private boolean initialized;

    private RippleView rippleContainer;
    private ImageView firstIcon;
    private TextView secondTextView;
    /**
     * Public, so callers can reach the version label directly as well as through getVersionView.
     */
    public TextView versionView;

    /**
     * ARGB label colour from attributes, black when unset.
     */
    private int secondTextColor;

    private EditText editText;

    private ImageView rightIcon;

    private View divider;

    private SlideSwitch slideSwitch;

    private RoundedImageView rightAvatar;

    private TextView msgCountView;

    private int iconResId;

    private String secondText;

    private String hintText;

    /**
     * Applied with setTextSize, which reads the number as scaled pixels; 15 when unset.
     */
    private int editTextSize;

    /**
     * Falls back to the light_black_transparent colour resource.
     */
    private int editTextColor;

    private boolean editable;

    private boolean rightIconVisible;

    private boolean dividerVisible;

    private boolean editTextVisible;

    private boolean slideSwitchVisible;

    private boolean rightAvatarVisible;

    /**
     * Character cap for the edit box, enforced by a length filter; 15 when unset.
     */
    private int maxLength;

    /**
     * Divider side margin in pixels; any nonzero value also forces the divider visible.
     */
    private float horizontalMargin;

    /**
     * Read only when a ripple completes, so it may be set after inflation.
     */
    private ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClicked(int id);
    }

    public UserSettingItem_Setting(Context context) {
        super(context);
        // Without attributes, initAttrs still applies the default size, colours and maxLength.
        initAttrs(null);
        initView();
    }

    public UserSettingItem_Setting(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public UserSettingItem_Setting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public UserSettingItem_Setting(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs);
        initView();
    }

    private void initView() {
        if (!initialized) {
            initialized = true;
            LayoutInflater mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = mInflater.inflate(R.layout.user_setting_item_setting, this);
            rippleContainer = (RippleView) rootView.findViewById(R.id.ripple_container);
            firstIcon = (ImageView) rootView.findViewById(R.id.iv_first);
            secondTextView = (TextView) rootView.findViewById(R.id.tv_second);
            editText = (EditText) rootView.findViewById(R.id.et_content);
            rightIcon = (ImageView) rootView.findViewById(R.id.tv_right);
            divider = rootView.findViewById(R.id.division_view);
            slideSwitch = (SlideSwitch) rootView.findViewById(R.id.slide_switch);
            msgCountView = (TextView) rootView.findViewById(R.id.msg_count);
            versionView = (TextView) rootView.findViewById(R.id.version_num);
            rightAvatar = (RoundedImageView) rootView.findViewById(R.id.right_avatar);

            if (iconResId == 0) {
                firstIcon.setVisibility(GONE);
            } else {
                firstIcon.setImageResource(iconResId);
                firstIcon.setVisibility(VISIBLE);
            }
            // A missing text attribute gives null, which leaves the label empty.
            secondTextView.setText(secondText);
            secondTextView.setTextColor(secondTextColor);
            // INVISIBLE keeps the right icon's space, while the other optional parts use GONE and
            // collapse.
            rightIcon.setVisibility(rightIconVisible ? VISIBLE : INVISIBLE);
            divider.setVisibility(dividerVisible ? VISIBLE : GONE);
            slideSwitch.setVisibility(slideSwitchVisible ? VISIBLE : GONE);
            editText.setHint(hintText);
            editText.setTextSize(editTextSize);
            //设置编辑框可以输入的最大长度
            InputFilter[] filters = {new InputFilter.LengthFilter( maxLength )};
            // Example: with the default cap of 15, typed or pasted text beyond 15 characters is
            // cut off.
            editText.setFilters(filters);
            editText.setTextColor(editTextColor);
            editText.setVisibility(editTextVisible ? VISIBLE : GONE);

            rightAvatar.setVisibility(rightAvatarVisible ? VISIBLE : GONE);

            // A non-editable box loses focusability and its background. Both branches clear any
            // focus taken during inflation.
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
                // The cast needs the divider's parent to give it LinearLayout params; a 12.4 px
                // margin rounds to 12 px on each side.
                LayoutParams layoutParams = (LayoutParams) divider.getLayoutParams();
                layoutParams.leftMargin = Math.round(horizontalMargin);
                layoutParams.rightMargin = Math.round(horizontalMargin);
                divider.setLayoutParams(layoutParams);
                divider.setVisibility(VISIBLE);
            }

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
        // Reads by position in the SettingItem styleable array; each second argument is the value
        // used when that attribute is unset, so the right icon shows and the box stays editable
        // unless turned off.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
        try {
            iconResId = a.getResourceId(0, 0);
            secondText = a.getString(1);
            secondTextColor = a.getColor(2, ContextCompat.getColor(getContext(),R.color.black));
            editTextVisible = a.getBoolean(5, false);
            rightIconVisible = a.getBoolean(3, true);
            dividerVisible = a.getBoolean(4, false);
            hintText = a.getString(6);
            editTextSize = a.getInteger(7, 15);
            maxLength = a.getInteger(8, 15);
            editTextColor = a.getColor(9, ContextCompat.getColor(getContext(), R.color.light_black_transparent));
            editable = a.getBoolean(10, true);
            slideSwitchVisible = a.getBoolean(11, false);
            rightAvatarVisible = a.getBoolean(12, false);
            horizontalMargin = a.getDimension(13, 0);
        } finally {
            // Recycling returns the array for reuse; no reads may follow.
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

    public RippleView getRipple_container() {
        return rippleContainer;
    }

    public RoundedImageView getRoundAvatar() {
        return rightAvatar;
    }

    public TextView getSecondText() {
        return secondTextView;
    }

    public SlideSwitch getSlide_switch() {
        return slideSwitch;
    }

    public TextView getVersionView() {
        return versionView;
    }

    /**
     * Same rule as initView: 0 hides the left icon, any other id shows it.
     */
    public void setLeftImage(int resId){
        if (resId == 0) {
            firstIcon.setVisibility(GONE);
        } else {
            firstIcon.setImageResource(resId);
            firstIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Example: 42 shows 42, 150 shows 99+, and 0 or less hides the badge. No background is set
     * here, so the badge keeps the one from the layout or from an earlier setNewVersion.
     */
    public void setMessageCount(int messageCount) {
        if (messageCount > 0) {
            if (messageCount < 100) {
                LogUtils.info("huanxing", "setMessageCount==" + messageCount);
                msgCountView.setText(messageCount + "");
                LogUtils.info("huanxing", "setMessageCount1==" + messageCount);
            } else {
                msgCountView.setText("99+");
            }
            msgCountView.setVisibility(VISIBLE);
        } else {
            msgCountView.setVisibility(GONE);
        }
    }

    /**
     * An empty or null version hides the shared badge; otherwise the text shows on the version
     * background.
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

    /**
     * Replaces any earlier listener; null turns click reports off.
     */
    public void setUserInfoItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
