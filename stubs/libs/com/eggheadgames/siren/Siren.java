// Stand-in for com.eggheadgames.siren.Siren (Siren library, not served here): reads a versions document
// ({"<packageName>":{"minVersionName":"x.y"}}) over HTTP, compares the listed version with the installed
// versionName and, when the listed one is newer, tells the user as the alert type of that update level says.
package com.eggheadgames.siren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Siren {

    private static Siren instance;

    private final Context context;
    private ISirenListener listener;
    private SirenAlertType majorType = SirenAlertType.OPTION;
    private SirenAlertType minorType = SirenAlertType.OPTION;
    private SirenAlertType patchType = SirenAlertType.OPTION;
    private SirenAlertType revisionType = SirenAlertType.OPTION;
    private String mDesc;
    private Bitmap mImagen;

    private Siren(Context context) {
        this.context = context;
    }

    public static synchronized Siren getInstance(Context context) {
        if (instance == null) {
            instance = new Siren(context.getApplicationContext());
        }
        return instance;
    }

    public void setSirenListener(ISirenListener listener) {
        this.listener = listener;
    }

    public void setMajorUpdateAlertType(SirenAlertType type) {
        majorType = type;
    }

    public void setMinorUpdateAlertType(SirenAlertType type) {
        minorType = type;
    }

    public void setPatchUpdateAlertType(SirenAlertType type) {
        patchType = type;
    }

    public void setRevisionUpdateAlertType(SirenAlertType type) {
        revisionType = type;
    }

    /** Nothing to keep: the versions document lists only minVersionName, so no version code is compared. */
    public void setVersionCodeUpdateAlertType(SirenAlertType type) {
    }

    /** Title of the update dialog. */
    public void setmDesc(String desc) {
        mDesc = desc;
    }

    /** Icon of the update dialog. */
    public void setmImagen(Bitmap imagen) {
        mImagen = imagen;
    }

    /** Runs the check now (IMMEDIATELY is the only check type); results come back on the main thread. */
    public void checkVersion(final Activity activity, SirenVersionCheckType checkType, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String packageName = context.getPackageName();
        new Thread(() -> {
            try {
                JSONObject document = new JSONObject(download(url));
                String listed = document.getJSONObject(packageName).getString("minVersionName");
                String installed = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                int level = newerLevel(listed, installed);
                if (level > 0) {
                    main.post(() -> announce(activity, packageName, listed, level));
                }
            } catch (Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        }, "siren-version-check").start();
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " en " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 0 when listed is not newer than installed, else the first dotted part where it is newer
     * (1 major, 2 minor, 3 patch, 4 or more revision). Missing parts count as 0.
     */
    static int newerLevel(String listed, String installed) {
        String[] a = listed.trim().split("\\.");
        String[] b = installed.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y ? i + 1 : 0;
            }
        }
        return 0;
    }

    private void announce(final Activity activity, final String packageName, String version, int level) {
        SirenAlertType type = level == 1 ? majorType : level == 2 ? minorType : level == 3 ? patchType : revisionType;
        // OPTION is the only alert type there is, so every level that has one shows the dialog.
        if (type != SirenAlertType.OPTION || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(mDesc)
                .setMessage("Hay una nueva versión disponible (" + version + ")")
                .setPositiveButton("Actualizar", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onLaunchGooglePlay();
                    }
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException ignored) {
                        // No store app on this device: nothing to open.
                    }
                })
                .setNegativeButton("Más tarde", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
        if (mImagen != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), mImagen));
        }
        builder.show();
        if (listener != null) {
            listener.onShowUpdateDialog();
        }
    }
}
