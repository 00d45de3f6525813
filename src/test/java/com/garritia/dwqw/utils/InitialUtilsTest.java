/*
 * Checks getFirstLetter for the city index: the pinyin "beijing" gives upper-case "B", and "0",
 * which starts with no letter, gives the empty string.
 */
package com.garritia.dwqw.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The city list's index letters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitialUtilsTest {

    @Test
    public void pinyinGivesItsUpperCaseInitialAndPlaceholdersNone() {
        assertEquals("B", InitialUtils.getFirstLetter("beijing"));
        assertEquals("", InitialUtils.getFirstLetter("0"));
    }
}
