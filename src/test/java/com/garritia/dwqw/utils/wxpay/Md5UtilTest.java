package com.garritia.dwqw.utils.wxpay;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** WeChat pay signs its parameters with this digest. */
public class Md5UtilTest {

    @Test
    public void digestIsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc".getBytes()));
    }
}
