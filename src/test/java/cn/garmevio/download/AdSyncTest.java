package cn.garmevio.download;

import static cn.garmevio.http.LocalServer.waitFor;
import static org.junit.Assert.*;

import cn.garmevio.http.LocalServer;
import cn.garmevio.model.AdData;
import cn.garmevio.model.ThemeLoadState;
import cn.garmevio.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSyncTest {
    @Test
    public void adsDownloadIntoTmpThenSwapKeepingLinksAndTheirBusinessTemplates() throws Exception {
        LocalServer server = new LocalServer();
        String pic = server.put("/img/hp1.jpg", new byte[3000]);
        String xml = server.put("/ads.xml", "<adv><date>2024-01-02</date>"
                + "<pos id=\"hp1\"><url>AdvJane%3A%2F%2F%3Fid%3D77</url><pic>" + pic + "</pic>"
                + "<ad_banner>http%3A%2F%2Fb.example%2Fc%3Fa%3D1%26b%3D2</ad_banner><ad_show>http%3A%2F%2Fs.example%2F1</ad_show></pos>"
                + "<pos id=\"share\"><url>http%3A%2F%2Fw.example</url></pos></adv>");
        String root = FileUtils.getRootPath() + "PocoJane/appdata/";
        new File(root + "Business/77").mkdirs();
        new File(root + "Business/99").mkdirs();
        new File(root + "Adv").mkdirs();
        new File(root + "Adv/old.img").createNewFile();

        AdManager ads = AdManager.getInstance();
        ThemeLoadState net = ads.fetchNetBundle(xml);
        AdDownloadManager.getInstance().downloadAds(net);
        assertTrue(waitFor(() -> ads.getPendingBundle() != null));
        assertTrue(new File(root + "Adv_tmp/mainad.xml").exists());

        ads.swapNetBundleToLocal(RuntimeEnvironment.getApplication());

        assertEquals(3000, new File(root + "Adv/hp1.img").length());
        assertFalse(new File(root + "Adv/old.img").exists());
        assertFalse(new File(root + "Adv_tmp").exists());
        assertTrue(new File(root + "Business/77").exists());
        assertFalse(new File(root + "Business/99").exists());
        assertNull(ads.getPosition("share"));
        ThemeLoadState saved = ads.parseXml(new FileInputStream(root + "Adv/mainad.xml"), true);
        assertEquals(20240102L, saved.timestamp);
        for (AdData ad : new AdData[] {ads.getPosition("hp1"), (AdData) saved.items.get("hp1")}) {
            assertEquals(root + "Adv/hp1.img", ad.getImagePath());
            assertEquals("AdvJane://?id=77", ad.getLink());
            assertEquals("http://b.example/c?a=1&b=2", ad.getAdName());
            assertEquals("http://s.example/1", ad.getAdShow());
        }
        server.stop();
    }
}
