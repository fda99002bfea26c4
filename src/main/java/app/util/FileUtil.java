package app.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static void copyAssetToFile(Context context, String assetFile, String targetFile) throws IOException {
        // The target is created or truncated here, before the asset is opened, so a missing asset
        // still leaves an empty target file.
        // Both streams close when the copy ends, and also when opening or copying throws.
        try (OutputStream myOutput = new FileOutputStream(targetFile);
             InputStream myInput = context.getAssets().open(assetFile)) {
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // read returns -1 at the end of the asset, which ends the loop.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }

}
