/*
 * Reads assets/city.txt with Gson into ProvinceData and checks its shape: the first entry is the
 * default region, and the next has a non-empty city list.
 */
package com.garritia.dwqw.view;

import com.garritia.dwqw.bean.ProvinceData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** assets/city.txt, read by the lawyer filter: the default region first, then provinces with cities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityAssetTest {

    @Test
    public void cityListStartsWithTheDefaultRegion() throws Exception {
        // Decoded as UTF-8 explicitly so the Chinese names read the same whatever the platform's
        // default charset.
        InputStreamReader reader = new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("city.txt"), "UTF-8");
        ProvinceData data = new Gson().fromJson(reader, ProvinceData.class);
        reader.close();

        assertEquals("默认地区", data.getCityList().get(0).getProvince());
        // The second entry, the first real province, must carry cities.
        assertFalse(data.getCityList().get(1).getCity().isEmpty());
    }
}
