package cn.garmevio.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.garmevio.Launcher;
import cn.garmevio.jane.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alert overlay: its buttons close it and say which one was pressed. */
@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {
    final List<String> answers = new ArrayList<>();
    final AlertCallback callback = new AlertCallback() {
        public void onConfirm() { answers.add("confirm"); }
        public void onCancel() { answers.add("cancel"); }
    };

    @Test
    public void cancelClosesTheAlertOverThePageAndAnAlertWithoutCancelHasOneButton() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = (MainActivity) Launcher.launch(intent).get();
        View page = (View) activity.getRootPage();
        AlertView alert = new AlertView(activity, null, "是否清空历史记录？", "取消", "清空", callback);
        activity.addOverlayPage(alert);
        Launcher.runLooper(100);
        alert.cancelButton.performClick();
        Launcher.runLooper(100);
        assertEquals(List.of("cancel"), answers);
        assertFalse(alert.isAttachedToWindow());
        assertTrue(page.isShown());

        AlertView notice = new AlertView(activity, null, "正在编辑的稿件不能删除", null, "确定", callback);
        activity.addOverlayPage(notice);
        Launcher.runLooper(100);
        assertNull(notice.cancelButton);
        assertTrue(notice.sureButton.getWidth() > 0);
        assertEquals(((View) notice.sureButton.getParent().getParent()).getWidth(), notice.sureButton.getWidth());
        notice.sureButton.performClick();
        Launcher.runLooper(100);
        assertEquals(List.of("cancel", "confirm"), answers);
        assertFalse(notice.isAttachedToWindow());
    }
}
