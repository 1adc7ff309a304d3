package com.dorratro.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetTool {

    public static boolean IsNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The folder of a game URL's resources under the preload path: host, then the URL's folders,
     * ending in "/". http://game.com/game/index.html gives "game.com/game/".
     */
    public static String getFileDirByUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        return uri.getHost() + (dir.startsWith("/") ? dir : "/" + dir);
    }
}
