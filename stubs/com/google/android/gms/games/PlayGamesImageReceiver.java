// Stand-in for the Play services app's image loader (not served: it runs inside the Play services
// app). play-services-base's ImageManager asks for an image by broadcast (LOAD_IMAGE, with the
// image's Uri and a ResultReceiver) and decodes the file it is answered with. The Play services app
// serves the players' avatars; here the local player's avatar is a plain coloured square, written
// once to the cache. A Uri it doesn't serve is answered without a file: ImageManager's failed load.
package com.google.android.gms.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PlayGamesImageReceiver extends BroadcastReceiver {
    private static final String ACTION_LOAD_IMAGE = "com.google.android.gms.common.images.LOAD_IMAGE";
    private static final String EXTRA_URI = "com.google.android.gms.extras.uri";
    private static final String EXTRA_RESULT_RECEIVER = "com.google.android.gms.extras.resultReceiver";
    private static final String EXTRA_FILE_DESCRIPTOR = "com.google.android.gms.extra.fileDescriptor";

    private static Context registeredWith;

    /**
     * Starts the loader once per application, as the Play services app is always there to answer.
     */
    static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        if (registeredWith == app) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_LOAD_IMAGE);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(new PlayGamesImageReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(new PlayGamesImageReceiver(), filter);
        }
        registeredWith = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra(EXTRA_URI);
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (receiver == null) {
            return;
        }
        Bundle result = new Bundle();
        if (uri != null && uri.equals(PlayGamesService.getInstance().getPlayer().getHiResUri())) {
            try {
                result.putParcelable(EXTRA_FILE_DESCRIPTOR,
                        ParcelFileDescriptor.open(avatar(context), ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException e) {
                // Answered without a file: the load fails.
            }
        }
        receiver.send(0, result);
    }

    private static File avatar(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "play-games-avatar.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2E7D32);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }
}
