/*
 * Checks that updateCities replaces the shown results instead of appending: two cities followed by
 * one leave a single row, the later city.
 */
package com.garritia.dwqw.ui.adapter;

import com.garritia.dwqw.bean.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CitySearchAdapterTest {

    @Test
    public void aNewSearchReplacesTheShownResults() {
        // The second constructor argument is left null; the test only uses the list and count.
        CitySearchAdapter adapter = new CitySearchAdapter(RuntimeEnvironment.getApplication(), null);

        adapter.updateCities(new ArrayList<>(Arrays.asList(new City("杭州", "hangzhou"), new City("合肥", "hefei"))));
        adapter.updateCities(new ArrayList<>(Arrays.asList(new City("成都", "chengdu"))));

        // A count of 1, not 3, shows the first search's cities were dropped.
        assertEquals(1, adapter.getCount());
        assertEquals("成都", adapter.getCity(0).getName());
    }
}
