package cn.garmevio.business2;

import static cn.garmevio.business2.CampaignFixture.root;
import static cn.garmevio.business2.CampaignFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.garmevio.model.ThemeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessJsonParserTest {
    @Test
    public void fileLayoutRewritesPicturesAndKeepsTemplatesWhoseInfoIsThere() throws Exception {
        String dir = root() + "PocoJane/appdata/Business/p1/";
        text(dir + "t1/Template.img", "{}");
        BusinessTemplate t = BusinessJsonParser.parseBusiness("{\"date\":\"2015-01-02\",\"bgImg\":\"bg.png\","
                + "\"animaImg\":[{\"img\":\"a.png\",\"durtime\":\"x\"},{\"img\":\"\"},{\"img\":\"b.jpg\",\"durtime\":\"300ms\"}],"
                + "\"template\":[{\"file_tracking_id\":\"t1\",\"restype\":\" 拼接 \",\"res_arr\":{\"info\":\"Template.png\"}},"
                + "{\"file_tracking_id\":\"t2\",\"res_arr\":{\"info\":\"gone.json\"}},"
                + "{\"file_tracking_id\":\"t3\",\"res_arr\":{\"info\":\"http://img.example/t3.zip\"}}]}", dir, false);
        assertEquals(20150102L, t.businessId);
        assertEquals("bg.img", t.bgImage);
        assertEquals(2, t.images.size());
        assertEquals("a.img", t.images.get(0).imagePath);
        assertEquals(250, t.images.get(0).size);
        assertEquals(300, t.images.get(1).size);
        assertEquals(2, t.files.size());
        assertEquals(2, t.files.get(0).theme);
        assertEquals(dir + "t1/", t.files.get(0).styleJsonPath);
        assertEquals("t3", t.files.get(1).fileTrackingId);
    }

    @Test
    public void networkLayoutSplitsThumbnailFromInfoOnlyInThumbMode() {
        String json = "{\"bgImg\":{\"android_pic1\":\"http://img.example/bg.png\"},"
                + "\"template\":[{\"file_tracking_id\":\"t1\",\"res_arr\":{\"info\":\"http://img.example/th.png||http://img.example/t1.zip\"}}]}";
        ThemeData thumbMode = BusinessJsonParser.parseBusinessLegacy(json, true).files.get(0);
        assertEquals("http://img.example/th.png", thumbMode.thumb80);
        assertEquals("http://img.example/th.png", thumbMode.thumb120);
        assertEquals("http://img.example/t1.zip", thumbMode.resArr.get("info"));
        BusinessTemplate zipMode = BusinessJsonParser.parseBusinessLegacy(json, false);
        assertEquals("http://img.example/bg.png", zipMode.bgImage);
        assertNull(zipMode.files.get(0).thumb80);
        assertTrue(((String) zipMode.files.get(0).resArr.get("info")).startsWith("http://img.example/th.png||"));
    }

    @Test
    public void savedCampaignReadsBackUnderTheSameNames() throws Exception {
        String path = root() + "PocoJane/appdata/Business/p2/business.json";
        BusinessTemplate t = BusinessJsonParser.parseBusinessLegacy("{\"date\":\"42\",\"businessName\":\"n\",\"businessNickname\":\"s\","
                + "\"animaImg\":[{\"img\":\"a.img\",\"durtime\":\"120\"}],\"tj_code_show\":\"c1\",\"tracking_code_share\":\"c2\","
                + "\"share_url\":\"http://u.example\",\"results\":\"r\",\"template\":[{\"id\":7,\"file_tracking_id\":\"t1\","
                + "\"res_arr\":{\"info\":\"http://img.example/t1.zip\",\"maxPicNum\":\"4\"}}]}", false);
        BusinessJsonParser.saveBusiness(path, t);
        BusinessTemplate back = BusinessJsonParser.loadBusiness(RuntimeEnvironment.getApplication(), path);
        assertEquals(42L, back.businessId);
        assertEquals("s", back.subtitle);
        assertEquals(120, back.images.get(0).size);
        assertEquals("c1", back.author);
        assertEquals("c2", back.subtitleColor);
        assertEquals("http://u.example", back.iconUrl);
        assertEquals("r", back.extraInfo);
        assertEquals(7, back.files.get(0).themeId);
        assertEquals("4", back.files.get(0).resArr.get("maxPicNum"));
    }

    @Test
    public void badValueEndsTheParseWithWhatWasReadSoFar() {
        BusinessTemplate t = BusinessJsonParser.parseBusiness("{\"businessName\":\"n\",\"template\":[{\"id\":\"x\"}]}", "", false);
        assertEquals("n", t.businessName);
        assertEquals(0, t.files.size());
        assertNull(BusinessJsonParser.parseBusiness("", "", false));
    }

    @Test
    public void picturesAreStoredUnderTheImgExtension() {
        assertEquals("bg.img", BusinessJsonParser.toImagePath("bg.Img"));
        assertEquals("t.zip", BusinessJsonParser.toImagePath("t.zip"));
        assertEquals("v1.img", BusinessJsonParser.toImagePath("v1.2/bg"));
        assertEquals("bg", BusinessJsonParser.toImagePath("bg"));
    }
}
