/*
 * Checks LawyerTagAdapter's selection flags on the tags it was given. setSelected with false
 * leaves one tag selected, and with true it adds to the selection. deselect clears a tag matched
 * from a separate instance.
 */
package com.garritia.dwqw.ui.adapter;

import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tag chips: selecting with false keeps only that tag, with true adds it, deselect drops it by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LawyerTagAdapterTest {

    @Test
    public void singleSelectClearsTheOthersAndMultiSelectAdds() {
        List<LawyerTag> tags = Arrays.asList(new LawyerTag(1, "婚姻家庭", ""),
                new LawyerTag(2, "劳动纠纷", ""), new LawyerTag(3, "刑事辩护", ""));
        // The adapter is built from a LawyertagList wrapping the same tag objects the assertions
        // read.
        LawyertagList list = new LawyertagList();
        list.setLawyerTagList(tags);
        LawyerTagAdapter adapter = new LawyerTagAdapter(RuntimeEnvironment.getApplication(), list);

        adapter.setSelected(tags.get(0), true);
        // A fresh instance with the same id and name is passed, yet the list's own second tag is
        // flagged, so the adapter looks the tag up in its list rather than flagging the object
        // given.
        adapter.setSelected(new LawyerTag(2, "劳动纠纷", ""), false);
        assertFalse(tags.get(0).getIsSelect());
        assertTrue(tags.get(1).getIsSelect());

        // With true the third tag is added and the second stays selected.
        adapter.setSelected(tags.get(2), true);
        assertTrue(tags.get(1).getIsSelect());
        assertTrue(tags.get(2).getIsSelect());

        // Another fresh instance clears the list's second tag, so removal also matches by content.
        adapter.deselect(new LawyerTag(2, "劳动纠纷", ""));
        assertFalse(tags.get(1).getIsSelect());
    }
}
