/*
 * Checks the update helpers: DownLoadAndDecZip fetches a patch zip and unpacks it beside itself,
 * and FileUtils.writeFile2Disk streams a response body to disk with progress callbacks. The last
 * test covers BaseApplication.setCheck, which compares the server's version with the installed
 * versionCode.
 */
package com.fenriza.fb.utils;

import android.content.Context;

import com.fenriza.fb.VersionUpdateTest;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.inter.HttpCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePatchIsUnpackedBesideItsZipAndAFailedOneLeavesNoZip() throws Exception {
        String url = new JSONObject(VersionUpdateTest.serverReply()).getString("patchDownUrl");
        String path = context.getDir("web201812", 0) + "/";
        // doInBackground runs here on the test thread and returns true when both download and
        // unpacking succeed.
        assertTrue(new DownLoadAndDecZip(url, path, "p.zip").doInBackground());
        int entries = 0;
        // Each entry of the kept zip must match, byte for byte, the file unpacked under the same
        // name.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path + "p.zip"))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; entries++)
                assertArrayEquals(e.getName(), zip.readAllBytes(), Files.readAllBytes(new File(path, e.getName()).toPath()));
        }
        assertTrue(entries >= 3 && new File(path, "data/index.html").exists());

        // The last path segment is swapped for a name that is not served. The call returns false
        // and leaves no zip behind.
        assertFalse(new DownLoadAndDecZip(url.replaceAll("[^/]+$", "none.zip"), path, "none.zip").doInBackground());
        assertFalse(new File(path, "none.zip").exists());
    }

    @Test
    public void theUpdateFileReportsItsProgressAsTotalThenCurrent() throws Exception {
        File apk = FileUtils.createFile(context);
        byte[] body = new byte[10000];
        // A nonzero last byte makes a truncated or zero-filled file fail the final comparison.
        body[9999] = 7;
        List<String> calls = new ArrayList<>();
        FileUtils.writeFile2Disk(Response.success(ResponseBody.create(null, body)), apk, new HttpCallBack() {
            public void onLoading(long total, long current) {
                calls.add(total + "/" + current);
            }

            public void onSuccess() {
                calls.add("done");
            }
        });
        // Progress comes after each 4096-byte chunk, total first: 10000 bytes give 4096, 8192 and
        // then the 1808-byte tail, followed by onSuccess.
        assertEquals("[10000/4096, 10000/8192, 10000/10000, done]", calls.toString());
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anOlderServerVersionMeansInReviewAndHidesOdds() {
        // The test build's versionCode is 21, the value the versions below are compared with.
        assertEquals(21, PackageUtil.getVersionCode(context));
        // isCheck turns true only when the server's version is below the installed one: 20 sets
        // it, while 21 and 22 clear it.
        BaseApplication.setCheck("{\"version\":20}");
        assertTrue(BaseApplication.isCheck);
        BaseApplication.setCheck("{\"version\":21}");
        assertFalse(BaseApplication.isCheck);
        BaseApplication.setCheck("{\"version\":22}");
        assertFalse(BaseApplication.isCheck);
    }
}
