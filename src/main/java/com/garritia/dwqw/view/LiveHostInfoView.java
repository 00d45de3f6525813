/*
 * Shows a host's profile card for a User and routes its clicks to a single callback. bind fills
 * the avatar, name, tags, counters, company and location, and decides which buttons show. The
 * avatar, focus, private-letter, close, report and person-page views all send clicks through this
 * view's onClick to the HostClickListener given to the constructor. A constructor isWho value of 1
 * hides the private-letter and person-page buttons. setLiveHoster must be called before bind,
 * because bind reads that flag to decide the report icon's visibility.
 */
package com.garritia.dwqw.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.utils.AppHelper;

public class LiveHostInfoView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private User user;
	/**
	 * Holds the focus state last passed to bind; updateFocusButton keeps it in step with the focus
	 * button's label.
	 */
	private boolean focused;
	private RoundedImageView avatarView;
	private ImageView avatarCheckIcon;
	private TextView nameView;
	private TextView specialtyView;
	private TextView focusButton;
	private ImageView closeIcon;
	private TextView consultTimeView;
	private TextView liveTimesView;
	private TextView consultTimesView;
	private TextView fansView;
	private TextView companyView;
	private TextView locationView;

	public interface HostClickListener {
		@Instrumented
		void onClick(View v);
	}

	private HostClickListener listener;
	private TextView privateLetterButton;
	private TextView personPageButton;
	private ImageView reportIcon;
	private TextView starView;
	/**
	 * Read only inside bind, so changing it after bind has no visible effect until bind runs
	 * again.
	 */
	private boolean liveHoster = false;

	/**
	 * The constructor's isWho value: 1 hides the private-letter and person-page buttons, and any
	 * other value shows them.
	 */
	private int type;

	/**
	 * listener must be non-null, because onClick forwards to it without a check.
	 */
	public LiveHostInfoView(Context context, int isWho, HostClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.type = isWho;
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's views directly under this
		// RelativeLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.live_host_info, this);
		focusButton = (TextView) view.findViewById(R.id.focus_btn);
		privateLetterButton = (TextView) view.findViewById(R.id.pri_letter_btn);
		avatarView = (RoundedImageView) view.findViewById(R.id.avatar);
		avatarCheckIcon = (ImageView) view.findViewById(R.id.user_avatar_check);
		nameView = (TextView) view.findViewById(R.id.user_name);
		specialtyView = (TextView) view.findViewById(R.id.specialty);
		closeIcon = (ImageView) view.findViewById(R.id.close_iv);
		starView = (TextView) view.findViewById(R.id.star_tv);
		reportIcon = (ImageView) view.findViewById(R.id.report);
		consultTimeView = (TextView) view.findViewById(R.id.consult_total_time);
		liveTimesView = (TextView) view.findViewById(R.id.live_totle_times);
		consultTimesView = (TextView) view.findViewById(R.id.consult_totle_times);
		fansView = (TextView) view.findViewById(R.id.fans);
		specialtyView = (TextView) view.findViewById(R.id.specialty);
		companyView = (TextView) view.findViewById(R.id.company);
		locationView = (TextView) view.findViewById(R.id.location);
		personPageButton = (TextView) view.findViewById(R.id.person_page_btn);
		if(type == 1) {
			privateLetterButton.setVisibility(GONE);
			personPageButton.setVisibility(GONE);
		} else {
			privateLetterButton.setVisibility(VISIBLE);
			personPageButton.setVisibility(VISIBLE);
		}
		// All six views share this one handler, so the HostClickListener must tell them apart by
		// view id.
		avatarView.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		privateLetterButton.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		reportIcon.setOnClickListener(this);
		personPageButton.setOnClickListener(this);
	}

	private void updateFocusButton(boolean focused) {
		this.focused = focused;
		focusButton.setText(focused ? context.getString(R.string.isfocus) : context.getString(R.string.focus));
	}

	/**
	 * user must be non-null; every field is read from it without checks.
	 */
	public void bind(User user, boolean isFocused) {
		this.user = user;
		this.focused = isFocused;
		AppHelper.loadContextImageCroppedSized(context,avatarView,user.getAvatarThubmnail(),user.getGender(),user.getVerifiedStatus());
		nameView.setText(user.getNickName());
		if (TextUtils.isEmpty(user.getLawyerTags())) {
			specialtyView.setVisibility(GONE);
		} else {
			// Tags arrive comma-separated, so "a,b" is shown as "a b".
			specialtyView.setText(user.getLawyerTags().replace(",", " "));
			specialtyView.setVisibility(VISIBLE);
		}
		fansView.setText(user.getFansNum() + "人");
		// Only verified status 2 shows the check badge; every other value hides it.
		if (user.getVerifiedStatus() == 2) {
			avatarCheckIcon.setVisibility(VISIBLE);
		} else {
			avatarCheckIcon.setVisibility(GONE);
		}
		// Integer division truncates, so a duration of 150 shows as 2 before the unit suffix.
		consultTimeView.setText(String.valueOf(user.getConsultDuration()/60) + "分钟");
		liveTimesView.setText(String.valueOf(user.getLiveNum()) + "次");
		consultTimesView.setText(String.valueOf(user.getInteractionNum()) + "次");
		companyView.setText(user.getCompany());
		locationView.setText(user.getLocation());
		starView.setText(String.valueOf(user.getStar()));
		if (liveHoster) {
			reportIcon.setVisibility(VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the layout, unlike GONE.
			reportIcon.setVisibility(INVISIBLE);
		}
		updateFocusButton(focused);

		// When viewing your own profile, the focus and private-letter buttons are hidden.
		if(AppSessionManager.getInstance().getCurrentUser() != null && user.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
			focusButton.setVisibility(GONE);
			privateLetterButton.setVisibility(GONE);
		} else {
			// This branch re-applies the type rule from initViews, because an earlier bind for the
			// own profile may have hidden the private-letter button.
			focusButton.setVisibility(VISIBLE);
			if(type == 1) {
				privateLetterButton.setVisibility(GONE);
			} else {
				privateLetterButton.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Every registered view ends up here, and the view itself is passed on so the listener can
		// check its id.
		listener.onClick(v);
	}

	public void setLiveHoster(boolean isLiveHost) {
		this.liveHoster = isLiveHost;
	}
}
