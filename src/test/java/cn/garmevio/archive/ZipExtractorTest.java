package cn.garmevio.archive;

import static org.junit.Assert.*;

import cn.garmevio.http.LocalServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File zip(String path, String... namesAndTexts) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), LocalServer.zip(namesAndTexts));
        return f;
    }

    @Test
    public void eachZipIsUnpackedBesideItWithPictureNamesAsImg() throws Exception {
        File a = zip("a.zip", "x.png", "x", "s.json", "{}", "n.bak", "b", "plain", "p", "d/y.jpg", "y");
        File b = zip("sub/b.zip", "z.png", "z");
        ZipExtractor.unzipAll(tmp.getRoot().getPath(), true, ZipExtractor.nameResolver);
        for (String name : new String[] {"x.img", "s.json", "n.bak", "plain.img", "d/y.img", "sub/z.img"}) {
            assertTrue(name, new File(tmp.getRoot(), name).exists());
        }
        assertFalse(a.exists() || b.exists());

        File c = zip("c/c.zip", "q.gif", "q");
        ZipExtractor.unzipAll(c.getPath(), false, ZipExtractor.nameResolver);
        assertEquals("q", new String(Files.readAllBytes(new File(tmp.getRoot(), "c/q.img").toPath())));
        assertTrue(c.exists());
    }
}
