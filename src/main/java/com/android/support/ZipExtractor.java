/*
 * Unpacks a zip archive bundled in the app's assets into a target directory on a background
 * thread, with a progress dialog shown meanwhile. onPreExecute opens the dialog, doInBackground
 * streams each entry to disk and returns a Boolean, and onPostExecute closes the dialog and logs
 * the outcome. A file named after the archive inside the target directory serves as a done marker,
 * so a later run returns true without reading the archive.
 */
package com.android.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Boolean result is true when extraction finished or was skipped, and false on any failure.
 */
public class ZipExtractor extends AsyncTask<Void, Integer, Boolean> {
    private final String TAG = "MOD_MENU";
    private final Context mContext;
    private final String mZipFileName;
    private final String mTargetPath;
    /**
     * Created in onPreExecute and read in onPostExecute, so it is null until the task is executed.
     */
    private ProgressDialog mProgressDialog;

    public ZipExtractor(Context context, String zipFileName, String targetPath) {
        mContext = context;
        mZipFileName = zipFileName;
        mTargetPath = targetPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Extracting " + mZipFileName);
        // The dialog cannot be dismissed by the user and stays up until onPostExecute.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // For example, archive "data.zip" with target "/x" checks "/x/data.zip".
            File targetFile = new File(mTargetPath, mZipFileName);
            
            // Check if file already exists
            if (targetFile.exists()) {
                Log.d(TAG, "File already exists, skipping extraction");
                return true;
            }

            // Get input stream from assets
            InputStream inputStream = mContext.getAssets().open(mZipFileName);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            
            // Entries are copied in 1024-byte chunks, so a 3000-byte entry is written as 1024,
            // 1024 and 952 bytes.
            byte[] buffer = new byte[1024];

            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String filename = zipEntry.getName();
                
                if (zipEntry.isDirectory()) {
                    File dir = new File(mTargetPath, filename);
                    // The exists check comes first because mkdirs returns false for a directory
                    // that is already there, which would otherwise abort the run.
                    if (!dir.exists() && !dir.mkdirs()) {
                        Log.e(TAG, "Failed to create directory " + dir.getPath());
                        return false;
                    }
                } else {
                    targetFile = new File(mTargetPath, filename);
                    // Opening the stream truncates any existing file at this path.
                    fileOutputStream = new FileOutputStream(targetFile);
                    
                    int count;
                    // A read of -1 marks the end of the current entry, not of the whole archive.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
            }
            
            zipInputStream.close();
            // A marker named like the archive makes a later run skip the extraction.
            new File(mTargetPath, mZipFileName).createNewFile();
            return true;

        } catch (Exception e) {
            Log.e(TAG, "Failed to extract " + mZipFileName, e);
            return false;
        } finally {
            // Closes what an early return or an exception left open.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (zipInputStream != null) zipInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The dialog is dismissed only if it is still visible.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (success) {
            Log.d(TAG, "Successfully extracted " + mZipFileName);
        } else {
            Log.e(TAG, "Failed to extract " + mZipFileName);
        }
    }
}
