package cn.garmevio.business.ui;

import static cn.garmevio.business2.CampaignFixture.campaign;
import static cn.garmevio.business2.CampaignFixture.find;
import static cn.garmevio.business2.CampaignFixture.openFromHomeAd;
import static cn.garmevio.business2.CampaignFixture.root;
import static cn.garmevio.business2.CampaignFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.Launcher;
import cn.garmevio.business2.BusinessCache;
import cn.garmevio.business2.BusinessTemplate;
import cn.garmevio.jane.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessViewTest {
    private static BusinessView page(MainActivity activity) {
        return find(activity.getWindow().getDecorView(), BusinessView.class);
    }

    @Test
    public void homeAdOpensTheCachedCampaign() throws Exception {
        campaign("summer", "Template001");
        MainActivity activity = openFromHomeAd("summer");
        assertEquals(15, activity.getCurrentPage());
        BusinessView page = page(activity);
        assertEquals("summer", page.businessId);
        assertEquals(View.VISIBLE, page.downloadedImage.getVisibility());
        assertNotNull(page.downloadedImage.getDrawable());
        assertEquals(View.GONE, page.bgImage.getVisibility());
        ViewGroup bar = activity.findViewById(50);
        assertTrue(bar.getHeight() > 0);
        assertEquals("Summer sale", ((TextView) bar.getChildAt(1)).getText().toString());
        Launcher.screenshot(activity, "campaign-15.png");
    }

    @Test
    public void failedFetchOffersARetryThatFetchesAgain() throws Exception {
        MainActivity activity = openFromHomeAd("autumn");
        BusinessView page = page(activity);
        waitFor(() -> page.failed);
        assertEquals("下载失败,请检查网络是否连通", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.loadingLayout.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        page.loadingLayout.performClick();
        assertFalse(page.failed);
        waitFor(() -> page.failed);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void offlineWithoutCacheSaysThereIsNoNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BusinessView page = page(openFromHomeAd("winter"));
        waitFor(() -> page.failed);
        assertEquals("无网络连接，无法下载模板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableCachedBackgroundDropsTheCampaignAndItsFolder() throws Exception {
        String dir = campaign("spring", "Template001");
        new File(dir + "bg.img").delete();
        BusinessView page = page(openFromHomeAd("spring"));
        assertNull(BusinessCache.getInstance(page.getContext()).getBusiness("spring"));
        assertFalse(new File(dir).exists());
        assertEquals(View.VISIBLE, page.bgImage.getVisibility());
    }

    @Test
    public void mergeKeepsValuesANullWouldClearAndSavesOnlyChanges() throws Exception {
        String json = root() + "PocoJane/appdata/Business/merge/business.json";
        BusinessView page = new BusinessView(RuntimeEnvironment.getApplication());
        page.businessId = "merge";
        BusinessTemplate first = new BusinessTemplate();
        first.category = "c1";
        first.author = "a1";
        BusinessTemplate second = new BusinessTemplate();
        second.author = "a2";
        page.updateBusinessData(first, second);
        assertEquals("c1", first.category);
        assertEquals("a2", first.author);
        assertFalse(first.stale);
        assertTrue(new File(json).delete());
        page.updateBusinessData(first, second);
        assertFalse(new File(json).exists());
    }
}
