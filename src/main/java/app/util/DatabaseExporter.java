/*
 * Copies a named database file from the app's databases folder under the data directory to the
 * root of external storage, keeping the same file name and overwriting any earlier copy there.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Clase para exportar la base de datos a la memoria externa del terminal.
 */
public class DatabaseExporter {

    public static void copyDatabase(Context context, String databaseName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // Nothing is copied and no error is reported when external storage is not writable or
            // the database file does not exist, and any exception is swallowed by the outer catch.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + context.getApplicationContext().getPackageName() + "//databases//"+ databaseName;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, databaseName);

                if (currentDB.exists()) {
                    try (FileInputStream fis = new FileInputStream(currentDB);
                         FileOutputStream fos = new FileOutputStream(backupDB)) {
                        FileChannel src = fis.getChannel();
                        FileChannel dst = fos.getChannel();
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
