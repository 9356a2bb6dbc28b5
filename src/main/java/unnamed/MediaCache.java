/*
 * Turns media sources into MediaStream players. openStream copies an input stream into a numbered
 * temp file under the app's cache directory, while createPlayer sorts a URL by scheme into a file
 * path, a network URL or a raw resource id. init must run first, because it sets cacheDir and
 * resets the counter that numbers both temp files and streams; it also empties that directory.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaCache {

        private static String[] MIME_TYPES =
            { "audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg" };
        private static String[] EXTENSIONS =
            { "apk", "file" };
        private static File cacheDir;
        private static int counter;

        /**
         * Removes the directory's direct entries and then the directory itself; a path that is not
         * a directory, including one that does not exist, is left alone.
         */
        private static void deleteDir(File dir) {
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    file.delete();
                }
                dir.delete();
            }
        }

        public static void clearCache() {
            clearCacheDir();
        }

        private static void clearCacheDir() {
            deleteDir(cacheDir);
        }

        /**
         * E.g. appName "My Game!" is sanitized to "My Game", since the '!' becomes '*' and '*' is
         * then dropped, giving the cache directory plus /My Game/media.
         */
        public static void init(String cacheDirName, String appName) {
            counter = 0;
            AndroidBridgeActivity activity = ActivityHolder.getActivity();
            String vendorPath = FileUtils.sanitizeName(appName);
            String path = "/" + vendorPath + "/" + "media";
            cacheDir = new File(activity.getCacheDir() + path);
            clearCacheDir();
        }

        public static Player openStream(InputStream stream, String mimeType) {
            // The directory is created on demand, because init and clearCache delete it.
            boolean exists = cacheDir.exists();
            if (!exists) {
                cacheDir.mkdirs();
                exists = cacheDir.exists();
            }
            
            // Save buffered data to file.
            int seq = counter++;
            // Each call takes the next number, so the files are media0.tmp, media1.tmp and so on
            // until init resets the count.
            File tmpFile = new File(cacheDir, "media" + seq + ".tmp");
            try {
                FileUtils.saveToFile(stream, tmpFile);
            } catch (Exception e) {
            }
            return new MediaStream(tmpFile.getPath(), mimeType, seq, true);
        }

        public static Player createPlayer(String url) {
            MediaStream stream = null;
            String path = null;
            final String scheme = url.substring(0, Math.min(7, url.length())).toLowerCase();
            final String extension = FileUtils.getExtension(url);
            // Deal with the simplest case of a local file
            if (scheme.startsWith("file://")) {
                path = url.substring("file://".length());
            }
            // Then HTTP streaming
            else if (scheme.startsWith("http://")) {
                path = url;
            } else if (scheme.startsWith("rtsp://")) {
                // Nothing to be done
                path = url;
            }
            // Otherwise a raw resource inside the APK
            else {
                // Remove the apk: prefix
                // Remove the leading slash if its there
                String relativePath = url;
                if (scheme.startsWith("apk://")) {
                    relativePath = url.substring("apk://".length());
                }
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.substring(1);
                }
                // Remove the prepended path
                if (relativePath.startsWith("res/raw/")) {
                    relativePath = relativePath.substring("res/raw/".length());
                }
                // Then remove the extension, which we've
                // previously grabbed
                String filePath = relativePath;
                // The name is cut at the first dot, so "a.b.mid" looks up "a".
                int index = filePath.indexOf('.');
                if (index >= 0) {
                    filePath = filePath.substring(0, index);
                }
                filePath = filePath.toLowerCase();
                AndroidBridgeActivity activity = ActivityHolder.getActivity();
                int id = activity.getResources().getIdentifier(filePath, "raw", activity.getPackageName());
                stream = new MediaStream(id, extension, counter++);
            }
            // Only the raw-resource branch builds its stream above; the other schemes share this
            // path-based constructor.
            if (stream == null) {
                stream = new MediaStream(path, extension, counter++, false);
            }
            return stream;
        }

}
