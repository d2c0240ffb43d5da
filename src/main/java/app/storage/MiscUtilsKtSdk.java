package app.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.e.a.j.b_2;
import b.e.a.j.e_2;
import b.e.a.j.g_2;
import b.e.a.j.h_2;

import app.crypto.CryptoHelper;

import sdk.utils.CacheDirs;

import sdk.HttpUtil;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Functions that belonged to MiscUtilsKt but serve only library and SDK code that the app does not
 * contain: no class of the app calls them. The image header readers copy Glide's
 * ImageHeaderParserUtils and need its package-private TypeReader/OrientationReader (b.e.a.j.h_2,
 * g_2 and the readers b_2, e_2); getSecondaryDataDir reads an SDK's config (sdk.HttpUtil) and
 * saveEncryptedPref an SDK's cipher (app.crypto.CryptoHelper), which no registry serves. So this
 * file cannot compile and stays out of the build. Kept here unchanged (calls of MiscUtilsKt's own
 * functions qualified) so MiscUtilsKt itself, which much of the app uses, compiles.
 */
public final class MiscUtilsKtSdk {
    public static int getImageOrientation(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        // A null stream reads as -1, unknown orientation, rather than throwing.
        if (inputStream == null) {
            return -1;
        }
        // Parsers read ahead and then reset; a stream without mark support is wrapped so that
        // reset works.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The mark limit is 5 MiB (5 * 1024 * 1024): parsers may read up to that far and still
        // reset.
        inputStream.mark(5242880);
        return getOrientationFromParsers(list, new e_2(inputStream, arrayPool));
    }

    /**
     * Parsers are tried in list order and the first known orientation wins. An empty list, or no
     * parser knowing, gives -1.
     */
    public static int getOrientationFromParsers(@NonNull List<ImageHeaderParser> list, g_2 orientationReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationReader.a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        // A null stream reads as UNKNOWN rather than throwing.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        return getImageTypeFromParsers(list, new b_2(inputStream));
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageTypeFromParsers(@NonNull List<ImageHeaderParser> list, h_2 typeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeReader.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static String getSecondaryDataDir() {
        // The directory sits under the hidden data dir of the context held in the SDK config.
        return MiscUtilsKt.getHiddenDataDir(HttpUtil.config.context) + File.separator + "4635b664f789000d";
    }

    public static synchronized void saveEncryptedPref(Context context, String prefName, String key, String value) {
        // A blank pref name or key, or no context, saves nothing.
        if (!CacheDirs.isBlank(prefName) && !CacheDirs.isBlank(key) && context != null) {
            try {
                String encoded = CryptoHelper.decrypt(CryptoHelper.getKey(), value);
                HashMap<String, String> map = new HashMap<>();
                map.put(key, encoded);
                MiscUtilsKt.savePrefs(context, prefName, map);
            } catch (Throwable th) {
            }
        }
    }
}
