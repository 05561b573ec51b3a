/*
 * Checks the app's logger end to end: two lines written through Logger land in the log file in
 * order, and the zip from Logger.zipLogFile holds that file encrypted under the password kept in
 * Settings. Writing is not immediate, so the test polls the file before reading it. The zip is
 * then opened twice, once with a wrong password, which must fail, and once with the stored one,
 * which must give the log file's exact text.
 */
package com.obbefen.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallevia.common.utils.Constants;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void writesLinesAndZipsThemWithThePassword() throws Exception {
        // EhomeApplication has set the logger up: its file and its zip are the app's (Constants).
        File log = new File(Constants.LOG_FILE_PATH);
        File zip = new File(Constants.LOG_ZIP_FILE_PATH);
        // The zip password is read from Settings, so it has to be stored before zipLogFile is
        // called.
        Settings.set(Settings.LOG_ZIP_FILE_PWD, "secret");

        Logger.i("Main", "first line");
        Logger.e("Net", "second line");
        waitForLine(log, "Net: second line");

        // The app logs too, so the two lines are looked for in order among the others.
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        int first = -1;
        int second = -1;
        for (int i = 0; i < lines.size(); i++) {
            // Later matches overwrite earlier ones, so first and second end at the last line with
            // each ending; the assertion needs both found and the Net line after the Main line.
            if (lines.get(i).endsWith("Main: first line")) {
                first = i;
            } else if (lines.get(i).endsWith("Net: second line")) {
                second = i;
            }
        }
        assertTrue(first >= 0 && second > first);

        assertTrue(Logger.zipLogFile());
        ZipFile wrong = new ZipFile(zip, "nope".toCharArray());
        FileHeader header = wrong.getFileHeaders().get(0);
        assertTrue(header.isEncrypted());
        // With the wrong password reading throws, and readsWith turns that into null.
        assertFalse(readsWith(wrong, header) != null);

        ZipFile right = new ZipFile(zip, "secret".toCharArray());
        String content = readsWith(right, right.getFileHeaders().get(0));
        assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), content);
    }

    /**
     * Reads one zip entry fully as UTF-8 text, 1024 bytes at a time; any failure, such as a wrong
     * password, gives null instead of an exception.
     */
    private static String readsWith(ZipFile zip, FileHeader header) {
        try (InputStream in = zip.getInputStream(header)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, for a line ending with end; on timeout it
     * returns without failing, leaving the caller's assertions to catch it.
     */
    private static void waitForLine(File file, String end) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (line.endsWith(end)) {
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
    }
}
