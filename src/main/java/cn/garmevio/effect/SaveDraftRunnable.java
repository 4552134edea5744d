package cn.garmevio.effect;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.draft.DraftItem;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;

/**
 * Runs off the main thread. Saves the current puzzle as a new draft, then posts
 * DraftLoadFinishedTask to the main thread.
 */
class SaveDraftRunnable implements Runnable {
    final /* synthetic */ PuzzleEditView owner;

    SaveDraftRunnable(PuzzleEditView puzzleEditView) {
        owner = puzzleEditView;
    }

    public void run() {
        FontItem[] picInfos = null;
        TileInfo[] tileInfos = null;
        ItemData itemData = null;
        Rect bounds = null;
        String imagePath = null;

        //生成本次草稿
        String draftName = DraftManager.generateDraftName();

        // lastPath is set to the new name here, so findDraft below looks up this draft.
        ConfigStore.changed = true;            // 草稿已经改变
        ConfigStore.lastPath = draftName;      // 记录上次保存草稿的路径
        ConfigStore.loading = true;

        // Type 16385 reads PuzzleView2.picView and 16387 reads PuzzleEditView2.puzzleView. Any
        // other type leaves all five values null.
        if (owner.templateType == 16385) {//拼图
            picInfos = ((PuzzleView2) owner.editorView).picView.getImages();
            tileInfos = ((PuzzleView2) owner.editorView).picView.getImagesInfo();
            itemData = ((PuzzleView2) owner.editorView).picView.getTemplate();
            bounds = ((PuzzleView2) owner.editorView).picView.templateView.viewRect;
            // The preview image is saved at half the screen width.
            imagePath = ((PuzzleView2) owner.editorView).saveDraft(draftName, ScreenUtils.getScreenWidth() / 2, owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex, owner.colorFromDraft);

        } else if (owner.templateType == 16387) {//拼图
            picInfos = ((PuzzleEditView2) owner.editorView).puzzleView.getImages();
            tileInfos = ((PuzzleEditView2) owner.editorView).puzzleView.getImageInfos();
            itemData = ((PuzzleEditView2) owner.editorView).puzzleView.getTemplate();
            bounds = ((PuzzleEditView2) owner.editorView).puzzleView.contentView.viewRect;
            imagePath = ((PuzzleEditView2) owner.editorView).saveDraft(draftName, ScreenUtils.getScreenWidth() / 2, owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex, owner.colorFromDraft);
        }

        String tempId = owner.templateInfo.themeData.fileTrackingId;
        String configFile = (itemData.path != null)
                ? itemData.path.toString()
                : null;

        // Only a path containing a dot gets its config copied into the draft folder. The name
        // keeps the last segment with ".ing" in place of the extension, e.g. "x/tpl.xml" becomes
        // "tpl.ing".
        if (itemData.path != null && itemData.path.toString().contains(".")) {
            // 重命名配置文件
            FontItem[] picInfos1 = new FontItem[1];
            picInfos1[0] = new FontItem();
            picInfos1[0].label = itemData.path.toString();
            DraftManager.renameDraftImages(draftName, picInfos1, owner.getContext());
            configFile = picInfos1[0].label.substring(picInfos1[0].label.lastIndexOf('/') + 1, picInfos1[0].label.lastIndexOf('.'));
            configFile += ".ing";
            // The result is sdcard path + "PocoJane/appdata/DraftBox/<draftName>/<name>.ing".
            configFile = FileUtils.getSdcardPath() + "PocoJane/appdata/DraftBox" + File.separator + draftName + File.separator + configFile;
        }

        owner.addDraftRecord(owner.templateType, draftName, tempId, picInfos, tileInfos, itemData, owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex, owner.colorFromDraft, bounds, imagePath, configFile);

        DraftManager.createDraftFolder(draftName);                                // 创建草稿文件夹
        DraftManager.renameDraftImages(draftName, null, owner.getContext());
        DraftManager.saveDraft(draftName);

        // 把草稿中的图片路径关联回拼图
        DraftData draftData = DraftManager.findDraft(ConfigStore.lastPath);
        // Tile i takes the path of draft item i, so the tiles must number at least as many as the
        // items.
        for (int i = 0; i < draftData.items.size(); i++) {
            if (owner.templateType == 16385) {//拼图
                ((PuzzleView2) owner.editorView).picView.templateView.imageInfos[i].source.label = ((DraftItem) draftData.items.get(i)).draftPath;
            } else if (owner.templateType == 16387) {//拼图
                ((PuzzleEditView2) owner.editorView).puzzleView.contentView.items[i].source.label = ((DraftItem) draftData.items.get(i)).draftPath;
            }
        }

        //通知主线程显示草稿箱
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The draft box is built and shown from the main thread.
        mainHandler.post(new DraftLoadFinishedTask(this));

    }
}
