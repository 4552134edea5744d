package cn.garmevio.draft2;

import static cn.garmevio.effect.CollageFlow.idle;
import static cn.garmevio.effect.CollageFlow.shown;
import static cn.garmevio.effect.CollageFlow.start;
import static cn.garmevio.puzzle.PosterFlow.all;
import static cn.garmevio.puzzle.PosterFlow.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garmevio.config2.AppConfig2;
import cn.garmevio.config2.AppSettings;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.draft.DraftItem;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.effect.CollageFlow;
import cn.garmevio.effect.PuzzleEditView;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.utils.FileUtils;

/** The draft box's refusals: a draft whose pictures are gone, and a full box. */
@RunWith(RobolectricTestRunner.class)
public class DraftBoxTest {
    /** Drafts of template 121 left on disk by an earlier run, their picture copies missing or not. */
    static void onDisk(int count, boolean withPictures) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig2.settings = new AppSettings();
        AppConfig2.save(RuntimeEnvironment.getApplication());
        for (int i = 0; i < count; i++) {
            DraftData d = new DraftData();
            d.key = "2020010100000" + i;
            d.name = "121";
            DraftItem item = new DraftItem();
            item.draftPath = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox/" + d.key + "/a.ing";
            item.weight = "0";
            d.items.add(item);
            ConfigStore.entries.add(d);
            DraftManager.createDraftFolder(d.key);
            DraftManager.saveDraft(d.key);
            if (withPictures) new File(item.draftPath).createNewFile();
        }
    }

    static DraftView openBoxFromHome(MainActivity m) throws Exception {
        ((ViewGroup) m.getRootPage()).getChildAt(2).performClick();
        idle();
        ((View) field(shown("TemplateChooseView").get(0), "draftBtn")).performClick();
        idle();
        return (DraftView) shown("DraftView").get(0);
    }

    @Test
    public void aDraftWhosePicturesAreGoneIsOfferedForDeletion() throws Exception {
        onDisk(1, false);
        MainActivity m = start();
        DraftView box = openBoxFromHome(m);
        assertEquals("草稿箱 1/10", ((TextView) field(box, "titleView")).getText().toString());
        all(box, "ThemeThumbView").get(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("图片已不存在,将删除该草稿", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((View) field(shown("AlertView").get(0), "sureButton")).performClick();
        idle();
        assertEquals(0, ConfigStore.entries.size());
        assertFalse(new File(FileUtils.getRootPath() + "PocoJane/appdata/DraftBox/20200101000000").exists());
    }

    @Test
    public void aFullBoxRefusesTheEleventhDraftAndOffersToClearIt() throws Exception {
        onDisk(10, true);
        start(0xffff0000, 0xff00ff00);
        CollageFlow.pickTemplate(0);
        PuzzleEditView editor = CollageFlow.pickPhotos(2);
        CollageFlow.save(editor, true);
        assertTrue(((View) field(editor, "previewPanel")).isShown());
        assertTrue(((TextView) field(editor, "alertMessageView")).getText().toString().contains("草稿箱已满"));
        ((View) field(editor, "alertOkBtn")).performClick();
        idle();
        assertTrue((Boolean) field(shown("DraftView").get(0), "editing"));
        assertEquals(10, ConfigStore.entries.size());
    }
}
