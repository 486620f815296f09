/*
 * Gathers log files from the logger's file-log folder, packs them into a timestamped zip, and
 * uploads that zip to Firebase Storage, reporting the outcome through an UploadCallback.
 * uploadLogs drives the flow. listLogFiles walks the folder recursively, and the stored
 * folder-name filter is applied only when cleanLog is true. The listed files are streamed into
 * ZipOutputStream entries, and the zip is then put under log/<yyMMdd>/ in the app's default bucket
 * with progress, cancel and completion listeners attached. When cleanLog is false, the log
 * appender is closed and a disconnect is requested before the upload starts. deleteFolder and
 * deleteFile provide a matching recursive removal that uses the same kind of name filter.
 */
package app.logging;

import app.helpers.UrlUtil;

import app.about.UploadLogCallback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.mvbox.xlog.Log;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.log.LoggerSpecter;

import ziputil.ZipUtils;

import logging.Logger;
import logchannel.LogChannel;
import logcenter.Log2;
import common.LockFiles;
import app.device.ClipboardHelper;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import upload.SuccessListener;
import upload.ErrorListener;
import upload.FailureListener;
import upload.CompleteListener;
import upload.ProgressListener;
import upload.UploadLogger;
import prefs.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class LogUploader {

    public static final Logger logger = Logger.create(LogUploader.class.getName());

    /**
     * Deletes only an existing file. A failed delete is logged and otherwise ignored, so callers
     * get no result.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (!file.delete()) {
                Log2.channel.info(logger.tag, "file delete false");
            }
        }
    }

    /**
     * Recursively empties absolutePath. A child folder is kept whole when UrlUtil.isEmpty rejects
     * dirFilter and the folder's name contains it. The top folder itself is removed only when
     * deleteFolder is true. Example: with dirFilter "keep", a child "keep_1" survives, while "old"
     * is emptied and deleted.
     */
    public static void deleteFolder(String absolutePath, boolean deleteFolder, String dirFilter) {
        File file = new File(absolutePath);
        if (!file.exists()) { // 判断是否待删除目录是否存在
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles(); // 先删除目录下的文件

            // listFiles returns null on an I/O error. The folder is then left as is, even when
            // deleteFolder is true.
            if (files == null) return;

            for (File f : files) {
                if (f.isDirectory()) {
                    String name = f.getName();

                    boolean b = !UrlUtil.isEmpty(dirFilter) && name.contains(dirFilter);

                    // Passes true so every nested folder that is not kept is removed once emptied.
                    // If a kept folder remains inside it, that delete fails and is only logged.
                    if (!b) deleteFolder(f.getPath(), true, dirFilter);
                    continue;
                }

                deleteFile(f);
            }

            if (deleteFolder) {
                deleteFile(file);
            }

        } else {

            // A plain file path is deleted directly, and both flags have no effect.
            deleteFile(file);
        }
    }


    /**
     * Reports an unsuccessful upload, and does nothing when the callback is null.
     */
    public static void notifyFailure(UploadCallback callback) {
        if (callback != null) callback.onUploadFinished(false);
    }

    //start uploading zip
    public static void uploadLogs(boolean cleanLog, UploadCallback mCallback) {
        Log2.channel.formatter.info(logger.tag, "path = %s,",
                new Object[]{String.valueOf(LoggerSpecter.getLogLevel())});


        AcceleratorApplication.instance.init();
        String path = LoggerSpecter.getFileLogPath();


        // The stored filter is used only when cleanLog is true. Otherwise it becomes "" before
        // listing.
        String dir = Prefs.INSTANCE.getFilter();

        if (!cleanLog) dir = "";

        List<String> filePaths = listLogFiles(path, dir);


        // An empty or unreadable log folder ends the call here with onUploadFinished(false).
        // listLogFiles returns an empty list when listFiles gives null.
        if (filePaths.isEmpty()) {
            Log2.channel.info(logger.tag, "no file to upload");
            notifyFailure(mCallback);
            return;
        }


        String zipFolder = LoggerSpecter.getZipPath();
        Log2.channel.formatter.info(logger.tag, "zipFolder = %s", new Object[]{zipFolder});

        // Without a zip folder no archive can be built, so the callback is told of failure.
        if (zipFolder == null) {
            Log2.channel.info(logger.tag, "no zip exist");
            notifyFailure(mCallback);
            return;
        }


        File mOutput = new File(zipFolder);

        // If the folder still cannot be created, the FileOutputStream below throws, result stays
        // false, and onError receives a ZipException.
        if (!mOutput.exists()) {
            mOutput.mkdirs();
        }


        // Twelve digits from two-digit year to seconds, so zips made in different seconds get
        // distinct names. Two runs within the same second produce the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());


        Date date = new Date();


        String format = sdf.format(date);


        // The name follows the pattern <app name>_<stamp>_log.zip and is joined to zipFolder by
        // ZipUtils.buildZipPath.
        String zipName = ClipboardHelper.getAppName(AcceleratorApplication.instance) + "_" + format + "_" + "log.zip";

        String zipFile = ZipUtils.buildZipPath(zipFolder, zipName);


        // The list is read again just before zipping, so files written since the first check are
        // included.
        filePaths = listLogFiles(path, dir);


        Log2.channel.formatter.info(logger.tag, "zipName = %s,zipFile = %s",
                new Object[]{zipName, zipFile});


        // Pack the collected log files into the zip, each entry named by its path below the log folder
        boolean result = false;
        if (filePaths.size() >= 1) {
            List<String> entryNames = new ArrayList<>();
            ZipOutputStream zipOut = null;
            FileInputStream input = null;
            try {
                zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
                for (String logFile : filePaths) {
                    try {
                        File source = new File(logFile);
                        if (!source.exists()) {
                            Log2.channel.info(LockFiles.logger.tag, "file not exist");
                            continue;
                        }
                        // The entry name is the file path with the log folder path removed, e.g.
                        // <logPath>/sub/a.log becomes /sub/a.log. A repeated name is skipped
                        // because ZipOutputStream throws ZipException on a duplicate entry.
                        String entryName = source.getPath().replace(LoggerSpecter.getFileLogPath(), "");
                        if (entryNames.contains(entryName)) {
                            continue;
                        }
                        // The file is opened before putNextEntry, so an unreadable file throws
                        // before any entry is started.
                        input = new FileInputStream(source);
                        entryNames.add(entryName);
                        zipOut.putNextEntry(new ZipEntry(entryName));
                        byte[] buffer = new byte[1204];
                        int read;
                        // read returns -1 at end of stream, which ends the copy.
                        while ((read = input.read(buffer)) > 0) {
                            zipOut.write(buffer, 0, read);
                        }
                        zipOut.closeEntry();
                        input.close();
                    } catch (FileNotFoundException e) {
                        String message = e.getMessage();
                        LockFiles.logger.error("FileNotFoundException : " + message);
                        if (message != null && message.endsWith("(Permission denied)")) {
                            LockFiles.handleLockedFile(logFile, e);
                        }
                    }
                }
                // Set once the loop finishes, even if files were skipped, so a zip with fewer
                // entries or none still counts as built.
                result = true;
            } catch (IOException e) {
                LockFiles.logger.error(e.getMessage());
                LockFiles.logger.error("IOException : " + e.getMessage());
            } finally {
                // Closes the current entry and input again in case an exception left them open.
                // Closing the ZipOutputStream then writes the archive's central directory.
                try {
                    if (zipOut != null) {
                        zipOut.closeEntry();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (zipOut != null) {
                        zipOut.flush();
                        zipOut.close();
                    }
                } catch (IOException e) {
                    LockFiles.logger.error(e.getMessage());
                }
            }
        } else {
            Log2.channel.info(LockFiles.logger.tag, "filePaths is empty");
        }


        if (result) {
            LogChannel channel = Log2.channel;
            channel.info(logger.tag, "createZip success");

            File zip = new File(zipFile);
            boolean zipNotExist = false;
            // A zip reported as built but missing on disk counts as a failure.
            if (!zip.exists()) {
                zipNotExist = true;
                channel.info(logger.tag, "zipfile not exist");
            }

            if (zipNotExist) {
                notifyFailure(mCallback);

                return;
            }

            // Any non-null callback must be an UploadLogCallback, or this cast throws
            // ClassCastException.
            if (mCallback != null)
                ((UploadLogCallback) mCallback).reportUploadStatus();

            // With cleanLog false, the log appender is closed. While the app reports a connection,
            // a broadcast is sent to this package's service action, and then a disconnect is
            // requested.
            if (!cleanLog) {
                // after the log is zipped, close the log appender and notify the running service
                AcceleratorApplication.instance.init();

                AcceleratorApplication app = AcceleratorApplication.instance;
                Log.appenderClose();

                if (app.isConnected()) {

                    // Broadcast errors are printed and swallowed so the upload still proceeds.
                    try {

                        Intent intent = new Intent();
                        intent.setAction("com.v2ray.ang.action.service");
                        intent.setPackage(app.getApplicationContext().getPackageName());
                        intent.putExtra("key", 49);
                        intent.putExtra("content", "");
                        app.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                AcceleratorApplication.instance.disconnect();

                // The connection is checked again after disconnect. A second broadcast with a
                // different key goes out only if the app still reports a connection.
                if (AcceleratorApplication.instance.isConnected()) {
                    Context ctx = AcceleratorApplication.instance;

                    try {

                        Intent intent = new Intent();
                        intent.setAction("com.v2ray.ang.action.service");
                        intent.setPackage(ctx.getApplicationContext().getPackageName());
                        intent.putExtra("key", 50);
                        intent.putExtra("content", "");
                        ctx.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            Uri resourceUri = Uri.fromFile(zip);

            Logger localLogger = UploadLogger.logger;

            FirebaseStorage storage = FirebaseStorage.getInstance();
            String bucket = storage.getApp().getOptions().getStorageBucket();

            if (TextUtils.isEmpty(bucket)) {
                throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
            }

            Uri rootUri = new Uri.Builder().scheme("gs").authority(bucket).path("/").build();
            Preconditions.checkNotNull(rootUri, "uri must not be null");
            // rootUri's authority was just set from bucket, so this comparison holds.
            Preconditions.checkArgument(TextUtils.isEmpty(bucket) || rootUri.getAuthority().equalsIgnoreCase(bucket),
                    "The supplied bucketname does not match the storage bucket of the current instance.");

            StorageReference rootRef = storage.getReferenceFromUrl(rootUri.toString());

            // The remote path is log/<yyMMdd>/<zip name>. On Android File.separator is "/", which
            // matches storage path syntax.
            StringBuilder sb = new StringBuilder();

            sb.append("log");
            sb.append(File.separator);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());

            String dateFormatted = dateFormat.format(new Date());

            sb.append(dateFormatted);
            sb.append(File.separator);


            // For a file Uri, the last segment is the zip's own file name.
            String fileName = resourceUri.getLastPathSegment();

            String path0 = sb.toString();

            String filePath = path0 + fileName;


            Preconditions.checkArgument(!TextUtils.isEmpty(filePath), "childName cannot be null or empty");

            StorageReference zipRef = rootRef.child(filePath);


            // putFile starts the upload asynchronously. Listeners added afterwards still fire,
            // because a Task also calls listeners added after it completes. Progress, cancel and
            // completion reach mCallback; SuccessListener and FailureListener are shared instances
            // without it.
            UploadTask uploadTask = zipRef.putFile(resourceUri);

            ProgressListener progressListener = new ProgressListener(zip, mCallback);
            uploadTask.addOnProgressListener(progressListener);

            SuccessListener successListener = SuccessListener.instance;
            uploadTask.addOnSuccessListener(successListener);

            FailureListener failureListener = FailureListener.instance;
            uploadTask.addOnFailureListener(failureListener);

            ErrorListener errorListener = new ErrorListener(mCallback);
            uploadTask.addOnCanceledListener(errorListener);

            CompleteListener completeListener = new CompleteListener(zip, mCallback);
            uploadTask.addOnCompleteListener(completeListener);

        } else {
            // A failed zip build is reported through onError with a ZipException, not through
            // onUploadFinished.
            Log2.channel.info(logger.tag, "createZip false");

            if (mCallback != null) {
                ZipException zipException = new ZipException();
                ((UploadLogCallback) mCallback).onError(zipException);
            }
        }
    }


    /**
     * Collects file paths below path, depth first, in listFiles order. A subfolder is skipped when
     * UrlUtil.isEmpty rejects dir and the folder's name contains it. A missing or unreadable path
     * yields an empty list.
     */
    public static List<String> listLogFiles(String path, String dir) {


        List<String> filePaths = new ArrayList<>();


        File file = new File(path);

        File[] files = file.listFiles();

        if (files == null) return filePaths;


        for (File f : files) {
            if (f.isDirectory()) {
                String name = f.getName();
                boolean b = !UrlUtil.isEmpty(dir) && name.contains(dir);
                if (b) continue;

                filePaths.addAll(listLogFiles(f.getPath(), dir));
            }

            if (f.isFile()) {

                filePaths.add(f.getPath());

            }

            // Prints every visited entry, files and folders alike, to standard output.
            System.out.println(f);
        }

        return filePaths;
    }


}
