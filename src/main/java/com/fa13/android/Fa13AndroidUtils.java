/*
 * Gathers static helpers shared by the screens, none of which keep state between calls. UI helpers
 * build AlertDialogs and can post work to the main looper. Small data helpers handle maps,
 * spinners, numeric ranges and a key=value parser for raw resources. Device-identifier readers are
 * combined by getDefenseInfo with the manager info held by Fa13App.
 */
package com.fa13.android;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.fa13.android.api.IYesNoCallback;
import com.fa13.model.Team;
import com.fa13.model.api.AndroidDefenseInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Fa13AndroidUtils {
    /**
     * Used to decode raw property resources in getPropertiesFromRawResource.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static final String PROPERTY_DELIMITER = "=";

    /**
     * Needs Fa13App's All to be loaded already, as a successful AllReadTask does. Returns null
     * when no team carries the given name.
     */
    public static String getTeamId(String mTeamName) {
        Team team = Fa13App.get().getAll().getTeamByName(mTeamName);
        if(team == null) {
            return null;
        }
        return team.getId();
    }

    /**
     * The builder is created on the caller's thread, but show is posted to the main looper, so
     * this can be called from a background thread. The single button only closes the dialog.
     */
    public static void showMessage(Context context, String title, String msg, int iconRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat);
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        builder.setIcon(iconRes);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Unlike showMessage, this shows the dialog directly on the calling thread. The callback is
     * invoked for whichever button is pressed, so it must be non-null by then.
     */
    public static void showYesNoDialog(Context context, String title, String msg, int iconRes, final IYesNoCallback yesNoCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                yesNoCallback.onYes();
                            }
                        }
                )
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        yesNoCallback.onNo();
                    }
                });
        builder.setIcon(iconRes);
        builder.show();
    }

    /**
     * Builds a fresh Handler on the main looper each call. The runnable is queued, not run inline,
     * even when the caller is already on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        final Handler UIHandler = new Handler(Looper.getMainLooper());
        UIHandler.post(runnable);
    }

    /**
     * Each line is split on "=", and only the first two pieces are kept. So "a=b=c" stores a→b,
     * while lines like "key=" or lines without "=" are skipped. LinkedHashMap keeps file order; a
     * repeated key keeps its first position but takes the later value. A read error is printed,
     * and the entries parsed so far are returned.
     */
    public static Map<String, String> getPropertiesFromRawResource(Context context, int resId) {
        InputStream rawProps = context.getResources().openRawResource(resId);
        String l = "dummy";
        Map<String, String> properties = new LinkedHashMap<>();

        BufferedReader br = new BufferedReader(new InputStreamReader(rawProps, UTF8_CHARSET));

        try {
            try {
                l = br.readLine();

                while (l != null) {
                    String[] sp = l.split(PROPERTY_DELIMITER);
                    if (sp.length > 1) properties.put(sp[0], sp[1]);
                    l = br.readLine();
                }


            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
            }
        } finally {
            //close resources
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return properties;
    }

    /**
     * Scans linearly and returns the first key, in the map's iteration order, whose value equals
     * the given one. A null value or no match gives null.
     */
    public static <T,E> T getKeyByValue(Map<T, E> map, E value) {
        if(value == null) {
            return null;
        }
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The position comes from ArrayAdapter.getPosition and stays -1 when the value is absent or
     * the adapter is some other type. Passing false selects without animation.
     */
    public static <T> int setSpinnerValue(Spinner spinner, T value) {
        if(spinner == null) {
            return -1;
        }
        int pos = -1;
        if(spinner != null && spinner.getAdapter() instanceof ArrayAdapter) {
            pos =((ArrayAdapter)spinner.getAdapter()).getPosition(value);
        }
        spinner.setSelection(pos, false);
        return pos;
    }

    /**
     * Both ends are inclusive, so (1, 3) gives ["1","2","3"], and start greater than end gives an
     * empty list.
     */
    public static List<String> createIntegerList(int start, int end) {
        List<String> result = new ArrayList<>();
        for(int i = start; i <= end; i++) {
            result.add(String.valueOf(i));
        }
        return result;
    }

    /**
     * Same inclusive range as createIntegerList, but as Integer values.
     */
    public static List<Integer> createIntegerList2(int start, int end) {
        List<Integer> result = new ArrayList<>();
        for(int i = start; i <= end; i++) {
            result.add(i);
        }
        return result;
    }

    /**
     * Starts from the manager info held by Fa13App and adds each identifier. Any of them may be
     * null when its source is unavailable.
     */
    public static AndroidDefenseInfo getDefenseInfo(Context context) {
        AndroidDefenseInfo defenseInfo = new AndroidDefenseInfo(Fa13App.get().getManagerInfo());
        defenseInfo.setMacAddress(getMacAddress(context));
        defenseInfo.setAndroidId(getAndroidId(context));
        defenseInfo.setImei(getCellularIMEI(context));
        defenseInfo.setSerial(getSerialNumber());
        String sampleAdId  = getClientAdId(context);
        defenseInfo.setAdId(sampleAdId);
        defenseInfo.getClientId();
        return defenseInfo;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * The advertising-id call blocks and throws when made on the main thread. The exception is
     * caught here, so the result is then null.
     */
    public static String getClientAdId(Context context) {
        String sampleAdId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                sampleAdId = adInfo.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleAdId;
    }

    /**
     * On API 23 and later it reads the first line of the wlan0 sysfs address file, giving null if
     * that file is missing or unreadable. Earlier versions ask WifiManager for the current
     * connection's address.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            File file = new File("/sys/class/net/wlan0/address");
            if (file.exists()) {
                DataInputStream in = null;
                try {
                    in = new DataInputStream(new FileInputStream(file));
                    macAddress = in.readLine();
                } catch (Exception e) {
                    Log.e("getMacAddress ", e.toString());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } else {
            WifiManager wifiMan = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                if (wifiInf != null) {
                    macAddress = wifiInf.getMacAddress();
                }
            }
        }
        return macAddress;
    }

    /**
     * Any exception from the settings lookup is logged, and null is returned.
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e("getAndroidId ", e.toString());
            return null;
        }
    }

    /**
     * getIdentifier returns 0 when the system has no such dimen, and then the height reported is
     * 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public static String getCellularIMEI(Context context) {
        return null;
    }
}
