/*
 * Matches directory entries whose names start with "Template"; DownloadListener2 uses it to find
 * the unzipped template file.
 */
package cn.garmevio.share.bind;

import java.io.File;
import java.io.FilenameFilter;

public class TemplateFileFilter implements FilenameFilter {

    final Object owner;

    public TemplateFileFilter(Object listener) {
        super();
        this.owner = listener;
    }

    @Override
    public boolean accept(File file, String filename) {
        return filename.startsWith("Template");
    }
}
