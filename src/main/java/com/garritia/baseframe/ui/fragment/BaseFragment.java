/*
 * Inflates the layout a subclass names, then passes the inflated root to the subclass's initViews
 * once the host activity is created. It keeps a reference to the host when the host is a
 * BaseActivity, and builds one progress dialog per fragment on first use for showProgress and
 * dismissProgress. After each framework visibility, resume or pause callback, it reports the
 * change to VdsAgent.
 */
package com.garritia.baseframe.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.view.normalview.ProgressDialog;

import de.greenrobot.event.EventBus;

@Instrumented
public abstract class BaseFragment extends Fragment {

	/**
	 * Holds the default EventBus instance, fetched in onCreate; nothing here registers this
	 * fragment on it.
	 */
	protected EventBus eventBus;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    private ProgressDialog progressDialog;
    private BaseActivity activity;

    /**
     * Returns the host captured in onAttach, and throws before onAttach or when the host activity
     * is not a BaseActivity.
     */
    public BaseActivity getBaseActy() {
        if (activity == null) {
            throw new IllegalArgumentException("this acty must be extends BaseFrameActy");
        }
        return activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the root inflated in onCreateView, so subclasses can look up child views
        // from it.
        initViews(getView());
    }

    protected void openActivity(Class<? extends Activity> acty) {
        Intent i = new Intent(getActivity(), acty);
        super.startActivity(i);
    }

    /**
     * The message is set before show, so a dialog kept from an earlier call displays the new text.
     */
    protected void showProgress(String info) {
        ProgressDialog dialog = getProgressDialog();
        if (dialog != null) {
            dialog.showMessage(info);
            dialog.show();
        }
    }

    /**
     * Uses the fragment's context, so it must be called while the fragment is attached; later
     * calls return the same instance until onDestroy clears it.
     */
    protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), null, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed and released so that a later getProgressDialog call builds a new dialog.
        dismissProgress();
        progressDialog = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}
}
