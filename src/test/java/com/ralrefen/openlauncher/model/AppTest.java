package com.ralrefen.openlauncher.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = base.BaseApplication.class)
public class AppTest {

    @Test
    public void searchLabelIsLowerCaseWithoutAccents() {
        assertEquals("cafe creme", new App("Café Crème", null, "p", "c").get_labelSearch());
        assertEquals("dien thoai", new App("Điện Thoại", null, "p", "c").get_labelSearch());
    }

    @Test
    public void indexLetterIsTheUnaccentedCapitalOrHash() {
        assertEquals("E", new App("éclair", null, "p", "c").getFirstChar());
        assertEquals("#", new App("2048", null, "p", "c").getFirstChar());
    }
}
