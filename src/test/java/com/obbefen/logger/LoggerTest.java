package com.obbefen.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(null);
        File log = new File(dir, "log/app.log");
        File zip = new File(dir, "log.zip");
        Logger.context = context;
        Settings.set(Settings.LOG_FILE_PATH, log.getAbsolutePath());
        Settings.set(Settings.LOG_ZIP_FILE_PATH, zip.getAbsolutePath());
        Settings.set(Settings.LOG_ZIP_FILE_PWD, "secret");

        Logger.i("Main", "first line");
        Logger.e("Net", "second line");
        waitForFile(log, 2);

        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("Main: first line"));
        assertTrue(lines.get(1).endsWith("Net: second line"));

        assertTrue(Logger.zipLogFile());
        ZipFile wrong = new ZipFile(zip, "nope".toCharArray());
        FileHeader header = wrong.getFileHeaders().get(0);
        assertTrue(header.isEncrypted());
        assertFalse(readsWith(wrong, header) != null);

        ZipFile right = new ZipFile(zip, "secret".toCharArray());
        String content = readsWith(right, right.getFileHeaders().get(0));
        assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), content);
    }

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

    private static void waitForFile(File file, int lines) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.exists() && Files.readAllLines(file.toPath()).size() >= lines) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
