package cn.garmevio.effect;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.draft.ConfigStore;
import cn.garmevio.draft.DraftData;
import cn.garmevio.draft.DraftItem;
import cn.garmevio.draft.DraftManager;
import cn.garmevio.applist.EffectInfo;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.utils.ScreenUtils;

import java.io.File;

/**
 * Runs off the main thread. Saves the edit as a fresh draft, deletes the draft it came from, and
 * rebuilds page 5's image list and owner.picInfos from the new draft.
 */
class UpdateDraftRunnable implements Runnable {
    final /* synthetic */ PuzzleEditView owner;

    UpdateDraftRunnable(PuzzleEditView puzzleEditView) {
        this.owner = puzzleEditView;
    }

    public void run() {
        FontItem[] picInfos = null;
        TileInfo[] tileInfos = null;
        ItemData itemData = null;
        Rect bounds = null;
        String imagePath = null;

        String draftName = DraftManager.generateDraftName();
        ConfigStore.loading = true;
        // Unlike SaveDraftRunnable, the folder exists before the view saves into it.
        DraftManager.createDraftFolder(draftName);//创建草稿文件夹

        if (owner.templateType == 16385) {//拼图
            picInfos = ((PuzzleView2) owner.editorView).picView.getImages();
            tileInfos = ((PuzzleView2) owner.editorView).picView.getImagesInfo();
            itemData = ((PuzzleView2) owner.editorView).picView.getTemplate();
            bounds = ((PuzzleView2) owner.editorView).picView.templateView.viewRect;
            imagePath = ((PuzzleView2) owner.editorView).saveDraft(draftName, ScreenUtils.getScreenWidth() / 2, owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex, owner.colorFromDraft);//保存草稿
        } else if (owner.templateType == 16387) {//拼图
            picInfos = ((PuzzleEditView2) owner.editorView).puzzleView.getImages();
            tileInfos = ((PuzzleEditView2) owner.editorView).puzzleView.getImageInfos();
            itemData = ((PuzzleEditView2) owner.editorView).puzzleView.getTemplate();
            bounds = ((PuzzleEditView2) owner.editorView).puzzleView.contentView.viewRect;
            imagePath = ((PuzzleEditView2) owner.editorView).saveDraft(draftName, ScreenUtils.getScreenWidth() / 2, owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex, owner.colorFromDraft);
        }

        String tempId = owner.templateInfo.themeData.fileTrackingId;
        // Pictures are renamed into the new folder here; SaveDraftRunnable passes null at this step.
        DraftManager.renameDraftImages(draftName, picInfos, owner.getContext());

        String configFile = null;
        if (itemData.path != null) {
            configFile = itemData.path.toString();
        }

        // Same config naming as SaveDraftRunnable, e.g. "x/tpl.xml" becomes "<draft folder>/tpl.ing".
        if (itemData.path != null && itemData.path.toString().contains(".")) {
            // 重命名配置文件
            FontItem[] picInfos1 = new FontItem[]{new FontItem()};
            picInfos1[0].label = itemData.path.toString();
            DraftManager.renameDraftImages(draftName, picInfos1, owner.getContext());
            configFile = picInfos1[0].label;
            configFile = configFile.substring(configFile.lastIndexOf('/') + 1, configFile.lastIndexOf('.'));
            configFile += ".ing";
            configFile = FileUtils.getSdcardPath() + "PocoJane/appdata/DraftBox" + File.separator + draftName + File.separator + configFile;
        }

        owner.addDraftRecord(owner.templateType, draftName, tempId, picInfos, tileInfos, itemData, owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex, owner.colorFromDraft, bounds, imagePath, configFile);

        // 存配置文件
        DraftManager.saveDraft(draftName);
        // 删除上次编辑的草稿
        DraftManager.deleteDraft(ConfigStore.lastPath);
        // Page 5 params, when present, get params[0] replaced with one EffectInfo per draft item.
        // Each item weight must parse as an int, or parseInt throws NumberFormatException.
        Object[] params = MainActivity.instance.getPageParams(5);
        if (params != null) {
            params[0] = null;
            DraftData draftData = DraftManager.findDraft(draftName);
            EffectInfo[] res = new EffectInfo[draftData.items.size()];
            for (int i = 0; i < res.length; ++i) {
                res[i] = new EffectInfo();
                res[i].path = ((DraftItem) draftData.items.get(i)).draftPath;
                res[i].weight = Integer.parseInt(((DraftItem) draftData.items.get(i)).weight);
            }
            params[0] = res;
        }

        // lastPath changes only after the old draft was deleted through it. Setting it earlier
        // would delete the new draft instead.
        ConfigStore.changed = true;
        ConfigStore.lastPath = draftName;        // 记录上次保存草稿的路径

        DraftData draftData2 = DraftManager.findDraft(ConfigStore.lastPath);
        owner.picInfos = null;
        // picInfos is rebuilt from the new draft: weight and label come from the item's weight and
        // draftPath, as in loadTemplate. Its length sizes the draft view later.
        owner.picInfos = new FontItem[draftData2.items.size()];
        for (int j = 0; j < draftData2.items.size(); ++j) {
            int weight = Integer.parseInt(((DraftItem) draftData2.items.get(j)).weight);
            String label = ((DraftItem) draftData2.items.get(j)).draftPath;
            owner.picInfos[j] = new FontItem();
            owner.picInfos[j].weight = weight;
            owner.picInfos[j].label = label;
        }

        // Tile k takes item k's path, so the tiles must number at least as many as the items.
        for (int k = 0; k < draftData2.items.size(); ++k) {
            if (owner.templateType == 16385) {//拼图
                ((PuzzleView2) owner.editorView).picView.templateView.imageInfos[k].source.label = ((DraftItem) draftData2.items.get(k)).draftPath;
            } else if (owner.templateType == 16387) {//拼图
                ((PuzzleEditView2) owner.editorView).puzzleView.contentView.items[k].source.label = ((DraftItem) draftData2.items.get(k)).draftPath;
            }
        }
        // The draft view is opened on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new DraftReloadFinishedTask(this));
    }
}
