/*
 * Reads a packaged asset as UTF-8 text and returns its lines joined with no separator, so an asset
 * holding "a\nb" comes back as "ab". Any failure, such as a missing file, gives an empty string,
 * so callers cannot tell a missing asset from an empty one.
 */
package talvitix.juicyscore;

import android.content.Context;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

@RequiresApi
public class AssetTextReader {
    String readAssetText(Context context, String fileName)
    {
        String resultOt = "";

        BufferedReader resultReader = null;
        InputStreamReader resultStream = null;
        try
        {
            // Open and load asset file.

            InputStream resultSource = context.getAssets().open(fileName);
            resultStream = new InputStreamReader(resultSource, StandardCharsets.UTF_8);
            resultReader = new BufferedReader(resultStream);
            resultOt = resultReader.lines().collect(Collectors.joining());

            // Close loader
            if(resultReader !=null)
            {
                // Closing the BufferedReader also closes the InputStreamReader and the asset
                // stream it wraps, so the second close below has no further effect.
                resultReader.close();
                resultReader=null;
            }

            if(resultStream !=null)
            {
                resultStream.close();
                resultStream = null;
            }
        }
        catch (Exception e)
        {
            return "";
        }
        return resultOt;
    }
}
