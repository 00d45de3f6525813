/*
 * Checks that an Issue parsed from JSON shows its earned reward divided by 100: 1250 reads as
 * "12.5", with no trailing zero.
 */
package com.garritia.dwqw.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueTest {

    @Test
    public void earnedRewardIsShownInYuan() {
        Issue issue = new Gson().fromJson("{\"myEarnedReward\":1250}", Issue.class);
        assertEquals("12.5", issue.getMyEarnedRewardShow());
    }
}
