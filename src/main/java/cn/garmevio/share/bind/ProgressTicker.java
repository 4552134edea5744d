/*
 * Advances the displayed download percentage by one on each tick while the percent container is
 * visible (getVisibility() 0 is View.VISIBLE). The current value is parsed back from the label's
 * text, and this code never moves it past 99.
 */
package cn.garmevio.share.bind;

import cn.garmevio.utils.TickListener;

class ProgressTicker implements TickListener {
    final TemplateDownloadView owner;

    ProgressTicker(TemplateDownloadView view) {
        super();
        this.owner = view;
    }

    @Override
    public void onTick() {
        if ((owner.percentContainer != null) && (owner.percentContainer.getVisibility() == 0)) {
            int progress = Integer.parseInt(owner.percentText.getText().toString());
            if (progress < 99) {
                progress = progress + 1;
                if (progress > 100) {
                    progress = 100;
                }
                owner.percentText.setText(progress + "");
                owner.progressBar.setProgress(progress);
            }
        }
    }
}
