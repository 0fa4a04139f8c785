// Stand-in for the device's camera, which Robolectric has not: a picture taken is the image file
// that the system property camera.picture names (the start command's "# set" line and tests set it).
package camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraStandIn {
    public static final String PICTURE = "camera.picture";

    private CameraStandIn() {
    }

    /** The picture's encoded bytes (JPEG, or whatever the file holds). */
    public static byte[] takePicture() throws IOException {
        String file = System.getProperty(PICTURE);
        if (file == null) throw new IOException("no picture: set " + PICTURE + " to an image file");
        return Files.readAllBytes(Paths.get(file));
    }
}
