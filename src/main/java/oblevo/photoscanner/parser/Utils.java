package oblevo.photoscanner.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Name of the folder under the external storage root that edited pictures are saved to.
     */
    public static final String APP_NAME = "PhotoScanner";

    /**
     * Returns true when the device has a connected network.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
