/*
 * Downloads one content or thumbnail archive over HTTP into a zip folder on external storage,
 * extracts it into a folder named after its publish date, and then deletes the zip. onPreExecute
 * picks the folders and URL by type and registers the item as pending with the service.
 * doInBackground fetches and unzips, and onProgressUpdate and onPostExecute report back through
 * notifyUpdate and onDownloadUpdate. If the server answers with a download descriptor, fetchFile
 * reads it and follows the object URI it names. Path checks keep both the zip file and the
 * extraction folder inside their base folders.
 */
package com.melrelin.vdp.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.service.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    final DownloadService service;
    private DownloadContent item;
    /**
     * fileName comes from the item's content or thumbnail name and is joined to zipDir in
     * fetchFile.
     */
    private String url, fileName = "";
    /**
     * targetDir is unzipDir plus one subfolder per publish date; zipDir holds the archive until
     * extraction succeeds.
     */
    private File zipDir, unzipDir, targetDir;

    /**
     * The highest percent already reported; progress is passed on only when it rises.
     */
    int lastProgress = 0;
    /**
     * Running byte total across reads, reset in onPreExecute and used as the numerator for
     * progress.
     */
    private int bytesRead;

    public DownloadTask(DownloadService service, DownloadContent contentItem) {
        this.service = service;
        this.item = contentItem;
    }

    @Override
    protected void onPreExecute() {
        bytesRead = 0;
        File sdcard = Environment.getExternalStorageDirectory();
        // The publish date becomes part of the extraction path, and doInBackground checks that the
        // resulting folder stays inside unzipDir before extracting.
        String subDir = "MelreLin/" + item.getPublishDate() + "/";

        // Type 200 downloads the item's content file into the content folders; any other type is
        // handled as a thumbnail.
        if (item.getType() == 200) {
            unzipDir = new File(sdcard + "/pelreTor/content/unzip/");//directory for unzipping
            zipDir = new File(sdcard + "/pelreTor/content/zip/");//directory for storing zip files
            zipDir.mkdirs();
            // The URL is the files base, then the publication id, then the file name; pubId 7 with
            // content a.zip gives the base followed by 7/a.zip.
            url = ApiConfig.filesUrl + item.getPubId()
                    + "/" + item.getContent();
            fileName = item.getContent();
        } else {
            unzipDir = new File(sdcard + "/pelreTor/thumbs/unzip/");
            zipDir = new File(sdcard + "/pelreTor/thumbs/zip/");
            fileName = item.getThumbnail();
            zipDir.mkdirs();
            url = ApiConfig.filesUrl + item.getPubId()
                    + "/" + item.getThumbnail();
        }

        // zipDir is created in each branch above; unzipDir is created only when missing.
        if (!unzipDir.exists()) {
            //data folder does not exist
            unzipDir.mkdirs();
        }
        targetDir = new File(unzipDir, subDir);//files folder

        // Runs on the main thread, so the pending list is appended on the same thread where
        // onDownloadUpdate later removes from it. The state 0 report only posts an event.
        item.setProgress(0);
        item.setState(0);
        service.onDownloadUpdate(item);
        service.pendingDownloads.add(item);

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        File file = null;

        boolean unzipFlag = false;
        try {
            // fetchFile returns null on failure, which skips both folder creation and extraction.
            file = fetchFile(url, fileName);

            if (file != null) {
                // The extraction folder is created only after a fetch returns a file.
                if (!targetDir.isDirectory())
                    targetDir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Extraction runs only when targetDir resolves inside unzipDir; otherwise the result stays
        // false and the zip stays on disk.
        if (file != null && isInside(unzipDir, targetDir)) {
            unzipFlag = unzipFile(file.getPath(), targetDir.getPath());
        }

        // The zip is deleted only after extraction succeeds; a failed extraction leaves it in
        // zipDir.
        if (unzipFlag) {
            file.delete();
        }
        return unzipFlag;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // 3 completed, 4 failed
        int state = result ? 3 : 4;
        // Progress is reset to 0 before the final report; onDownloadUpdate then either files the
        // item as completed or drops it from pending.
        item.setProgress(0);
        item.setState(state);
        service.onDownloadUpdate(item);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values holds bytesRead and fileLength; 1500 of 4000 bytes gives 0.375, which rounds up
        // to 38 percent.
        double result = (values[0] * 1.0) / values[1];
        int progress = (int) Math.ceil((result * 100));
        // Many 1 KB reads map to the same percent, so only a rise is passed on; because
        // lastProgress starts at 0, at most 100 updates reach the service per download.
        if (lastProgress < progress) {
            lastProgress = progress;
            item.setProgress(progress);
            item.setState(1);
            service.notifyUpdate(item);
        }
    }


    /**
     * Returns the written zip only when the server reported a positive length and the body was
     * read to the end or until cancellation. Returns null when storage is not writable, the path
     * leaves zipDir, the length is unknown, the task was cancelled before the body, or any
     * exception occurs.
     */
    private synchronized File fetchFile(String fileUrl, String fileName) {

        if (Environment.getExternalStorageDirectory().canWrite()) {

            File file = new File(zipDir, fileName);//target zip file
            // Rejects a fileName that resolves outside zipDir, such as one containing ../
            // segments.
            if (!isInside(zipDir, file)) return null;
            FileOutputStream fos = null;
            HttpURLConnection c = null;
            try {
                if (!file.exists())
                    file.createNewFile();
                // Opening the stream truncates any earlier partial file, so each attempt starts
                // from zero bytes.
                fos = new FileOutputStream(file);
                c = (HttpURLConnection) new URL(fileUrl).openConnection();
                c.setConnectTimeout(30 * 1000);
                c.setRequestProperty("Connection", "Close");
                c.connect();

                StringBuilder builder = new StringBuilder();

                String contentType = c.getContentType();

                //checking if content type contains redirectable data
                if (contentType != null
                        && contentType.equals("application/vnd.oma.dd+xml")) {
                    byte[] data = new byte[4096];
                    InputStream inputStream = c.getInputStream();
                    int read;
                    while (!isCancelled() && ((read = inputStream.read(data)) != -1)) {
                        builder.append(new String(data, 0, read));
                    }
                    inputStream.close();
                    c.disconnect();
                    if (isCancelled()) return null;
                    String descriptor = builder.toString();
                    // Adding 11 skips the length of the opening tag. A descriptor missing either
                    // tag makes substring throw, and the catch then deletes the file and the
                    // method returns null.
                    c = (HttpURLConnection) (new URL(new URL(fileUrl), descriptor.substring(descriptor.indexOf("<objectURI>") + 11,
                            descriptor.indexOf("</objectURI>")).trim()).openConnection());
                    c.setConnectTimeout(30 * 1000);
                    c.setRequestProperty("Connection", "Close");
                    c.connect();
                }

                if (isCancelled()) return null;
                // getContentLength is -1 when the server sends no length, and such responses are
                // treated as failures.
                int fileLength = c.getContentLength();
                if (fileLength > 0) {
                    InputStream inputStream = c.getInputStream();
                    byte[] buffer = new byte[1024];
                    int readCount;
                    while (!isCancelled() && ((readCount = inputStream.read(buffer)) != -1)) {
                        fos.write(buffer, 0, readCount);
                        bytesRead += readCount;
                        // Reports the running total and the full length for each chunk;
                        // onProgressUpdate turns them into a percent.
                        publishProgress(bytesRead, fileLength);
                    }
                    fos.close();
                    c.disconnect();
                    return file;
                } else {
                    c.disconnect();
                    return null;
                }
            } catch (Exception e) {
                // A partial file is removed on any failure, so no half-written zip is left in
                // zipDir.
                file.delete();
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early returns for cancellation, so the stream
                // and connection are always released.
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (c != null) c.disconnect();
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, with a trailing
     * separator added, so a sibling such as zipX does not count as inside zip and the folder
     * itself is not inside either. Any IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Extracts every entry into fileToPath with zip4j; only a ZipException produces false.
     */
    private synchronized boolean unzipFile(String fileFromPath, String fileToPath) {
        try {
            ZipFile zipFile = new ZipFile(fileFromPath);
            zipFile.extractAll(fileToPath);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }
}
