/*
 * Filename filter accepting names that end with either of the two suffixes given at construction;
 * the directory argument is ignored.
 */
package cn.garmevio.share.bind;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilter implements FilenameFilter {
    final VideoMakerView owner;
    private final String suffix1;
    private final String suffix2;

    SuffixFilter(VideoMakerView owner, String suffix1, String suffix2) {
        this.owner = owner;
        this.suffix1 = suffix1;
        this.suffix2 = suffix2;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The match is case-sensitive: with ".jpg" and ".png", "a.PNG" is rejected.
        return name.endsWith(this.suffix1) || name.endsWith(this.suffix2);
    }
}
