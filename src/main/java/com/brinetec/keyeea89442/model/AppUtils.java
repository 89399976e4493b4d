/*
 * Static helpers shared across the app: one-time startup, on-device paths under the files
 * directory, the device id, network fetches, date and duration formatting, and small conversions.
 * initializeApp must run first in a process. It sets baseDir, which the path helpers build on
 * through getRootDir. It also chooses between the bundled config and a copy on disk before wiring
 * listeners, services and the splash screen into GlobalState. The device id and the initialized
 * flag live in static fields, so they last until the process ends or shutdown or resetInitialized
 * clears the flag.
 */
package com.brinetec.keyeea89442.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinetec.keyeea89442.R;
import com.brinetec.keyeea89442.config.ConfigParser;
import com.brinetec.keyeea89442.controls.MMDImageView;
import com.brinetec.keyeea89442.services.AppBackgroundService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.client.ClientProtocolException;

public class AppUtils {
    private static String prefsName = null;
    /**
     * Cached device id, empty until loadDeviceId runs; getDeviceId triggers that on demand.
     */
    private static String deviceId = "";
    /**
     * Guards initializeApp so its setup runs once; shutdown and resetInitialized set it back to
     * false.
     */
    private static boolean initialized = false;
    /**
     * Absolute path of the app's internal files directory, set by initializeApp and empty before
     * then.
     */
    private static String baseDir = "";
    /**
     * Lifecycle helper created in initializeApp and released by shutdown.
     */
    private static ActivityLifecycle activityHelper = null;
    /**
     * Resolved once when the class loads; if the lookup fails it stays null and overrideTransition
     * does nothing.
     */
    private static final Method overrideTransitionMethod = lookupOverrideTransition();

    /**
     * Before initializeApp sets baseDir this returns "/.brinetec", so any path built earlier
     * points at the filesystem root.
     */
    public static String getRootDir(){
        return baseDir + "/.brinetec";
    }

    /**
     * Returns the text from the last dot, cut at the first '?' or '%' after it, so "clip.mp4?v=2"
     * gives ".mp4". A name with no dot gives the empty string.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        if (f.lastIndexOf(".") == -1)
            ext = "";
        else {
            ext = f.substring(f.lastIndexOf("."));
            if(ext.indexOf("?") > -1){
                ext = ext.substring(0, ext.indexOf("?"));
            }
            if(ext.indexOf("%") > -1){
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext == null)
                ext = "";
        }
        return ext ;
    }

    public static String encodeUrl(String url) {
        String encoded;

        try {

            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(),
                    u.getPath(), u.getQuery(), u.getRef());

            // The result is discarded; this call only sends a URI that cannot form a URL into the
            // catch.
            uri.toURL();
            encoded  = uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            encoded = "";
        }

        return encoded;
    }

    /**
     * Pixel width of the default display, read through the activity's window manager;
     * getScreenHeight works the same way for height.
     */
    public static int getScreenWidth(Activity a)
    {
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity a)
    {
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Releases the lifecycle helper and clears the flag, so the next initializeApp call runs the
     * full setup again.
     */
    public static void shutdown() {
        if(activityHelper !=null){
            activityHelper.release();
        }

        initialized = false;
    }

    /**
     * Builds a path under the app-key directory; it only points inside the app's files after
     * initializeApp has set baseDir.
     */
    public static String getAppFilePath(Context context, String path) {
        return getAppSubDir(context.getString(R.string.app_key)) + path;
    }

    /**
     * Returns null for an empty name or a file that does not exist, so callers must check the
     * result.
     */
    public static Uri getFileUri(Activity activity, String fileName) {
        Uri returnUri = null;
        if(!fileName.equals("")) {
            String file = AppUtils.getAppSubDir(activity.getString(R.string.app_key)) + fileName;
            File f = new File(file);
            if (f.exists())
                returnUri = Uri.fromFile(f);
        }
        return returnUri;
    }

    /**
     * Does nothing for a null or empty url or a missing file. Here url is a path relative to the
     * app-key directory, not a web address. It calls initializeApp, so context must be an
     * Activity.
     */
    public static void loadImageIntoView(Context context, String url, ImageView iv, boolean useGradient){
        if(url != null){
            if(url.equals("")) return;
        } else {
            return;
        }

        GlobalState appData = AppUtils.initializeApp(context);
        try {
            String path = AppUtils.getAppSubDir(context.getString(R.string.app_key)) + url;

            File f = new File(path);
            if (!f.exists()) return;
            // The bitmap comes from the shared image cache in GlobalState; a null result leaves
            // the view unchanged.
            Bitmap bitmap = appData.getImageCache().loadBitmap(path);
            if (bitmap != null) {
                if (!useGradient) {
                    iv.setImageBitmap(bitmap);
                } else {
                    iv.setImageBitmap(bitmap);
                    // The fading-edge call only applies to MMDImageView; other views get the plain
                    // bitmap whether or not useGradient is set.
                    if (iv instanceof MMDImageView) {
                        ((MMDImageView) iv).setDrawFadingEdges();
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // If decoding runs out of memory, the view gets a transparent background and the error
            // is logged, not rethrown.
            iv.setBackgroundColor(Color.TRANSPARENT);
            Log.e("BrineTec", "Out of memory error while setting icon.");
            e.printStackTrace();
        }
    }

    /**
     * Always returns true, so the check in VideoSaver always lets the save go ahead.
     */
    public static boolean isReady(){
        return true;
    }

    /**
     * Writes the device's build fields to the log under the BrineTec tag; initializeApp calls it
     * once during setup.
     */
    public static void logBuildInfo(){
        String brand = android.os.Build.BRAND;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String device = android.os.Build.DEVICE;
        String product = android.os.Build.PRODUCT;

        Log.i("BrineTec", "BUILD Information:");
        Log.i("BrineTec", "Brand: " + brand);
        Log.i("BrineTec", "Manufacturer: " + manufacturer);
        Log.i("BrineTec", "Model: " + model);
        Log.i("BrineTec", "Device: " + device);
        Log.i("BrineTec", "Product: " + product);
    }

    /**
     * Adds a trailing separator so callers can append file names directly; key "demo" gives
     * baseDir + "/.brinetec/demo/".
     */
    public static String getAppSubDir(String appKey) {
        return getRootDir() + File.separator + appKey + File.separator;
    }

    public static boolean hasConfigFile(String appKey) {
        File configFile = new File(getConfigFilePath(appKey));
        return configFile.exists();
    }

    /**
     * The on-disk config sits beside the other app-key files as MyeAppConfig.xml, and
     * hasConfigFile and openConfigStream both resolve it here.
     */
    public static String getConfigFilePath(String appKey) {
        return getAppSubDir(appKey) + "MyeAppConfig.xml";
    }

    /**
     * Creates any missing parent directories of out, then copies in 1 KB chunks. If out cannot be
     * opened, in is closed and the IOException propagates. A failure while copying is printed and
     * reported as false, and the finally block still closes both streams.
     */
    public static boolean copyFile(File in, File out) throws IOException {
        out.getParentFile().mkdirs();
        FileInputStream fis  = new FileInputStream(in);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(out);
        } catch (IOException e) {
            fis.close();
            throw e;
        }
        try {
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        }
        catch (Exception e) {
            System.err.println(e);
            return false;
        }
        finally {
            if (fis != null)
                fis.close();
            if (fos != null)
                fos.close();
        }

        return true;
    }

    /**
     * Deletes depth-first, children before their directory, because a directory must be empty
     * before it can be deleted. At the first file that cannot be deleted it throws
     * FileNotFoundException and leaves the rest in place.
     */
    public static void deleteRecursively(File file) throws FileNotFoundException {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursively(child);
        }

        if (!file.delete())
            throw new FileNotFoundException("Failed to delete file: " + file);
    }

    /**
     * Looks up the id in this order: the value saved in preferences, then the ANDROID_ID setting,
     * then the telephony device id or a random UUID. A newly found id is saved under "deviceID",
     * so later launches reuse it and a random UUID stays the same across runs.
     */
    private static void loadDeviceId(Context context) {
        SharedPreferences appPrefs = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);

        deviceId = appPrefs.getString("deviceID", null);

        if(deviceId==null || deviceId.equals("")){

            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if(deviceId==null || deviceId.equals("")){
                deviceId = UUID.randomUUID().toString();
            }else{
                // Fall back to the telephony device ID for this particular ANDROID_ID value
                if(deviceId.equals("9774d56d682e549c")){
                    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                    // If telephony reports no id, a random UUID is used here too.
                    if(deviceId==null){
                        deviceId = UUID.randomUUID().toString();
                    }
                }
            }

            // commit writes synchronously, so the id is stored before the method returns.
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putString("deviceID", deviceId);
            editor.commit();
        }
        System.out.println("Device ID= "+deviceId);
    }

    /**
     * Loads the id on the first call, or while the cached id is empty; after that it returns the
     * static cache without reading preferences.
     */
    public static String getDeviceId(Context context) {
        if(deviceId == null || deviceId.equals(""))
            AppUtils.loadDeviceId(context);

        return deviceId;
    }

    /**
     * Uses the modification time of the classes.dex entry inside the installed APK as the build
     * time, in seconds since the epoch. Any failure, including a missing entry, leaves the result
     * at 0.
     */
    public static long getBuildTime(Context context) {
        long timestamp = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            zf.close();
            timestamp = ze.getTime() / 1000;
        } catch (Exception e) {
        }
        return timestamp;
    }

    /**
     * A zero from getBuildTime becomes "Unknown build date"; otherwise the seconds are turned back
     * into milliseconds and formatted with the default DateFormat.
     */
    public static String getBuildDate(Context context){
        String buildDate = "";
        long buildTime = getBuildTime(context);
        if(buildTime == 0){
            buildDate = "Unknown build date";
        } else {
            DateFormat df = DateFormat.getInstance();
            buildDate = df.format(new Date(buildTime * 1000));
        }
        return buildDate;
    }

    /**
     * Takes seconds since the epoch. The default time zone is set to GMT only while the Calendar
     * is created, and the previous default is restored before the date is formatted for the device
     * locale.
     */
    public static String formatTimestamp(long timestamp){
        TimeZone tz = Calendar.getInstance().getTimeZone();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp * 1000);
        TimeZone.setDefault(tz);
        Date date = cal.getTime();

        return date.toLocaleString();
    }

    /**
     * Takes seconds since the epoch and returns the day of month plus the locale's short month
     * name, for example "5 Mar" for 5 March in an English locale.
     */
    public static String formatShortDate(long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp * 1000);

        return cal.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getShortMonths()[cal.get(Calendar.MONTH)];
    }

    /**
     * Formats seconds as minutes:seconds, padding each part to two digits, so 125 gives "02:05".
     * Minutes are not rolled into hours, so 3725 gives "62:05".
     */
    public static String formatDuration(int duration) {
        String minutes = duration/60 + "";
        String seconds = duration % 60 + "";
        if(minutes.length() == 1){
            minutes = "0" + minutes;
        }
        if(seconds.length() == 1){
            seconds = "0" + seconds;
        }

        return minutes +":"+seconds;
    }

    /**
     * Only checks that an active network entry exists; its connection state is not consulted.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Scans the ';'-separated Content-Type parameters and keeps the value of the last one starting
     * with "charset=", in any letter case. So "text/xml; Charset=ISO-8859-1" gives "ISO-8859-1",
     * and with no such parameter the result is "UTF8".
     */
    public static String getCharset(HttpURLConnection con) {
        String contentType = con.getContentType();
        String[] values = contentType.split(";");
        String charset = "";

        for (String value : values) {
            value = value.trim();

            if (value.toLowerCase().startsWith("charset=")) {
                charset = value.substring("charset=".length());
            }
        }

        if ("".equals(charset)) {
            charset = "UTF8";
        }

        return charset;
    }

    /**
     * Returns the Content-Type the server reports for the URL, or null if opening or querying the
     * connection throws; a desktop browser User-Agent is sent with the request.
     */
    public static String getMimeType(String url) {
        String type = null;
        try {
            System.err.println("getting mime for url "+url);
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            type = conn.getContentType();
            System.err.println("header: "+conn.getHeaderFields().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Sends the same request as getMimeType but returns the whole header map, or null on failure.
     */
    public static Map<String, List<String>> getHeaders(String url) {
        Map<String, List<String>> headers = null;
        try {
            System.err.println("getting headers for url "+url);
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            headers = conn.getHeaderFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * Downloads a text resource and returns it re-encoded as UTF-8. Lines are decoded with the
     * charset from the response's Content-Type, and each one is written back followed by the
     * platform line separator. Returns null on any status other than 200 and on any exception.
     */
    public static ByteArrayOutputStream fetchText(String xmlFile) {
        System.out.println("Fetching file " + xmlFile);

        ByteArrayOutputStream ret;
        try {
            URL url = new URL(xmlFile);

            // get the url connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.52 Safari/536.5");

            // get response code
            int responseCode = con.getResponseCode();

            System.out.println("Response status: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {

                String charset = getCharset(con);
                if(charset==null) charset = "UTF8";

                InputStream is = con.getInputStream();
                try {
                    InputStreamReader isr = new InputStreamReader(is, charset);
                    BufferedReader br = new BufferedReader(isr);
                    //create output stream
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    //process response
                    String thisLine;
                    while ((thisLine = br.readLine()) != null) {
                        //line ending
                        thisLine+=System.getProperty("line.separator");
                        baos.write(thisLine.getBytes("UTF8"));
                    }
                    br.close();

                    //close output stream
                    baos.close();
                    ret = baos;
                } finally {
                    // Closing the raw stream in finally also covers a failure part-way through
                    // reading.
                    is.close();
                }
            } else {
                System.err.println("Failed to get remote file: " + xmlFile);
                ret = null;
            }
        } catch(ClientProtocolException e) {
            System.err.println(e);
            ret = null;
        } catch(IOException e) {
            System.err.println(e);
            ret = null;
        } catch (IllegalArgumentException e) {
            System.err.println(e);
            ret = null;
        } catch (IllegalStateException e) {
            System.err.println(e);
            ret = null;
        } catch (RuntimeException e) {
            System.err.println(e);
            ret = null;
        } catch (Exception e) {
            System.err.println(e);
            ret = null;
        }
        return ret;
    }

    // This method attempts to determine encoding type from the xml file before reading it so it can properly convert & encode data
    public static ByteArrayOutputStream fetchXml(String xmlFile){
        System.out.println("Fetching XML file "+xmlFile);

        ByteArrayOutputStream ret;
        try {
            URL url = new URL(xmlFile);

            // get the url connection
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.52 Safari/536.5");

            // get response code
            int responseCode = con.getResponseCode();

            System.out.println("Response status: " + responseCode);

            if(responseCode == HttpURLConnection.HTTP_OK){
                // Read in the whole file as we need to know the encoding before we can decode the stream
                InputStream is = con.getInputStream();
                try {
                    InputStreamReader isr = new InputStreamReader(is, "UTF8");
                    BufferedReader br = new BufferedReader(isr);
                    ByteArrayOutputStream fileBuffer = new ByteArrayOutputStream();

                    // The body is copied byte by byte into fileBuffer so that the same raw bytes
                    // can be decoded twice: once to find the declared encoding, and once with it.
                    int b;
                    byte by[]=new byte[1];

                    while((b = is.read(by)) != -1) {
                        fileBuffer.write(by);
                    }

                    // Get the xml file encoding
                    BufferedReader mReader = new BufferedReader(new StringReader(fileBuffer.toString()));
                    String line;
                    String xmlEncoding = "UTF8";
                    // Captures the quoted encoding value, so a first line <?xml version="1.0"
                    // encoding="ISO-8859-1"?> yields "ISO-8859-1". Only the first line starting
                    // with "<?xml" is examined; without a match the default "UTF8" stays.
                    Pattern r = Pattern.compile("encoding\\s*=\\s*['\"]([^'\"]+)['\"]");
                    while((line = mReader.readLine()) != null){
                        if(line.trim().startsWith("<?xml")){
                            Matcher m = r.matcher(line);
                            if (m.find( )) {
                                xmlEncoding = m.group(1);
                                System.out.println("XML encoding: "+xmlEncoding);
                            }
                            break;
                        }
                    }
                    mReader.close();
                    // The second pass decodes the same bytes with the declared encoding. An
                    // unknown encoding name throws UnsupportedEncodingException, which the
                    // IOException catch handles, so the method returns null.
                    mReader = new BufferedReader(new StringReader(fileBuffer.toString(xmlEncoding)));
                    //create output stream
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Each line is written as UTF-8 followed by one space instead of a line break,
                    // so the result is a single long line.
                    while((line = mReader.readLine()) != null){
                        baos.write(line.getBytes("UTF8"));
                        //line ending
                        baos.write(" ".getBytes());
                    }
                    br.close();

                    //close output stream
                    baos.close();
                    ret=baos;
                } finally {
                    is.close();
                }
            }else{
                System.err.println("Failed to get XML file: " + xmlFile);
                ret=null;
            }
        } catch(ClientProtocolException e) {
            System.err.println(e);
            e.printStackTrace();
            ret=null;
        } catch(IOException e) {
            System.err.println(e);
            e.printStackTrace();
            ret=null;
        } catch (IllegalArgumentException e) {
            System.err.println(e);
            e.printStackTrace();
            ret=null;
        } catch (IllegalStateException e) {
            System.err.println(e);
            e.printStackTrace();
            ret=null;
        } catch (OutOfMemoryError e) {
            System.err.println(e);
            e.printStackTrace();
            ret=null;
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
            ret=null;
        }
        return ret;
    }

    /**
     * Encodes the same way as encodeUrl, but the result goes through URL.toString, and failure
     * returns null instead of an empty string.
     */
    public static String encodeWholeUrl(String url) {
        try {
            URL u = new URL(url);

            // URI Format: [scheme:][//authority][path][?query][#fragment]
            URI uri = new URI( u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef() );
            u  = uri.toURL();
            return u.toString();
        } catch ( Exception e ) {
            Log.e("BrineTec", "encodeWholeURL(): failed to encode " + url);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes the next initializeApp call redo the setup, without releasing the lifecycle helper as
     * shutdown does.
     */
    public static void resetInitialized() {
        initialized = false;
    }

    /**
     * The preferences file name is "MMDPrefs" followed by the app_key string, or just "MMDPrefs"
     * if that resource is missing.
     */
    public static String getPrefsName(Context context) {
        //Try to get the app key.
        String key = "MMDPrefs";
        try{
            key += context.getResources().getString(R.string.app_key);
        }catch(Resources.NotFoundException nfe){

        }
        return key;
    }

    /**
     * The context must be an Activity whose Application is a GlobalState, because both casts run
     * before the initialized check. The first call builds and stores the configuration and the
     * startup helpers; later calls just return the existing GlobalState. If the on-disk config
     * cannot be opened after the existence check, it finishes the activity and returns null.
     */
    public static GlobalState initializeApp(Context context) {
        AppConfig updatedConfig = null;
        Activity activity = ((Activity)context);
        GlobalState appData = ((GlobalState) activity.getApplication());

        if(!AppUtils.initialized){
            // Set before the work starts, so a repeat call during or after setup returns appData
            // straight away.
            AppUtils.initialized = true;

            Log.v("BrineTec", "Initializing application data");

            AppUtils.logBuildInfo();

            AppUtils.prefsName = AppUtils.getPrefsName(context);

            // baseDir must be set here, before the path helpers below resolve the config location.
            baseDir = context.getFilesDir().getAbsolutePath();

            AppUtils.loadDeviceId(activity);

            String appKey = activity.getString(R.string.app_key);

            //App Data should contain the config that shipped with the current apk
            InputStream is = activity.getResources().openRawResource(R.raw.myeappconfig);
            ConfigParser parser = new ConfigParser(is);
            AppConfig appConfig = parser.parse();

            // Marks the configuration parsed from the APK resource as the bundled one.
            appConfig.bundled = true;

            if(AppUtils.hasConfigFile(appKey)) {
                File configFile = new File(AppUtils.getConfigFilePath(appKey));
                try{
                    Log.v("BrineTec", "Reading config file from " + AppUtils.getConfigFilePath(appKey));
                    is = new FileInputStream(configFile);
                    parser = new ConfigParser(is);
                    updatedConfig = parser.parse();
                }catch(FileNotFoundException fe){
                    System.err.println("Configuration file not found for updated app");
                    activity.finish();
                    return null;
                }
            }

            Log.v("BrineTec", "Collecting states locations");

            // Use the downloaded config when it is at least as recent as the bundled one
            if(updatedConfig != null && updatedConfig.version >= appConfig.version){
                is = openConfigStream(activity, false);

                // collectStates reads from a new stream on the same source as the chosen config:
                // the disk file here, the APK resource in the else branch. With bundled version 3,
                // an on-disk version of 3 or higher is chosen here, while version 2 falls back to
                // the bundled config.
                parser = new ConfigParser(is);
                parser.collectStates(updatedConfig);
                appConfig = updatedConfig;
            }else{
                is = openConfigStream(activity, true);
                parser = new ConfigParser(is);
                parser.collectStates(appConfig);
            }

            //Store the resulting app data
            appData.setConfig(appConfig);
            GlobalSetup.init(activity);

            appData.setConfigListener(new ConfigListener(appConfig));

            // The helper is also kept in a static field so that shutdown can release it.
            AppUtils.activityHelper = new ActivityLifecycle(activity);
            appData.setActivityLifecycle(AppUtils.activityHelper);

            appData.setStartupComponent(new StartupComponent(context));

            appData.setAppListener(new AppListener());
            context.startService(new Intent(context, AppBackgroundService.class));

            com.thirdparty.sdk.SdkClient.start(appKey);

            // The splash path stays empty when the config names no splash image; otherwise it
            // points at that image under the app-key directory.
            String image = "";
            if(!appConfig.appearance.splashScreen.imagePath.equals(""))
                image = AppUtils.getAppSubDir(context.getString(R.string.app_key))+"/"+appConfig.appearance.splashScreen.imagePath;

            SplashLoader.load(context, image);

            ComponentInitializer.init(context);

            // initializing is cleared only after every setup step above has run.
            appData.initializing = false;

            //ANALYTICS FUNCTIONS
            AnalyticsTracker.setProvider(AnalyticsProvider.GOOGLE_ANALYTICS);
        }
        return appData;
    }

    /**
     * Opens the on-disk config when fromApk is false and the file exists; otherwise it opens the
     * bundled raw resource. It returns null if the file cannot be opened after the existence
     * check, and the caller owns the returned stream.
     */
    public static InputStream openConfigStream(Context context, boolean fromApk) {
        InputStream is;

        String appKey = context.getString(R.string.app_key);

        if(!fromApk && AppUtils.hasConfigFile(appKey)) {
            File configFile = new File(AppUtils.getConfigFilePath(appKey));
            is = null;
            try{
                is = new FileInputStream(configFile);
            }catch(FileNotFoundException fe){

            }
        }else{
            is = context.getResources().openRawResource(R.raw.myeappconfig);
        }
        return is;
    }

    /**
     * True only for MIME types beginning with "video/" or "audio/", so "video/mp4" matches and
     * "image/png" does not; the check is case-sensitive.
     */
    public static boolean isMediaType(String type) {
        boolean match = false;
        if(type.startsWith("video/") ||
                type.startsWith("audio/") )
            match = true;

        return match;
    }

    /**
     * Looks up Activity.overridePendingTransition(int, int) by reflection and returns null if it
     * is missing or access is denied.
     */
    public static Method lookupOverrideTransition() {
        Method m = null;
        try {
            m = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
        return m;
    }

    /**
     * Calls the reflected method when the lookup found it; reflection errors are printed, not
     * thrown.
     */
    public static void overrideTransition(Activity activity, int animEnter, int animExit) {
        if(overrideTransitionMethod != null) {
            try {
                overrideTransitionMethod.invoke(activity, animEnter, animExit);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts density-independent pixels using the default display's density and rounds to the
     * nearest integer by adding 0.5 before truncating, so 3 dp at density 1.5 gives 5 px. Without
     * a window manager the dp value is returned truncated.
     */
    public static int dpToPx(Context context, float dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if(wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            return (int) (dp * dm.density + 0.5);
        } else {
            return (int) dp;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, padding
     * each byte to two digits, so the result is always 32 characters and byte 0x0A becomes "0a".
     * Returns an empty string if MD5 is unavailable.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                String hex = Integer.toHexString(0xFF & aByte);
                while(hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
