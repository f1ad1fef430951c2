package rendavik.cs.com.rendavik;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Apks and assets made for a test. */
public final class Fixtures {

    /** A zip holding the given entry, as an apk would. */
    public static File zip(String entry, String content) throws Exception {
        File file = File.createTempFile("apk", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        out.write(content.getBytes("UTF-8"));
        // Closing ends the entry and writes the zip directory; without it the file can't be read
        // as an asset path.
        out.close();
        return file;
    }

    /** The context with assets/ holding just the given file. */
    public static Context withAssets(Context context, String name, String content) throws Exception {
        // The AssetManager constructor and addAssetPath aren't public API, hence reflection; the
        // zip's assets/ entry then opens under the given name.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip("assets/" + name, content).getPath());
        return new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
