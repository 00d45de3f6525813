/*
 * Runs a search screen that swaps two fragments in one container: a history list, shown at start
 * and whenever the search box is tapped, and a results fragment, shown after Enter is pressed in
 * the box. Pressing Enter hides the keyboard, records a tracked click, saves the typed text to
 * search history and then swaps in the results. A touch that starts outside the focused EditText
 * hides the soft keyboard, and the left image closes the screen through finishActivityWithOk.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.dwqw.R;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.fragment.SearchAllFragment;
import com.garritia.dwqw.ui.fragment.SearchHistoryFragment;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.SearchHistory;
import com.garritia.dwqw.view.SearchEditText;

public class SearchActy extends InputValidationActivity {
    /**
     * Created on first use by getAllFragment and reused for every later switch to results, so one
     * instance serves repeated searches.
     */
    public SearchAllFragment allFragment;
    /**
     * Created lazily by getHistoryFragment and reused each time the history list is shown.
     */
    public SearchHistoryFragment historyFragment;

    private LinearLayout searchBar;
    private SearchEditText searchEditText;
    private FragmentManager fragmentManager;
    /**
     * Holds only the latest transaction; each show method begins and commits a fresh one, because
     * a committed transaction can't be committed again.
     */
    private FragmentTransaction transaction;
    private ImageView leftImage;
    private ImageView rightImage;
    public static boolean searchVisible = false;

    /**
     * Must run after setContentView, because every findViewById here reads the acty_search layout.
     */
    private void initViews(){
        fragmentManager = getSupportFragmentManager();

        searchBar = (LinearLayout) findViewById(R.id.action_search_bar);

        rightImage = (ImageView) findViewById(R.id.right_image);
        leftImage = (ImageView) findViewById(R.id.left_image);
        leftImage.setOnClickListener(this);

        searchEditText = (SearchEditText) findViewById(R.id.search_et);
        searchEditText.setOnClickListener(this);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        // Focusing the box together with SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as
        // the screen appears.
        searchEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half counts, so one Enter press saves and searches once rather
                // than twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ClickEventTracker.trackClick(SearchActy.this, AppConfig.requestCode25);
                    // The query is stored under the "search_history" key before the results
                    // fragment is shown, so the history list includes it the next time it is
                    // displayed.
                    SearchHistory.saveHistory(SearchActy.this, "search_history", searchEditText.getText().toString());
                    showSearchFragment();
                }
                // Returning false lets the EditText still handle the key after the search has run.
                return false;
            }
        });
        ImmersionBar.setTitleBar(this, searchBar);

    }

    /**
     * Replace rather than add keeps a single fragment in the container; the "history" tag names it
     * in the fragment manager.
     */
    private void showHistoryFragment() {
        transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.fragment_container, getHistoryFragment(), "history");

        transaction.commit();
    }
    public void showSearchFragment(){
        transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.fragment_container, getAllFragment(), "search");

        transaction.commit();
    }
    /**
     * Returns true only when the view is an EditText and the touch lies outside its rectangle in
     * window coordinates; a null view or any other view gives false. The bounds are strict, so an
     * edge counts as outside: with left 100 and width 200, x 300 is outside while x 299 is inside.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean isTouchEditText = false;
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + view.getWidth(), bottom = top + view.getHeight();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                isTouchEditText = false;
            } else {
                isTouchEditText = true;
            }
        }
        return isTouchEditText;
    }
    public SearchAllFragment getAllFragment() {
        if (allFragment == null) {
            allFragment = new SearchAllFragment();
        }
        return allFragment;
    }
    public SearchHistoryFragment getHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        return historyFragment;
    }

    /**
     * Without the super call, neither the view hierarchy nor the fragment manager's state goes
     * into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    /**
     * On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText, and
     * the event is then dispatched normally; other actions go to the window first and reach
     * onTouchEvent only if no view consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    @Instrumented
    public void onClick(View v){
        // The click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.left_image:
                finishActivityWithOk();
                break;
            // Tapping the box again brings the history list back in place of any results.
            case R.id.search_et:
                showHistoryFragment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_search);

        initViews();

        // History is the first fragment shown, before anything is typed.
        showHistoryFragment();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();


    }
}
