/*
 * Static helpers for a UI layer: blank checks, number and price formatting, phone, email and
 * hex-colour checks, styled TextView text and colours, a fixed-format key built from a user id,
 * and Java serialization of objects to and from Base64 text. formatPrice builds on
 * formatToTwoDecimals, and isValidHexColor and isNotBlank build on isBlank. serializeToBase64 and
 * deserializeFromBase64 form a pair, the second reading what the first writes.
 */
package com.garritia.baseframe.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isNullOrBlank(String s) {
        // Gives the same answers as isBlank: null, empty and whitespace-only strings are all
        // blank.
        return (s == null) || (s.trim().length() == 0);
    }

    public static String formatToTwoDecimals(double number) {
        // Uses the default locale, so the decimal separator may be a comma. FLOOR rounds toward
        // negative infinity, e.g. 2.678 gives "2.67" and -2.671 gives "-2.68"; grouping is off, so
        // 12345.6 stays "12345.6".
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(number);
    }

    /**
     * 与isBlank相反
     */
    public static boolean isNotBlank(String str) {
        return !StringUtils.isBlank(str);
    }

    /**
     * 是否是空白,null和""都是空白
     */
    public static boolean isBlank(String str) {
        // Trims before the empty check, so "  " counts as blank.
        return TextUtils.isEmpty(str != null ? str.trim() : str);
    }

    public static SpannableStringBuilder buildTitleSpan(String left, String right, int rightColor) {
        // Bold text at size 40 in rightColor. The span covers only the left text, so the part
        // after the line break keeps the view's own style.
        TextAppearanceSpan blueTextSpan = new TextAppearanceSpan(null,
                Typeface.BOLD, 40, ColorStateList.valueOf(rightColor), null);
        StringBuffer sb = new StringBuffer();
        sb.append(left);
        sb.append("\n");
        sb.append(right);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        ssb.setSpan(blueTextSpan, 0, left.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    // pad with "0"
    public static String padLeft(String inputString, int fixedLength) {
        String string = inputString;

        // Prepends zeros while the length is at most fixedLength, so the result ends one longer
        // than fixedLength. For example, "42" with 4 grows to "042", "0042", "00042" and then
        // stops, and input already longer than fixedLength is returned unchanged.
        for (int i = 0; i <= fixedLength; i++) {
            if (string.length() <= fixedLength) {
                string = "0" + string;
            } else {
                break;
            }
        }

        return string;
    }

    public static void applyHexColor(String hexColor, TextView comp, int type) {
        // Type 1 sets the background and any other type sets the text colour. An empty string
        // falls back to fixed defaults, while an unparseable one makes Color.parseColor throw.
        if (!TextUtils.isEmpty(hexColor)) {
            if (type == 1) {
                comp.setBackgroundColor(Color.parseColor(hexColor));
            } else {
                comp.setTextColor(Color.parseColor(hexColor));
            }
        } else {
            if (type == 1) {
                comp.setBackgroundColor(Color.parseColor("#c6e6e2"));
            } else {
                comp.setTextColor(Color.parseColor("#1e4d48"));
            }
        }
    }

    public static boolean isValidHexColor(String hexstring) {
        // Checks only a leading '#' and a total length of 7, e.g. "#1e4d48". isBlank runs first,
        // so substring is not reached for null or blank input.
        return !isBlank(hexstring) && (hexstring.substring(0, 1).equals("#") && hexstring.length() == 7);
    }

    public static boolean isValidPhone(String phone) {
        // Requires eleven digits starting with 1, with a second digit from 3 to 9. Every "+86" is
        // removed first, so "+8613812345678" passes; a null phone throws.
        String regexp = "^[1][3456789][0-9]{9}$";
        String number = phone.replace("+86", "");
        return RegexUtils.matchesPattern(regexp, number);
    }

    public static boolean isValidEmail(String email) {
        // The pattern allows surrounding whitespace and requires that the part after the last dot
        // be letters only. It is compiled again on each call.
        Pattern p = Pattern.compile(
                "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static String formatFloat(float number) {
        // The remainder modulo 1 detects a whole value: 3.0f gives "3" through the long cast, and
        // 3.5f gives "3.5".
        float f = number % 1;
        if (f == 0.0) {
            return String.valueOf((long) number);
        } else {
            return String.valueOf(number);
        }
    }

    public static String formatPrice(double price) {
        String retVal = "";

        // Zero and negative prices become "0" without formatting.
        if (price > 0d) {
            retVal = formatToTwoDecimals(price);
        } else {
            retVal = "0";
        }

        if (!TextUtils.isEmpty(retVal)) {
            // Strips a trailing zero from the fraction and drops an all-zero fraction; for
            // example, 12.5 formats to "12.5" and is kept. Text without a '.' (a whole number or a
            // comma separator) is returned as formatted.
            if (retVal.contains(".")) {
                String[] totalArray = retVal.split("\\.");
                String decimalPart = null;
                if (totalArray[1].length() > 2) {  // more than 2 decimals
                    decimalPart = totalArray[1].substring(0, 2);
                    if (decimalPart.length() == 2) {
                        String appendix = decimalPart.substring(decimalPart.length() - 1);
                        if (appendix.equals("0")) {
                            decimalPart = decimalPart.substring(0, 1);
                        }
                    }
                } else if (totalArray[1].length() == 2) {
                    if (totalArray[1].substring(totalArray[1].length() - 1).equals("0")) {
                        decimalPart = totalArray[1].substring(0, 1);
                    } else {
                        decimalPart = totalArray[1];
                    }
                } else {
                    decimalPart = totalArray[1];
                }

                // Parses the fraction digits only to test for zero; for zero, just the integer
                // part is kept.
                if (Double.valueOf(decimalPart) == 0d) {
                    retVal = totalArray[0];
                } else {
                    retVal = totalArray[0] + "." + decimalPart;
                }
            }
        }

        return retVal;
    }

    /**
     * 根据用户id构造环信key
     *
     * @param userId 用户id
     * @return 环信用户的key
     */
    public static String buildEnvKey(long userId) {
        // For example, userId 42 gives "3678_42_prod".
        return "3678_" + String.valueOf(userId) + "_" + getCurEnv();
    }

    /**
     * 当前需要关联的环境后缀
     */
    private static String getCurEnv() {
        String env = "";
        // The switch is on this fixed value, so the 3000 branch is taken and the result is "prod".
        int targetEnv = 3000;
        String testEnv = "test";
        String prodEnv = "prod";
        switch (targetEnv) {
            case 1000:
                env = testEnv;
                break;
            case 2000:
                env = testEnv;
                break;
            case 3000:
                env = prodEnv;
                break;
            default:
                env = testEnv;
                break;
        }
        return env;
    }

    public static String getNumericSuffix(String value) {
        // parseInt drops leading zeros, so the length difference marks where the significant
        // digits start: "00420" parses to 420, startIndex is 2 and the result is "420".
        // Non-numeric input, or input outside the int range, throws NumberFormatException.
        int startIndex = value.length() - String.valueOf(Integer.parseInt(value)).length();

        return value.substring(startIndex, value.length());
    }

    public static Object deserializeFromBase64(String objectData) {
        Object obj = null;
        if (!TextUtils.isEmpty(objectData)) {
            // Returns null for null or empty input and for any IO or class-lookup failure while
            // reading.
            byte[] data = Base64.decode(objectData.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                obj = ois.readObject();
                bais.close();
                ois.close();
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            } catch (ClassNotFoundException cEx) {
                cEx.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Returns null for null input and an empty string if writing fails, as happens for a
     * non-serializable object. Encoding uses the same Base64.DEFAULT flag that
     * deserializeFromBase64 decodes with.
     */
    public static String serializeToBase64(Object object) {
        if (object == null) {
            return null;
        }

        String objectDetail = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] data = baos.toByteArray();
            objectDetail = new String(Base64.encode(data, Base64.DEFAULT));
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objectDetail;
    }
}
