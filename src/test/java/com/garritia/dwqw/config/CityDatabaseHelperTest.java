/*
 * Copies the bundled city database before each test, then checks name and pinyin search and the
 * full listing's order by initial.
 */
package com.garritia.dwqw.config;

import com.garritia.dwqw.bean.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The city picker reads assets/city.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityDatabaseHelperTest {

    private CityDatabaseHelper helper;

    @Before
    public void copyDatabase() {
        helper = new CityDatabaseHelper(RuntimeEnvironment.getApplication());
        // Every query reads the copied database, so the copy is made before any search or load.
        helper.copyDatabaseIfMissing();
    }

    @Test
    public void searchMatchesNameOrPinyin() {
        // A Chinese prefix matches by name and a lowercase pinyin prefix by pinyin, each putting
        // the same city first.
        assertEquals("杭州", helper.searchCities("杭").get(0).getName());
        assertEquals("杭州", helper.searchCities("hangz").get(0).getName());
    }

    @Test
    public void allCitiesAreOrderedByInitial() {
        List<City> cities = helper.loadAllCities();
        // More than 20 rows guards against an empty or partial copy.
        assertTrue(cities.size() > 20);
        for (int i = 1; i < cities.size(); i++) {
            // Only the first pinyin letter is compared, so cities that share an initial may come
            // in any order.
            assertTrue(cities.get(i - 1).getPinyin().charAt(0) <= cities.get(i).getPinyin().charAt(0));
        }
    }
}
