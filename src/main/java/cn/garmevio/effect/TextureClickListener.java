package cn.garmevio.effect;

import android.view.View;

import cn.garmevio.ui.CheckableImageItem;
import cn.garmevio.ui.OnCheckChangeListener;

/**
 * Checking an unchecked item applies its texture, or plain color for ids 0 and -1. Afterwards, any
 * different previously checked texture view is unchecked.
 */
class TextureClickListener implements OnCheckChangeListener {
    final PuzzleEditView editView;

    TextureClickListener(PuzzleEditView puzzleEditView) {
        editView = puzzleEditView;
    }

    @Override
    public void onCheckChanged(View view, boolean flag) {
        if (view instanceof CheckableImageItem) {
            CheckableImageItem checkableimageitem = (CheckableImageItem) view;
            int id = checkableimageitem.getId();
            // Tapping an item that is already checked skips re-applying and only updates the
            // bookkeeping below.
            if (!checkableimageitem.isChecked()) {
                checkableimageitem.setCheck(true);
                if (id != 0 && id != -1) {
                    int textureRes;
                    int color;
                    String blendName;
                    float blendRatio;
                    if (editView.checkedColorIndex == -1) {
                        // A 6-digit hex string gets full alpha OR'ed in. For example, "ff8800"
                        // becomes 0xffff8800.
                        color = ((editView.selectedColorHex.length() == 8) ? (int) Long.parseLong(editView.selectedColorHex, 16) : Integer.parseInt(editView.selectedColorHex, 16) | 0xff000000);
                        textureRes = editView.textureDrawableRes[id];
                        // Texture ids start at 1 in this branch, so the per-texture tables use
                        // id-1 while textureDrawableRes uses id.
                        blendName = editView.blendNames[0][id - 1];
                        blendRatio = editView.blendRatios[0][id - 1];
                    } else {
                        color = editView.colorValues[editView.checkedColorIndex];
                        textureRes = editView.textureDrawableRes[id];
                        String colorString = editView.blendColorStrings[editView.checkedColorIndex];
                        // The color string holds one comma-separated entry per texture. This
                        // branch splits on ASCII commas only.
                        String colorParts[] = colorString.split(",");
                        String itemColor = colorParts[id - 1];
                        editView.applyColorToAll(itemColor, false);
                        blendName = editView.blendNames[editView.checkedColorIndex][id - 1];
                        blendRatio = editView.blendRatios[editView.checkedColorIndex][id - 1];
                    }
                    new BitmapTask(editView).execute(Integer.valueOf(textureRes), Integer.valueOf(color), blendName, Float.valueOf(blendRatio));
                } else {
                    int color;
                    if (editView.checkedColorIndex == -1) {
                        color = ((editView.selectedColorHex.length() == 8) ? (int) Long.parseLong(editView.selectedColorHex, 16) : Integer.parseInt(editView.selectedColorHex, 16) | 0xff000000);
                    } else {
                        color = editView.colorValues[editView.checkedColorIndex];
                        String colorString = editView.blendColorStrings[editView.checkedColorIndex];
                        // This split also accepts the full-width comma. Only the first entry is
                        // used.
                        String colorParts[] = colorString.split("(,)|(\uff0c)");
                        String firstColor = colorParts[0];
                        editView.applyColorToAll(firstColor, false);
                    }
                    editView.editorView.setBitmap(color, null);
                }
            }
            if (editView.checkedTextureIndex != -1 &&
                    editView.checkedTextureIndex != id) {
                ((CheckableImageItem) editView.wenliViews.get(editView.checkedTextureIndex)).setCheck(false);
            }
            // The id is stored both here and in GlobalState.selectedColor.
            editView.checkedTextureIndex = id;
            GlobalState.selectedColor = editView.checkedTextureIndex;
        }
    }
}
