/*
 * Runs one DownloadContent download off the main thread and reports its progress back to the
 * owning LocalService. onPreExecute picks the zip folder, extract folder, file name and source
 * address by item type, then marks the item state 0 and adds it to the service's pendingItems.
 * doInBackground fetches the archive into the zip folder, extracts it and deletes the archive once
 * extraction succeeds. Byte counts go through publishProgress into onProgressUpdate as
 * percentages, and onPostExecute sets state 3 or 4 so service.handleItemUpdate can move the item
 * out of pendingItems.
 */
package net.pelretor.appusers.services;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import com.melrelin.vdp.rest.model.DownloadContent;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Set in onPreExecute from getContent or getThumbnail; also the name of the archive inside
     * zipDir.
     */
    private String fileName = "";

    private File zipDir;

    /**
     * Per-publish-date folder under the unzip folder; it is created only after a file has been
     * fetched.
     */
    private File extractDir;

    private String url;

    /**
     * Running byte total, reset in onPreExecute and sent as the numerator of every progress
     * report.
     */
    private int bytesDownloaded;

    /**
     * Highest percentage already posted; because it only rises, repeated or smaller reports post
     * nothing.
     */
    int lastProgress = 0;

    /**
     * Mutated in place, and the same instance sits in the service's pendingItems and later its
     * stored lists, so every setState here is seen there.
     */
    private DownloadContent item;

    final LocalService service;

    public DownloadTask(LocalService service, DownloadContent item) {
        this.service = service;
        this.item = item;
    }

    @Override
    protected void onPreExecute() {
        bytesDownloaded = 0;
        File sdCard = Environment.getExternalStorageDirectory();
        File dir;
        // Archives that share a publish date extract into the same folder, for example
        // unzip/appusers/<publishDate>/.
        String extractDirName = "appusers/" +
                item.getPublishDate() + "/";
        // Type 200 uses the content folders and getContent; every other type uses the thumbs
        // folders and getThumbnail.
        if (item.getType() == 200) {
            dir = new File(sdCard + "/pelreTor/content/unzip/");
            zipDir = new File(sdCard + "/pelreTor/content/zip/");
            zipDir.mkdirs();
            url = "http://downloads.example/test/content/" + item.getPubId() +
                    "/" + item.getContent();
            fileName = item.getContent();
        } else {
            dir = new File(sdCard + "/pelreTor/thumbs/unzip/");
            zipDir = new File(sdCard + "/pelreTor/thumbs/zip/");
            fileName = item.getThumbnail();
            zipDir.mkdirs();
            url = "http://downloads.example/test/content/" + item.getPubId() + "/" + item.getThumbnail();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        extractDir = new File(dir, extractDirName);

        // The state-0 update goes through handleItemUpdate, which only posts the event for that
        // state; adding the item to pendingItems afterwards lets getContentItem and getThumbItem
        // return it while it downloads.
        item.setProgress(0);
        item.setState(0);
        service.handleItemUpdate(item);
        service.pendingItems.add(item);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... ignore) {
        // file stays null when storage isn't writable, the fetch fails or is cancelled early, or
        // the server sends no positive length.
        File file = null;
        boolean result = false;
        try {
            file = fetchFile(url, fileName);
            // The extract folder is made only after a successful fetch, so failed downloads leave
            // no empty folder.
            if (file != null && !extractDir.isDirectory()) {
                extractDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null) {
            result = unzip(file.getPath(), extractDir.getPath());
        }
        // The archive is deleted only after extraction succeeds; a failed extraction leaves it in
        // zipDir.
        if (result) {
            file.delete();
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is bytes so far and values[1] the total; for 1000 of 3000 bytes, 0.333 × 100 =
        // 33.3, rounded up to 34.
        int percentage = (int) Math.ceil(values[0] * 1d / values[1] * 100);
        if (lastProgress < percentage) {
            lastProgress = percentage;
            item.setProgress(lastProgress);
            // The first report that raises the percentage also switches the item from state 0 to
            // state 1.
            item.setState(1);
            service.postItemUpdate(item);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Progress goes back to 0 so a finished or failed item shows no bar; handleItemUpdate uses
        // state 3 or 4 to leave pendingItems.
        int state = result ? 3 : 4;
        item.setProgress(0);
        item.setState(state);
        service.handleItemUpdate(item);
    }

    private synchronized File fetchFile(String url, String file) {
        // Nothing is written unless the external storage root is writable; otherwise the method
        // returns null.
        if (Environment.getExternalStorageDirectory().canWrite()) {
            File myFile = new File(zipDir, file);
            FileOutputStream fos = null;
            HttpURLConnection httpConnection = null;
            try {
                if (!myFile.exists()) {
                    myFile.createNewFile();
                }
                // Opening the stream truncates any older file of the same name before the new
                // bytes arrive.
                fos = new FileOutputStream(myFile);
                httpConnection = (HttpURLConnection) new URL(url).openConnection();

                httpConnection.setConnectTimeout(30000);
                httpConnection.setRequestProperty("Connection", "Close");
                httpConnection.connect();

                // OMA download descriptor: read it, then connect again
                String jdMimeType = "application/vnd.oma.dd+xml";
                String contentType = httpConnection.getContentType();
                // An OMA download descriptor is XML naming the real file: its body is read whole,
                // the text between <objectURI> and </objectURI> (the + 11 skips the 11-character
                // opening tag) is resolved against the first address, and a second connection is
                // opened to it.
                if (contentType != null && contentType.equals(jdMimeType)) {
                    int read = 0;
                    byte[] buffer = new byte[4096];
                    StringBuilder jad = new StringBuilder();
                    InputStream inputStream = httpConnection.getInputStream();
                    while (!isCancelled() && ((read = inputStream.read(buffer)) != -1)) {
                        jad.append(new String(buffer, 0, read));
                    }
                    inputStream.close();
                    httpConnection.disconnect();

                    if (isCancelled()) {
                        return null;
                    }

                    String descriptor = jad.toString();
                    // If either tag is missing, indexOf returns -1 and substring throws; the catch
                    // below then deletes the file and the method returns null.
                    httpConnection = (HttpURLConnection) new URL(new URL(url), descriptor.substring(descriptor.indexOf("<objectURI>") + 11,
                            descriptor.indexOf("</objectURI>")).trim()).openConnection();
                    httpConnection.setConnectTimeout(30000);
                    httpConnection.setRequestProperty("Connection", "Close");
                    httpConnection.connect();
                }

                if (isCancelled()) {
                    return null;
                }

                int fileLength = httpConnection.getContentLength();
                // getContentLength is -1 when the server sends no length, and then nothing is read
                // and null is returned.
                if (fileLength > 0) {
                    InputStream inputStream =
                            httpConnection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int read;
                    // read from server and write to file
                    while (!isCancelled() &&
                            ((read = inputStream.read(buffer)) != -1)) {
                        fos.write(buffer, 0, read);
                        bytesDownloaded += read;
                        // report progress
                        publishProgress(this.bytesDownloaded, fileLength);
                    }
                    fos.close();
                    httpConnection.disconnect();
                    return myFile;
                }
                httpConnection.disconnect();
            } catch (Exception e) {
                myFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Extracts every entry with zip4j into location; only a ZipException yields false.
     */
    private synchronized boolean unzip(String filename, String location) {
        ZipFile zipFile = null;
        boolean result = true;
        try {
            zipFile = new ZipFile(filename);
            zipFile.extractAll(location);
        } catch (ZipException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
