/*
 * Gathers device facts as plain strings. getNetworkType asks ConnectivityManager for the active
 * network and reduces it to a two-element array. getResolution formats the screen size from
 * DisplayMetrics. generateUniqueId packs a timestamp, a nanosecond reading and two random ints
 * into 16 bytes, using intToBytes, and Base64-encodes them. Each method is static and catches its
 * own failures, so callers get a fallback value such as "Unknown", defaultNetwork or null instead
 * of an exception.
 */
package app.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

import libs.payment.client.codec.Base64Codec;

import static android.telephony.TelephonyManager.*;

public class DeviceUtils {

    public static String cachedNetwork;
    public static String cachedResolution;
    public static String cachedDeviceId;
    /**
     * Two-element fallback with the same shape as a getNetworkType result; every fallback path in
     * that method returns this exact array object.
     */
    public static final String[] defaultNetwork = new String[]{"Unknown", "Unknown"};

    /**
     * Writes value big-endian, most significant byte first; e.g. 0x01020304 becomes {1, 2, 3, 4}.
     * For negative input, % 256 can be negative, but the byte cast keeps only the low 8 bits, so
     * -1 still gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[3] = (byte) (value % 256);
        value = value >> 8;
        src[2] = (byte) (value % 256);
        value = value >> 8;
        src[1] = (byte) (value % 256);
        src[0] = (byte) ((value >> 8) % 256);
        return src;
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    @SuppressLint("WrongConstant")
    public static String[] getNetworkType(Context context) {
        String networkType = "Unknown";
        String networkStandard = "Unknown";
        if (context == null) {
            return defaultNetwork;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // Checked up front so that a missing permission yields the fallback directly, rather
            // than depending on the catch below.
            String permission = "android.permission.ACCESS_NETWORK_STATE";
            int ret = pm.checkPermission(permission, context.getPackageName());
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return defaultNetwork;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return defaultNetwork;
            }

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                return defaultNetwork;
            }

            // Local copies of ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1), which are
            // compared against getType().
            final int CONNECTIVITY_MANAGER_TYPE_MOBILE = 0;
            final int CONNECTIVITY_MANAGER_TYPE_WIFI = 1;

            if (networkInfo.isConnected()) {
                if (networkInfo.getType() == CONNECTIVITY_MANAGER_TYPE_WIFI) {
                    networkType = "Wi-Fi";
                    // a new array: defaultNetwork, which every early return hands out, stays as it is
                    return new String[]{networkType, networkStandard};
                }

                if (networkInfo.getType() == CONNECTIVITY_MANAGER_TYPE_MOBILE) {
                    // Maps the radio subtype to a generation label; IWLAN is counted as 4G, and
                    // any subtype not listed becomes "Unknown".
                    switch (networkInfo.getSubtype()) {
                        case NETWORK_TYPE_GPRS:
                        case NETWORK_TYPE_EDGE:
                        case NETWORK_TYPE_CDMA:
                        case NETWORK_TYPE_1xRTT:
                        case NETWORK_TYPE_IDEN:
                            networkStandard = "2G";
                            break;
                        case NETWORK_TYPE_UMTS:
                        case NETWORK_TYPE_EVDO_0:
                        case NETWORK_TYPE_EVDO_A:
                        case NETWORK_TYPE_HSDPA:
                        case NETWORK_TYPE_HSUPA:
                        case NETWORK_TYPE_HSPA:
                        case NETWORK_TYPE_EVDO_B:
                        case NETWORK_TYPE_EHRPD:
                        case NETWORK_TYPE_HSPAP:
                            networkStandard = "3G";
                            break;
                        case NETWORK_TYPE_LTE:
                        case NETWORK_TYPE_IWLAN:
                        case 19: // LTE_CA
                            networkStandard = "4G";
                            break;
                        case NETWORK_TYPE_NR:
                            networkStandard = "5G";
                            break;
                        default:
                            networkStandard = "Unknown";
                            break;
                    }
                    // Subtype name as reported by the platform, e.g. "LTE"; it goes in index 1,
                    // while the generation goes in index 0.
                    networkType = networkInfo.getSubtypeName();
                    return new String[]{networkStandard, networkType};
                } else {
                    return defaultNetwork;
                }
            }

        } catch (Throwable e) {
            return defaultNetwork;
        }
        // Reached when the active network exists but is not connected.
        return defaultNetwork;
    }

    /**
     * 获取分辨率
     *
     * @param context 上下文
     * @return 分辨率
     */
    public static String getResolution(Context context) {
        String resolution = "Unknown";
        try {
            DisplayMetrics dm;
            // 获得分辨率
            dm = context.getResources().getDisplayMetrics();
            // The two dimensions are read crosswise here, but the swap below orders them anyway,
            // so width ends up as the larger side.
            int height = dm.widthPixels;
            int width = dm.heightPixels;
            // Makes the result independent of orientation: 1080x2400 in portrait and 2400x1080 in
            // landscape both give "2400*1080".
            if (height > width) {
                int temp = height;
                height = width;
                width = temp;
            }
            // 较大边在前
            resolution = width + "*" + height;
        } catch (Exception e) {
            // A null context lands here as a NullPointerException, and the method returns
            // "Unknown".
            Log.e("RestApi_", "DeviceUtils getResolution: error", e);
        }
        return resolution;
    }

    /**
     * ⽣成唯⼀设备码
     *
     * @return 设备码
     */
    public static String generateUniqueId() {
        String base64String = null;
        try {
            // 获取当前时间戳
            int timestamp = (int) (System.currentTimeMillis() / 1000L);
            // The cast keeps only the low 32 bits of nanoTime, which vary quickly between calls.
            int nanos = (int) System.nanoTime(); // 纳秒
            int randomA = new Random().nextInt();  // 随机数A
            int randomB = new Random().nextInt();  // 随机数B

            // 转换为字节
            byte[] timestampBytes = intToBytes(timestamp);
            byte[] nanosBytes = intToBytes(nanos);
            byte[] randomABytes = intToBytes(randomA);
            byte[] randomBBytes = intToBytes(randomB);

            // 将四部分拼接成 16 字节
            byte[] uuid = new byte[16];  // 16 字节
            System.arraycopy(timestampBytes, 0, uuid, 0, 4);   // 拷贝时间戳（前 4 字节）
            System.arraycopy(nanosBytes, 0, uuid, 4, 4);       // 拷贝纳秒（中间 4 字节）
            System.arraycopy(randomABytes, 0, uuid, 8, 4);     // 拷贝随机数A（后 4 字节）
            System.arraycopy(randomBBytes, 0, uuid, 12, 4);    // 拷贝随机数B（最后 4 字节）

            // Base64 编码并返回
            try {
                // The final argument is passed to Base64Codec as its options value; the exact
                // output text depends on that codec.
                base64String = Base64Codec.encode(uuid, 0, uuid.length, 0);
            } catch (IOException ex) {
                //ignore
            }
        } catch (Exception ex) {
            //ignore
        }
        // Returns null if encoding or any earlier step threw.
        return base64String;
    }
}
