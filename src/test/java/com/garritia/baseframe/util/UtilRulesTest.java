/*
 * Pins down the rules of the util helpers with fixed inputs and outputs: phone, password and code
 * patterns, duration, date and age text, version comparison, a JSON round trip, price formatting,
 * creating and deleting files, naming the network type, and the sizes in the header of a recorded
 * WAV file. Most tests call static helpers directly. Only the WAV test runs a background thread,
 * which reads from a sound source that ShadowAudioRecord supplies.
 */
package com.garritia.baseframe.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that login, lists, calls, updates and recording rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void phoneIsElevenDigitsFromOneThreeToOneNineWithOptionalPlus86() {
        // A leading +86 is accepted. 129… is rejected because its second digit, 2, is outside 3 to
        // 9, and a 10-digit number is rejected for length.
        assertTrue(RegexUtils.isPhoneNumber("+8613912345678"));
        assertFalse(RegexUtils.isPhoneNumber("12912345678"));
        assertFalse(RegexUtils.isPhoneNumber("1391234567"));
    }

    @Test
    public void passwordIsSixToThirtyLettersOrDigitsAndCodeSixDigits() {
        // Six characters is the minimum ("abc12" has five), and a space is not a letter or a
        // digit.
        assertTrue(RegexUtils.isValidPassword("abc123"));
        assertFalse(RegexUtils.isValidPassword("abc12"));
        assertFalse(RegexUtils.isValidPassword("abc 123"));
        // The leading zero counts, so the code is checked as a string of six digits and not as a
        // number.
        assertTrue(RegexUtils.isSixDigitCode("042917"));
        assertFalse(RegexUtils.isSixDigitCode("04291"));
    }

    @Test
    public void durationShowsMinutesAndSecondsThenHours() {
        // The argument is in seconds. For example, 65 = 1 min 5 s gives "01:05" with both parts
        // padded. 3723 = 3600 + 120 + 3 gives "1:02:03", with the hour unpadded. 185 = 3 min 5 s
        // gives "3分5秒".
        assertEquals("00:00", DateUtils.formatDuration(0));
        assertEquals("01:05", DateUtils.formatDuration(65));
        assertEquals("1:02:03", DateUtils.formatDuration(3723));
        assertEquals("3分5秒", DateUtils.formatDurationText(185));
    }

    @Test
    public void dayLabelIsTodayYesterdayOrMonthAndDay() {
        // formatDate takes seconds, so milliseconds are divided by 1000 and a day is 24 * 3600.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("今天", DateUtils.formatDate(now, 0));
        assertEquals("昨天", DateUtils.formatDate(now - 24 * 3600, 0));
        String older = DateUtils.formatDate(now - 40L * 24 * 3600, 0);
        // Forty days back is neither today nor yesterday. split drops trailing empty strings, so
        // two parts means there is text both before and after a single 月.
        assertEquals(2, older.split("月").length);
    }

    @Test
    public void seniorityTextEndsInTheThreeCharsTheHighlightLeavesPlain() {
        assertEquals("2015年高考", DateUtils.formatSeniorityDate(1434000000L));
        // An input of zero seconds gives an empty string, not a year.
        assertEquals("", DateUtils.formatSeniorityDate(0));
        // The expected age is worked out from the current calendar year, so the test stays correct
        // in later years.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals(age + "岁", DateUtils.formatAge(0, "1990", 0));
    }

    @Test
    public void newVersionComparesEachPartAsANumber() {
        // Parts are compared as numbers: 10 > 9, although "10" < "9" as text.
        assertTrue(DeviceUtil.isNewVersion("1.2.9", "1.2.10"));
        // A missing trailing part does not make "1.3.0" newer than "1.3", and in the next line the
        // first part, 1 < 2, decides before the rest is looked at.
        assertFalse(DeviceUtil.isNewVersion("1.3", "1.3.0"));
        assertFalse(DeviceUtil.isNewVersion("2.0", "1.9.9"));
    }

    /**
     * Plain fields with no accessors; the round trip must carry the field values themselves.
     */
    static class Item {
        String name;
        int count;
    }

    @Test
    public void jsonRoundTripsAndBadJsonGivesNull() {
        Item item = new Item();
        item.name = "律师";
        item.count = 3;
        Item back = JsonUtils.fromJson(JsonUtils.toJson(item), Item.class);
        assertEquals("律师", back.name);
        assertEquals(3, back.count);
        // Truncated JSON yields null rather than an exception.
        assertNull(JsonUtils.fromJson("{\"count\":", Item.class));
    }

    @Test
    public void priceKeepsAtMostTwoDecimalsWithoutTrailingZeros() {
        // 12.999 gives 12.99, not 13, so extra decimals are cut off rather than rounded. Trailing
        // zeros are dropped (12.50 to 12.5, 3.001 to 3), and a negative price shows as 0.
        assertEquals("12.99", StringUtils.formatPrice(12.999));
        assertEquals("12.5", StringUtils.formatPrice(12.50));
        assertEquals("3", StringUtils.formatPrice(3.001));
        assertEquals("0", StringUtils.formatPrice(-1));
    }

    @Test
    public void createFileMakesMissingFoldersAndDeleteRemovesAFullFolder() throws Exception {
        File root = new File(tmp.getRoot(), "a");
        // Neither a nor a/b exists yet, so createFile must create both folders before the file.
        File file = FileUtils.createFile(new File(root, "b/c.png").getPath());
        assertTrue(file.isFile());
        // The folder is not empty (it holds b/c.png), so the delete must work through its
        // contents.
        assertTrue(FileUtils.deleteFileOrDir(root.getPath()));
        assertFalse(root.exists());
    }

    @Test
    public void networkTypeNamesTheMobileGeneration() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network of type EDGE is named "2G".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals("2G", NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isMobileConnected(context));
        // With no active network, the device reads as not connected and the type is an empty
        // string.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(context));
        assertEquals("", NetworkUtils.getNetworkType(context));
    }

    @Test
    public void wavFileHeaderCountsTheRecordedSamples() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every 16-bit sample is set to 1000. The i + 1 bound stops a pair from running
                // past offset + size when size is odd.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = (byte) 0xe8; // 1000, little-endian
                    data[i + 1] = 0x03;
                }
                // The whole requested size is reported as read, so each read returns a full
                // buffer.
                return size;
            }
        });
        File out = new File(tmp.getRoot(), "voice.wav");
        WavRecorder recorder = WavRecorder.getInstance(true);
        recorder.setOutputFile(out.getPath());
        recorder.prepare();
        recorder.start();
        // the recording thread reads the source on its own time: wait for its first reading
        int amplitude = 0;
        // The recording thread fills the amplitude on its own schedule. The loop polls every 10 ms
        // until a non-zero reading comes or 60 s pass, and 0 stands for "no reading yet".
        long end = System.currentTimeMillis() + 60000;
        while ((amplitude = recorder.getAmplitude()) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Every sample is 1000, so the amplitude reading is 1000 too.
        assertEquals(1000, amplitude);
        recorder.stop();
        recorder.release();
        try (RandomAccessFile wav = new RandomAccessFile(out, "r")) {
            // A canonical PCM WAV file has a 44-byte header, and everything after it is sample
            // data.
            int dataSize = (int) wav.length() - 44;
            assertTrue(dataSize > 0);
            // Offset 4 holds the RIFF chunk size, the file length minus 8, which is 36 + data
            // size. WAV stores it little-endian and readInt reads big-endian, hence reverseBytes.
            wav.seek(4);
            assertEquals(36 + dataSize, Integer.reverseBytes(wav.readInt()));
            // Offset 40 holds the size of the data chunk, which must equal the bytes that follow
            // the header.
            wav.seek(40);
            assertEquals(dataSize, Integer.reverseBytes(wav.readInt()));
        }
        // The source is static, so it is cleared so that later tests do not read these samples.
        ShadowAudioRecord.clearSource();
    }
}
