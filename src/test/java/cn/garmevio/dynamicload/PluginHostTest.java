package cn.garmevio.dynamicload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.garmevio.Launcher;
import cn.garmevio.dynamicload.internal.DLIntent;
import cn.garmevio.dynamicload.internal.DLPluginManager;
import cn.garmevio.dynamicload.service.DLProxyService;
import cn.garmevio.services.ApkUpdateService;
import cn.garmevio.shareWeibo.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** The app is its own plugin: its PluginService classes run inside DLProxyService. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {
    Context app = RuntimeEnvironment.getApplication();
    DLPluginManager manager = DLPluginManager.getInstance(app);

    /** Receivers for the update service's commands: one per running ApkUpdateService. */
    int updateServices() {
        int count = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction("cn.garmevio.updateVersion.UpdateService")) count++;
        }
        return count;
    }

    @Test
    public void aPluginServiceStartsOnceInTheProxyAndItsStopLeavesTheProxyEmpty() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager.startPluginService(app, new DLIntent(app, ApkUpdateService.class));
        manager.startPluginService(app, new DLIntent(app, ApkUpdateService.class));
        List<android.app.Service> started = Launcher.startServices();
        assertEquals(2, started.size());
        assertEquals(DLProxyService.class, started.get(1).getClass());
        assertEquals(started.get(0), started.get(1));
        assertEquals(1, updateServices());

        manager.stopPluginService(app, new DLIntent(app, ApkUpdateService.class));
        Launcher.runLooper(100);
        assertEquals(0, updateServices());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.STOP_SERVICE_RECEIVER", last.getAction());
        assertEquals(0, last.getIntExtra("service.count", -1));
    }

    @Test
    public void aPluginActivityStartedFromOutsideAnActivityGetsItsOwnTask() {
        manager.startPluginActivity(app, new DLIntent("cn.garmevio.jane", WebViewActivity.class.getName()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
