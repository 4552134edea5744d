package cn.garmevio.business2;

import static cn.garmevio.business2.CampaignFixture.root;
import static cn.garmevio.business2.CampaignFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessCacheTest {
    @Test
    public void fileIsReadOnceUntilTheCampaignIsRemoved() throws Exception {
        String path = root() + "PocoJane/appdata/Business/c1/business.json";
        BusinessCache cache = BusinessCache.getInstance(RuntimeEnvironment.getApplication());
        assertNull(cache.loadFromFile("c1", path));
        assertEquals("", cache.getSubtitle("c1"));
        text(path, "{\"businessNickname\":\"A\"}");
        assertEquals("A", cache.loadFromFile("c1", path).subtitle);
        text(path, "{\"businessNickname\":\"B\"}");
        assertEquals("A", cache.loadFromFile("c1", path).subtitle);
        cache.removeBusiness("c1");
        assertEquals("B", cache.loadFromFile("c1", path).subtitle);
        assertEquals("B", cache.getSubtitle("c1"));
    }
}
