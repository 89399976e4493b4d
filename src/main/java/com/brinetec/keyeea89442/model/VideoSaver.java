/*
 * Moves a video, given as a content Uri, into the Movies folder of external storage under a new
 * name and reports where it went. saveVideo resolves the Uri to a file path through the MediaStore
 * DATA column with managedQuery, so the Context must be an Activity. It then renames the file to
 * "<app name> - <video label> <date-time><extension>". On success it returns "/Movies/<name>"; it
 * returns null when the Uri is null, the query finds no row, the rename fails or any exception
 * occurs.
 */
package com.brinetec.keyeea89442.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brinetec.keyeea89442.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class VideoSaver {
    public static String saveVideo(Context ctx, Uri videoUri){
        String result = null;
        if(videoUri != null) {

            String[] filePath = { MediaStore.Video.Media.DATA };
            Cursor c = ((Activity)ctx).managedQuery(videoUri, filePath,
                    null, null, null);
            // No cursor, or an empty result, means the Uri gave no file path, and the method
            // returns null.
            if (c == null || !c.moveToFirst()) {
                return result;
            }
            int column_index = c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            String outputFile = c.getString(column_index);

            if(AppUtils.isReady()){
                // save to external media dir
                Log.v("BrineTec", "Saving video file to external video storage.");
                try {
                    // Keeps the extension with its dot. A path with no dot makes substring throw,
                    // and the catch turns that into a null result.
                    String fileExtension = outputFile.substring(outputFile.lastIndexOf('.'));
                    String fileName;

                    File src = new File(outputFile);
                    Date mDate = new Date(); // Today is the date
                    DateFormat mDateFormat = DateFormat.getDateTimeInstance();
                    // Colons in the localized date-time are replaced with dashes before the text
                    // goes into the file name.
                    String strDate = mDateFormat.format(mDate).replaceAll(":", "-");

                    fileName = ctx.getString(R.string.app_name) + " - " + ctx.getString(R.string.video) + " " + strDate + fileExtension;
                    String moviePath = "/Movies/"+fileName;
                    String outputDir = Environment.getExternalStorageDirectory().getPath() + "/Movies/";
                    //Create the output directory if it doesn't exist.
                    new File(outputDir).mkdirs();

                    String outputPath = outputDir + "/" + fileName;
                    File dest = new File(outputPath);
                    // renameTo moves the file rather than copying it, so on success the original
                    // path no longer exists; if it returns false, result stays null.
                    if (src.renameTo(dest)) {
                        // The returned path is relative to the external storage root, not an
                        // absolute path.
                        result = moviePath;
                    }
                } catch (Exception ex) {
                    Log.e("BrineTec", "Failure while saving video to SDCard.");
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
}
