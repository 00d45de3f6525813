/*
 * Parses User records from JSON with Gson and checks the display rules the screens use: real-name
 * masking within a profession, money scaled by 100, and set equality by uId.
 */
package com.garritia.dwqw.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garritia.baseframe.util.DeviceUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The rules of the user record the screens rest on, read from the server's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTest {

    private static User user(String json) {
        return new Gson().fromJson(json, User.class);
    }

    @Test
    public void realNameOfSomeoneElseInTheSameProfessionIsMasked() {
        // professionId is set to the device's own profession type, so the shown name is the masked
        // real name: the three-character name keeps its first character and the rest become two
        // asterisks, and the nickname is not used.
        User lawyer = user("{\"uId\":7,\"nickName\":\"nick\",\"realName\":\"张三丰\",\"professionId\":"
                + DeviceUtil.getProfessionType() + "}");
        assertEquals("张**", lawyer.getNickName());
    }

    @Test
    public void moneyComesInFenAndReadsInYuan() {
        User user = user("{\"balance\":5000,\"frozen\":250,\"charge\":300}");
        // Parsed as an int, so the text for 5000 must be the plain whole number 50.
        assertEquals(50, Integer.parseInt(user.getBalanceNew()));
        // 250 / 100 gives "2.5".
        assertEquals("2.5", user.getFrozenNew());
        // getCharge returns an int, 300 / 100 = 3.
        assertEquals(3, user.getCharge());
    }

    @Test
    public void copiesOfOneUserCountOnce() {
        // The two records share uId 3 but differ in nickname, and the set keeps one, so equality
        // does not depend on nickName.
        LinkedHashSet<User> members = new LinkedHashSet<>(Arrays.asList(
                user("{\"uId\":3,\"nickName\":\"a\"}"), user("{\"uId\":3,\"nickName\":\"b\"}")));
        assertEquals(1, members.size());
    }
}
