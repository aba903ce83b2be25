/*
 * Downloads an update package to the app's external storage in two steps. createFile picks the
 * target file. writeFile2Disk then copies a Retrofit response body into it in 4096-byte chunks. It
 * reports progress to the HttpCallBack after each chunk, and reports completion once both streams
 * are closed. An IOException is only printed, so onSuccess is never called in that case.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.os.Environment;

import com.fenriza.fb.inter.HttpCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 新版本安装包的下载文件
 */
public class FileUtils {

    /**
     * 安装包文件: 应用外部存储的 Download 目录下 fb.apk (FileProvider 的 external-files-path)
     */
    public static File createFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs makes sure the Downloads subfolder exists before the file is opened for writing;
        // when the folder already exists it just returns false.
        dir.mkdirs();
        return new File(dir, "fb.apk");
    }

    /**
     * 写入下载内容, 每写一段回调 onLoading(总长度, 已写长度), 写完回调 onSuccess
     */
    public static void writeFile2Disk(Response<ResponseBody> response, File file, HttpCallBack httpCallBack) {
        try {
            ResponseBody body = response.body();
            // OkHttp gives -1 here when the response carries no length, so listeners then get
            // total -1 while current keeps growing.
            long total = body.contentLength();
            InputStream is = body.byteStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            long current = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                current += len;
                // current is the running count of bytes written so far, so the last call before
                // onSuccess has current equal to the file size.
                httpCallBack.onLoading(total, current);
            }
            fos.close();
            is.close();
            httpCallBack.onSuccess();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
