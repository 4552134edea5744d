package cn.garmevio.effect;

import cn.garmevio.model.StyleBean;

class DraftRunnable implements Runnable {
    final PicSelectListener owner;
    private final StyleBean style;

    DraftRunnable(PicSelectListener draftListener, StyleBean stylebean) {
        owner = draftListener;
        style = stylebean;
    }

    @Override
    public void run() {
        // Applies the style without a draft path. The style may be null, as passed from
        // PicSelectListener; there is then nothing to apply.
        if (style != null && style.themeData != null) {
            owner.editView.setTempleData(style);
        }
    }
}
