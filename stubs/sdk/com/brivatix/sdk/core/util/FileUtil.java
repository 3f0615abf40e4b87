// Stand-in for the brivatix video SDK core (no artifact is served): the ffconcat playlist file,
// kept in the temporary folder.
package com.brivatix.sdk.core.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Saving appends to one fixed temp file, logging failures only; delete it first for a fresh
 * playlist.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static String getConcatFilePath() {
        return new File(System.getProperty("java.io.tmpdir"), "evplayer_concat.ffconcat").getAbsolutePath();
    }

    public static void deleteConcatFile() {
        new File(getConcatFilePath()).delete();
    }

    public static void saveConcatListFile(String text) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(getConcatFilePath(), true);
            writer.write(text);
        } catch (IOException e) {
            Logger.w("FileUtil", "cannot write playlist: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.w("FileUtil", e.getMessage());
                }
            }
        }
    }
}
