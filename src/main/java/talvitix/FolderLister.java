package talvitix;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the names of the folders at the top of the shared external storage, sorted and joined by
 * "|". The text goes into a quoted script argument, so quotes and backslashes are dropped from the
 * names.
 */
public class FolderLister {

    public String getFolders() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            throw new IllegalStateException("external storage not mounted");
        }
        File[] entries = Environment.getExternalStorageDirectory().listFiles(File::isDirectory);
        if (entries == null) {
            return "";
        }
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].getName().replaceAll("['\"\\\\]", "");
        }
        Arrays.sort(names);
        return String.join("|", names);
    }
}
