/*
 * Copies a zip archive from the app's assets into a private app directory, entry by entry, in one
 * static method. The path android/v15 under that directory serves as a marker: when the caller
 * asks for the check and the path exists, the archive is not opened. Directory entries become
 * folders. File entries are streamed through a 1 KB buffer into files at the same relative path.
 */
package com.fenriza.fb.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFromAssets {
	/**
	 * Extracts the asset zip into the private directory from getDir. If checkFlag is true and
	 * android/v15 already exists there, nothing is extracted. If it is false, every file is
	 * written again. Returns false if the extraction failed.
	 */
	public static boolean UnZipFile (Context context, String dirName, String assetZipFileName, Boolean checkFlag) {
    	File unzipDir = context.getDir(dirName, Context.MODE_PRIVATE);
    	// The marker path is built by joining the directory's path string with "/android/v15".
    	File directory = new File(unzipDir +"/android/v15"); // 判断unzipDir文件夹中存不存在这个文件，存在就不进行解压缩
    	if (checkFlag.booleanValue() == true && directory.exists()){
    		Log.i("UnZipFile", "wwww+++"+directory.exists());
		}else {
			Log.i("UnZipFile", "解压start");
			InputStream is;
			ZipInputStream zis = null;
			try
			{
				 byte[] buffer= new byte[1024];
				 is = context.getAssets().open(assetZipFileName);
				 zis = new ZipInputStream(is);
				 ZipEntry ze;
				 // Each getNextEntry call moves the stream to the next entry, and read then
				 // returns -1 at the end of that entry, so the inner loop copies exactly one file.
				 while ((ze = zis.getNextEntry()) != null)
				 {
					 String filename = ze.getName();
					 if (ze.isDirectory())
					 {                                           
						 // Zip directory names end in a slash, which is cut off here, so "docs/"
						 // becomes "docs".
						 String folderName = filename.substring(0, filename.length()-1);                          
						 File fmd = new File(unzipDir,folderName);    
						 fmd.mkdirs();                    
					 }else{                            
						 // The file's parent folders must already exist from earlier directory
						 // entries; if they do not, the file cannot be created, the exception is
						 // caught below, and the method returns false.
						 File unzipFile = new File(unzipDir,filename); 
						 unzipFile.createNewFile();                             
						 FileOutputStream fout = new FileOutputStream(unzipFile);                                                
						 int len;                                     
						 while ((len = (zis.read(buffer)))!= -1)
						 {
							fout.write(buffer, 0, len);                                             
							fout.flush();
						 }
						 fout.close();                        
					 } 
				 }            
		      }
		      catch(Exception e)
		      {
		    	  // The first failure stops the extraction, and files already written stay on
		    	  // disk.
		    	  e.printStackTrace();
		    	  return false;
		      }
		      finally
		      {
		    	  // Closing the zip stream in finally covers success and failure, and also closes
		    	  // the asset stream it wraps.
		    	  if (null != zis)
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		      }
		}
		// True is also returned when the extraction was skipped because the marker exists.
		return true;
	 }
}
