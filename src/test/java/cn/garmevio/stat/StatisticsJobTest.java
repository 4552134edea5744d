package cn.garmevio.stat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import cn.garmevio.Launcher;
import cn.garmevio.carousel.HomePageView;
import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.jane.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Usage counts: StatisticsHelper hands events to StatisticsSdk, which keeps them in SQLite poco_count. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest {
    static String count(String sql) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String found = null;
        for (int i = 0; i < 50; i++) { // the counts are written on the SDK's own thread
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("poco_count").getPath(), null, 0);
            found = DatabaseUtils.stringForQuery(db, sql, null);
            db.close();
            if (!"0".equals(found)) break;
            Thread.sleep(100);
        }
        return found;
    }

    @Before
    public void newProcess() {
        AppConfig2.settings = new AppSettings();
    }

    @Test
    public void aStartCountsOneUseAndATapOnMoreTemplatesItsPageId() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = (MainActivity) Launcher.launch(intent).get();
        assertEquals("1", count("SELECT COUNT(*) FROM use_count WHERE _num = 1"));
        View window = activity.getWindow().getDecorView();
        Launcher.tap(activity, window.getWidth() / 2f, window.getHeight() / 2f);
        ((HomePageView) activity.getRootPage()).getChildAt(2).performClick();
        assertEquals("1", count("SELECT COUNT(*) FROM dyn_count WHERE _id = '1200003'"));
    }
}
