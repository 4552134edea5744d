package cn.garmevio.share.bind;

import java.io.File;
import java.io.FilenameFilter;

class TemplateFileFilter implements FilenameFilter {

    final DownloadListener2 owner;

    TemplateFileFilter(DownloadListener2 listener) {
        super();
        this.owner = listener;
    }

    @Override
    public boolean accept(File file, String filename) {
        // Accepts any name starting with Template; the directory argument is ignored.
        return filename.startsWith("Template");
    }
}
