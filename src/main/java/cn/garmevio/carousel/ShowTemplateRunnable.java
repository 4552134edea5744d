package cn.garmevio.carousel;

import cn.garmevio.jane.MainActivity;
import cn.garmevio.model.ThemeData;

class ShowTemplateRunnable implements Runnable {

	final HomePageView owner;
	private ThemeData template;

	public ShowTemplateRunnable(HomePageView homePageView, ThemeData theme) {
		this.owner = homePageView;
		template = theme;
	}

	@Override
	public void run() {
		MainActivity.instance.showPhotoChooser(template, false, null, null,
				false);
	}

}
