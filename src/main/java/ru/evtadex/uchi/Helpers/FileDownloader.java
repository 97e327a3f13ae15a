/*
 * Copies the body that a URL returns into a local file in 8 KB chunks, on whichever thread calls
 * it.
 */
package ru.evtadex.uchi.Helpers;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloader {

    /**
     * Copies what the URL answers into the file; a failure is only logged.
     */
    public static void downloadFile(String fileUrl, File file) {
        try {
            InputStream in = new URL(fileUrl).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            // Exceptions stop here, so the caller gets no sign of failure and must check the file
            // itself if that matters.
            Log.e("FileDownloader", fileUrl + ": " + e);
        }
    }
}
