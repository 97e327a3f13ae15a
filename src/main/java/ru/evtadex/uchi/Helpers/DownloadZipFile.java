/*
 * Downloads a zip archive in the background, saves it under the app's files directory, unpacks it
 * beside itself, and appends the path of every extracted file to the shared ImagesCache filename
 * list. params[0] is the URL. params[1] is a name appended straight onto the files-directory path,
 * so it must start with a separator to form a child path. onPreExecute takes the cache singleton
 * before doInBackground uses it. Failures are printed, and the task returns null in every case.
 */
package ru.evtadex.uchi.Helpers;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import ru.evtadex.uchi.Models.MyApplication;

public class DownloadZipFile extends AsyncTask<String, String, String> {
    private ImagesCache cache;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        cache=ImagesCache.getInstance();
    }

    @Override
    protected String doInBackground(String... params){
        int count;
        try {
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            int lenghtOfFile = connection.getContentLength();
            Log.e("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            InputStream input = new BufferedInputStream(url.openStream());
            // With files directory /data/files and params[1] /lesson, the archive is written to
            // /data/files/lesson.zip and unpacked into /data/files/lesson/.
            OutputStream output = new FileOutputStream(MyApplication.getAppContext().getFilesDir() + params[1] + ".zip");

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                // Progress is published as a percentage string of total*100/length, so 512 bytes
                // of 2048 gives 25.
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // Extraction starts only after the output is flushed and closed, so unzip reads the
            // complete archive.
            Decompress.unzip(new File(MyApplication.getAppContext().getFilesDir() + params[1] + ".zip"), new File(MyApplication.getAppContext().getFilesDir() + params[1]+"/"));

            // Paths are appended to the existing list rather than replacing it, so running the
            // same download twice adds duplicates.
            listf(MyApplication.getAppContext().getFilesDir() + params[1] + "/", cache.filenames);

            return null;
        } catch (FileNotFoundException ex){
            ex.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
    }

    /**
     * Walks the tree depth first and adds the absolute paths of regular files only; directories
     * themselves are never added.
     */
    private void listf(String directoryName, ArrayList<String> files) {
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        // An archive with no entries leaves no directory to list.
        if (fList == null) return;
        for (File file : fList) {
            if (file.isFile()) {
                files.add(file.getAbsolutePath());
            } else if (file.isDirectory()) {
                listf(file.getAbsolutePath(), files);
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
    }
}
