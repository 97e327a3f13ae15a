/*
 * Posts a JSON request with HttpURLConnection and streams the response into a file. doInBackground
 * unpacks the three parameters and hands them to downloadFile. That method sends the body, and on
 * HTTP 200 picks a file name from the Content-Disposition header or from the URL's last path
 * segment. It then copies the response into that file and returns its path. A non-200 reply
 * returns null, and an IOException is logged and also turns into null.
 */
package ru.evtadex.uchi.Tasks.Portfolio;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs params[1] as a JSON body to params[0] and saves the response into directory params[2]. It
 * returns the saved path parsed as a Uri, or null when nothing was saved.
 */
public class GetNewPortfolio extends AsyncTask<String, String, Uri> {
    private Exception exception;
    /**
     * Size of the chunk used when copying the response to disk.
     */
    private final int BUFFER_SIZE = 4096;

    @Override
    protected Uri doInBackground(String... params) {
        String fileURL = params[0];
        String attachLink = params[1];
        String saveDir = params[2];

        try {
            // The external storage directory is passed as storageDir, but the saved file is placed
            // in saveDir.
            String filepath = this.downloadFile(fileURL, String.valueOf(Environment.getExternalStorageDirectory()), attachLink, saveDir);
            Log.e("URI","filepath = "+filepath);
            // A null path means the server did not answer 200, so no Uri is built.
            if (filepath == null) return null;
            Log.e("URI","Uri = "+Uri.parse(filepath));
            return Uri.parse(filepath);
        } catch (IOException e) {
            Log.e("PBT","printStackTrace = ");
            e.printStackTrace();
            return null;
        }
    }

    public String downloadFile(String fileURL, String storageDir, String attachLink, String saveDir)
            throws IOException {
        URL url = new URL(fileURL);
        Log.e("PBT","fileURL="+fileURL);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setRequestMethod("POST");
        httpConn.setDoOutput(true);
        httpConn.setRequestProperty("Content-Type","application/json");

        String data = attachLink;

        OutputStream os = httpConn.getOutputStream();
        os.write(data.getBytes());

        int responseCode = httpConn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String fileName = "";
            String disposition = httpConn.getHeaderField("Content-Disposition");
            String contentType = httpConn.getContentType();
            int contentLength = httpConn.getContentLength();

            // Only when the header is absent does the name come from the URL; a header without
            // filename= leaves the name empty.
            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                // index > 0 requires filename= to appear after the start of the header; at
                // position 0 or not found, the name stays empty.
                if (index > 0) {
                    // index + 10 skips filename= and its opening quote, and length - 1 drops the
                    // closing quote. For attachment; filename="a.pdf", index is 12, so
                    // substring(22, 27) gives a.pdf.
                    fileName = disposition.substring(index + 10,
                            disposition.length() - 1);
                }
            } else {
                // extracts file name from URL
                fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
                        fileURL.length());
            }

            // keeps only the last name component so the file lands in saveDir
            fileName = new File(fileName).getName();

            // Logs the response headers used to name and size the file.
            Log.e("PBT","Content-Type = " + contentType);
            Log.e("PBT","Content-Disposition = " + disposition);
            Log.e("PBT","Content-Length = " + contentLength);
            Log.e("PBT","fileName = " + fileName);

            // opens input stream from the HTTP connection
            InputStream inputStream = httpConn.getInputStream();
            // The path is saveDir, the platform separator and the bare name, for example
            // saveDir/report.pdf.
            String saveFilePath = saveDir + File.separator + fileName;

            // opens an output stream to save into file
            FileOutputStream outputStream = new FileOutputStream(saveFilePath);

            // Holds the count from each read; -1 marks the end of the stream.
            int bytesRead = -1;
            // The buffer is reused for every chunk of the copy.
            byte[] buffer = new byte[BUFFER_SIZE];
            // Each pass writes only bytesRead bytes, because the last read may fill the buffer
            // only partly.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // The output stream is closed before the path is returned, so the file is complete
            // when the caller uses it.
            outputStream.close();
            inputStream.close();

            Log.e("PBT","File downloaded");

            // The connection is released only after the whole body has been copied.
            httpConn.disconnect();
            return saveFilePath;
        } else {
            // Any status other than 200 is treated as having no file; nothing is written to disk.
            httpConn.disconnect();
            Log.e("PBT","No file to download. Server replied HTTP code: " + responseCode);

        }
        // Reached only on the non-200 branch.
        return null;
    }
}
