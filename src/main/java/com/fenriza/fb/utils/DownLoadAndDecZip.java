/*
 * Background task that downloads a file from url to path+fileName, then extracts every zip entry
 * under path. The result is only logged in onPostExecute. On any error the archive is deleted, so
 * a kept archive means the last run finished.
 */
package com.fenriza.fb.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载补丁包到 path+fileName 并解压到 path; 压缩包保留, 用来判断是否已下载
 */
public class DownLoadAndDecZip extends AsyncTask<Void, Void, Boolean> {

    private String url, path, fileName;

    public DownLoadAndDecZip(String url, String path, String fileName) {
        this.url = url;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // path is joined by plain concatenation here, so it must end with a separator. Entries
        // below use File(path, name), which does not need one.
        File zip = new File(path + fileName);
        try {
            // 下载
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // No status check is made; getInputStream throws for an error status, which ends in
            // the catch.
            InputStream in = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(zip);
            copy(in, fos);
            fos.close();
            in.close();
            conn.disconnect();
            // 解压
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                File out = new File(path, ze.getName());
                if (ze.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Entries inside folders get their parent directories created first, so nested
                    // files can be written.
                    out.getParentFile().mkdirs();
                    FileOutputStream entry = new FileOutputStream(out);
                    // ZipInputStream returns -1 at the end of the current entry, so each copy call
                    // writes exactly one entry.
                    copy(zis, entry);
                    entry.close();
                }
            }
            zis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // 下载或解压失败时删除压缩包, 下次重新下载
            zip.delete();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 4 KB chunks until the end of the stream and closes neither stream.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Runs on the main thread after doInBackground returns.
        Log.i("DownLoadAndDecZip", fileName + (ok ? " 下载解压完成" : " 下载失败"));
    }
}
