/*
 * Builds a CityAdapter over four cities and checks its letter index and its located-city row at
 * position 0. getLetterPosition gives a position that getCity turns back into a city, or -1 when
 * no city has that initial. The located row reports a city to the listener only after
 * setLocateState has given it a name. Before that, a tap on the row reports nothing.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The city picker: the letter bar jumps to a letter's first city, the located city is picked from row 0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private CityAdapter adapter() {
        // Initials run A, B, B, C, so "B" must land on the first of the two B cities.
        List<City> cities = new ArrayList<>(Arrays.asList(new City("安庆", "anqing"),
                new City("北京", "beijing"), new City("保定", "baoding"), new City("成都", "chengdu")));
        return new CityAdapter(context, cities);
    }

    @Test
    public void letterJumpsToTheFirstCityWithThatInitial() {
        CityAdapter adapter = adapter();

        assertEquals("北京", adapter.getCity(adapter.getLetterPosition("B")).getName());
        assertEquals("成都", adapter.getCity(adapter.getLetterPosition("C")).getName());
        // No city starts with Z, so the lookup returns -1 rather than a position.
        assertEquals(-1, adapter.getLetterPosition("Z"));
    }

    @Test
    public void locatedRowPicksTheCityOnlyOnceLocated() {
        CityAdapter adapter = adapter();
        final List<String> picked = new ArrayList<>();
        adapter.setOnCityClickListener(new CityAdapter.CityClickListener() {
            @Override
            public void onLocateRetry() {
            }

            @Override
            public void onCitySelected(String city) {
                picked.add(city);
            }
        });
        FrameLayout parent = new FrameLayout(context);

        // No location has been set yet, so this tap must not reach onCitySelected.
        adapter.getView(0, null, parent).findViewById(R.id.layout_locate).performClick();
        assertEquals(0, picked.size());

        // 888 is passed as the state just as it stands; the row is then built again so it reflects
        // the new state and city.
        adapter.setLocateState(888, "杭州");
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.layout_locate).performClick();
        assertEquals(Arrays.asList("杭州"), picked);
    }
}
