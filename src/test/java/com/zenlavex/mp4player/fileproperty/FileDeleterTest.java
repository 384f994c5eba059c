/*
 * Checks FileDeleter's size text and its recursive size sum over real files in a temporary folder.
 */
package com.zenlavex.mp4player.fileproperty;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileDeleterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatSizePicksTheUnitByPowersOf1024() {
        assertEquals("0 B", FileDeleter.formatSize(0));
        assertEquals("0 B", FileDeleter.formatSize(-5));
        // 1023 stays in bytes with a grouping comma; the unit steps up only at 1024.
        assertEquals("1,023 B", FileDeleter.formatSize(1023));
        assertEquals("1 KB", FileDeleter.formatSize(1024));
        // 1572864 is 1.5 × 1024², and 2415919104 below is 2.25 × 1024³.
        assertEquals("1.5 MB", FileDeleter.formatSize(1572864));
        assertEquals("2.25 GB", FileDeleter.formatSize(2415919104L));
    }

    @Test
    public void computeSizeSumsEveryFileBelowAFolder() throws Exception {
        File top = tmp.newFolder("top");
        File deep = new File(top, "a/b");
        deep.mkdirs();
        new File(top, "empty").mkdir();
        Files.write(new File(top, "x.mp4").toPath(), new byte[10]);
        Files.write(new File(top, "a/y.mp4").toPath(), new byte[20]);
        Files.write(new File(deep, "z.mp4").toPath(), new byte[5]);
        // 10 + 20 + 5 = 35; folder a holds 20 + 5 = 25, the empty folder adds 0, and a missing
        // path gives 0 rather than failing.
        assertEquals(35, FileDeleter.computeSize(top));
        assertEquals(25, FileDeleter.computeSize(new File(top, "a")));
        assertEquals(10, FileDeleter.computeSize(new File(top, "x.mp4")));
        assertEquals(0, FileDeleter.computeSize(new File(top, "missing")));
    }
}
