package cn.garmevio.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.garmevio.utils.FileUtils;

/** The draft box on disk: a draft's record and picture copies written, read back at start, copied and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {
    String box;

    @Before
    public void emptyBox() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigStore.entries.clear();
        box = FileUtils.getRootPath() + "PocoJane/appdata/DraftBox/";
    }

    /** A draft of one photo and one text as the editor records it, saved with its picture copy. */
    String saved() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        DraftData d = new DraftData();
        d.key = "202001010000001";
        d.name = "121";
        d.type = "WAG";
        d.width = 286;
        d.title = 3;
        d.colorIndex = "5";
        d.thumbPath = photo.getPath();
        DraftItem item = new DraftItem();
        item.source = photo.getPath();
        item.draftPath = box + d.key + "/a.ing";
        item.weight = "90";
        item.index = 80;
        item.rotation = "180";
        d.items.add(item);
        TemplateLayer text = new TemplateLayer();
        text.initText = "夏日";
        text.text = "秋天";
        d.layers.add(text);
        ConfigStore.entries.add(d);
        DraftManager.createDraftFolder(d.key);
        DraftManager.renameDraftImages(d.key, null, RuntimeEnvironment.getApplication());
        DraftManager.saveDraft(d.key);
        return d.key;
    }

    @Test
    public void aSavedDraftIsReadBackAtTheNextStartWithItsPictureCopy() throws Exception {
        String key = saved();
        assertTrue(new File(box + key + "/a.ing").exists());
        ConfigStore.entries.clear();
        DraftManager.loadAllDrafts();
        DraftData d = DraftManager.findDraft(key);
        assertEquals("121", d.name);
        assertEquals("WAG", d.type);
        assertEquals(286, d.width);
        assertEquals(3, d.title);
        assertEquals("5", d.colorIndex);
        DraftItem item = (DraftItem) d.items.get(0);
        assertEquals(box + key + "/a.ing", item.draftPath);
        assertEquals("90", item.weight);
        assertEquals(80, item.index);
        assertEquals("180", item.rotation);
        TemplateLayer text = (TemplateLayer) d.layers.get(0);
        assertEquals("夏日", text.initText);
        assertEquals("秋天", text.text);
        assertNull(DraftManager.findDraft("nope"));
    }

    @Test
    public void aCopyHasItsOwnFolderAndOutlivesTheDeletedOriginal() throws Exception {
        String key = saved();
        DraftManager.copyDraft(key);
        DraftData copy = (DraftData) ConfigStore.entries.get(1);
        assertNotEquals(key, copy.key);
        String path = ((DraftItem) copy.items.get(0)).draftPath;
        assertEquals(box + copy.key + "/a.ing", path);
        assertTrue(new File(path).exists());
        assertTrue(DraftManager.deleteDraft(key));
        assertFalse(new File(box + key).exists());
        ConfigStore.entries.clear();
        DraftManager.loadAllDrafts();
        assertEquals(1, ConfigStore.entries.size());
        assertEquals(80, ((DraftItem) DraftManager.findDraft(copy.key).items.get(0)).index);
    }
}
