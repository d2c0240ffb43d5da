/*
 * Static helpers used across the SDK: reading text files, hashing strings to lowercase hex, gzip
 * and Base64 packing, DES string encryption, byte and int conversion, map and string formatting,
 * reflection type checks, and Android queries for the process name, network state and storage
 * paths. The methods do not depend on each other's state, with two exceptions: the directory
 * paths, which initDirs fills lazily and getMusicDir reads, and two volatile string fields. Most
 * methods swallow failures and report them as null, an empty string, false or zero, so callers
 * must check those values. A few, such as gzip, gunzip, digestHex, getRawClass and parseBlockMap,
 * let exceptions out.
 */
package sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import crashdefend.feedback.FeedbackConfig;
import libs.payment.client.codec.Base64Codec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheDirs {

    /**
     * Returns null only when the file does not exist. Lines are joined with their line breaks
     * removed, so "a\nb" reads as "ab". An IOException during the read is swallowed and whatever
     * was appended so far is returned, possibly an empty string.
     */
    public static String readFile(String filedir, String fileName) {
        StringBuilder result = new StringBuilder("");
        BufferedReader reader = null;
        try {
            File f = new File(filedir, fileName);
            if (!f.exists()) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            String tmp = "";
            while ((tmp = reader.readLine()) != null) {
                result.append(tmp);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
            }
        }
        return result.toString();
    }

    /**
     * Produces URL-safe Base64 of a 4-byte little-endian prefix holding value.length(), followed
     * by the gzip of the UTF-8 bytes. For "abc" the prefix is 03 00 00 00. Any exception,
     * including one from a null value, yields an empty string.
     */
    public static String compressToBase64(String value) {
        String base64 = "";
        try {
            ByteBuffer lengthBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            byte[] lengthBytes = lengthBuffer.putInt(value.length()).array();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(value.length());
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            byte[] bytes = value.getBytes("UTF-8");
            gos.write(bytes);
            // Closing the gzip stream writes its remaining data and trailer, so baos must be read
            // only after this point or the output would be cut short.
            gos.close();
            baos.close();

            byte[] buffer = new byte[baos.toByteArray().length + 4];
            System.arraycopy(lengthBytes, 0, buffer, 0, 4);
            System.arraycopy(baos.toByteArray(), 0, buffer, 4, baos.toByteArray().length);
            // URL_SAFE uses '-' and '_' in place of '+' and '/'. Without NO_WRAP or NO_PADDING,
            // the output keeps its line breaks and '=' padding.
            base64 = Base64.encodeToString(buffer, Base64.URL_SAFE);

        } catch (Exception ex) {
        }
        return base64;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null is never equal to a string.
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * True only when the process name matches the package name, ignoring case. A secondary process
     * such as "pkg:remote", or an empty name from getProcessName, yields false.
     */
    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        String processName = getProcessName(context);
        return mainProcessName.equalsIgnoreCase(processName);
    }

    /**
     * Tries each source in turn and returns the first non-empty result: Application.getProcessName
     * on API 28+, then ActivityThread by reflection, then /proc/<pid>/cmdline, then the
     * ActivityManager process list matched by pid. Returns an empty string when every fallback
     * fails.
     */
    public static String getProcessName(Context cxt) {
        String processName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
                // On API 28 and later the result is returned as is, even if empty, so the
                // fallbacks run only on older releases or when this call throws.
                return processName;
            }
        } catch (Throwable t) {
            if (processName == null) {
                Log.e("CrashUtils", "Application gerProcessName error: " + Log.getStackTraceString(t));
            }
        }

        // 反射ActivityThread获取processName
        processName = getProcessNameByActivityThread(cxt);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        processName = getProcessNameByPid(pid);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // getSystemService can return null, and then no pid match is possible.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessinfo = am.getRunningAppProcesses();
        int myPid = android.os.Process.myPid();
        // 匹配ProgressName
        if (runningAppProcessinfo != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessinfo) {
                if (info.pid == myPid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 反射ActivityThread获取processName
     */
    private static String getProcessNameByActivityThread(Context cxt) {
        String processName = null;
        try {
            // Loads the class through the context's class loader without initializing it, then
            // invokes its static currentProcessName. Any reflection failure is logged and becomes
            // null, so getProcessName moves on to the next source.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, cxt.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            processName = (String) method.invoke(null);
        } catch (Exception e) {
            Log.d("CrashUtils", "getProcessNameByActivityThread error: " + e);
            processName = null;
        }
        return processName;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds NUL-separated arguments with no
     * newline. trim removes the trailing NUL because it strips every character at or below a
     * space. A missing file returns null. An empty file makes readLine return null, and the
     * resulting NullPointerException is caught and also yields null.
     */
    private static String getProcessNameByPid(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {

            // 尝试从/proc/pid/cmdline文件中获取
            File file = new File("/proc/" + pid + "/cmdline");
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine();
            processName = processName.trim();
        } catch (Exception e) {
            processName = null;
            Log.d("CrashUtils", "getProcessNameByPid error: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    /**
     * Get Or Default.
     */
    public static String getOrDefault(Map<String, String> map, String key, String defaultValue) {
        // A null map and a key mapped to null both give defaultValue, so callers cannot tell a
        // missing key from an explicit null.
        if (map == null) {
            return defaultValue;
        }
        String ret = map.get(key);
        if (ret == null) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * Null, empty and whitespace-only strings count as blank. Character.isWhitespace covers tabs
     * and line breaks but not the no-break space U+00A0.
     */
    public static boolean isBlank(String string) {
        if (string == null) {
            return true;
        }
        int length = string.length();
        if (length == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same rule to any CharSequence, such as a StringBuilder. A String argument binds
     * to the more specific overload above.
     */
    public static boolean isBlank(CharSequence string) {
        if (string == null) {
            return true;
        }
        int length = string.length();
        if (length == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    /**
     * 检查字符串中是否含有控制字符
     * 字节值在 0x00-0x1F 之间或为 0x7F 时视为控制字符
     *
     * @return 含有控制字符返回 false，否则返回 true
     */
    public static boolean isPrintable(String str) {
        // getBytes uses the platform default charset. Java bytes are signed, so the bytes of
        // multi-byte characters are negative and pass; only 0x00 to 0x1F and exactly 0x7F fail. A
        // null str throws NullPointerException.
        byte[] bs = str.getBytes();
        for (byte b : bs) {
            if (b >= 0x00 && b <= 0x1F || b >= 0x7F)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for null input.
     */
    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] bytes = str.getBytes("utf-8");

            return digestHex(bytes, "MD5");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
	}

	/**
	 * Blank input, including whitespace only, returns null instead of a hash. Otherwise the result
	 * is 40 lowercase hex characters, because %02x keeps leading zeros. Any exception also becomes
	 * null.
	 */
	public static String sha1Hex(String data) {
		try {
			if (isBlank(data)) {
				return null;
			}
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(data.getBytes("UTF-8"));
			byte[] bytes = messageDigest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				sb.append(String.format("%02x", bytes[i]));
			}
			return sb.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Computes exactly the same value as sha1Hex, with the same null results for blank input or
	 * failure.
	 */
	public static String sha1Checksum(String data) {
		try {
			if (isBlank(data)) {
				return null;
			}
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(data.getBytes("UTF-8"));
			byte[] bytes = messageDigest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				sb.append(String.format("%02x", bytes[i]));
			}
			return sb.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Hashes the whole buffer with the named MessageDigest algorithm and hex-encodes the digest.
	 * An unknown algorithm name is rethrown as IllegalStateException, and an empty digest leaves
	 * the result null.
	 */
	public static String digestHex(byte[] buffer, String algorithm) {
		String sig = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] checksum = digest.digest(buffer);

			StringBuilder hexStr = new StringBuilder("");
			if (checksum != null && checksum.length > 0) {
				for (byte value : checksum) {
					// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"
					// rather than a sign-extended "ffffffff". Values below 0x10 get a padding zero
					// below, so 0x0A becomes "0a".
					String hex = Integer.toHexString((value) & 0xFF);
					if (hex.length() < 2) {
						hexStr.append(0);
					}
					hexStr.append(hex);
				}
				sig = hexStr.toString();
			}

		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Security exception", e);
		}
		return sig;
	}

	/**
	 * Decodes Base64 image data into a drawable scaled as if it were drawn for 480 dpi. On a 240
	 * dpi screen, a 300-pixel-wide image decodes to 150 pixels. Any failure returns null.
	 */
	public static Drawable base64ToDrawable(String base64Str, Context context) {
		BitmapDrawable drawable = null;
		ByteArrayInputStream input = null;
		try {
			byte[] imgData = Base64Codec.decode(base64Str);
			input = new ByteArrayInputStream(imgData);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Setting both inDensity and inTargetDensity makes BitmapFactory scale the bitmap by
			// target density divided by source density.
			opts.inDensity = 480;
			opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		} catch (Throwable tt) {
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Throwable t) {
				}
			}
		}
		return drawable;
	}

	/**
	 * 从字节数组中读取指定长度的数据，并返回对应的 int 值
	 */
	public static int readIntFromBytes(byte[] buffer, int offset, int length) {
		int value = 0;
		// Reads length bytes from offset as a big-endian value, so {0x01, 0x02} at offset 0 with
		// length 2 gives 258. Out-of-range arguments, and lengths above 4, return 0. A length of 4
		// with the top bit set wraps into a negative int.
		if (offset >= 0 && length >= 0 && buffer.length >= offset + length) {
			byte[] intBytes = new byte[length];
			for (int i = 0; i < length; i++) {
				intBytes[i] = buffer[offset];
				offset++;
			}
			if (length <= 4) {
				for (int i = 0; i < length; i++) {
					value += (intBytes[i] & 0xFF) << (8 * (length - i - 1));
				}
			}
		}
		return value;
	}

	/**
	 * Big-endian encoding of all four bytes, the inverse of readIntFromBytes with length 4: 258
	 * becomes {0, 0, 1, 2}.
	 */
	public static byte[] intToBytes(int i) {
		byte[] result = new byte[4];
		// 由高位到低位
		result[0] = (byte) ((i >> 24) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[3] = (byte) (i & 0xFF);
		return result;
	}

	/**
	 * Keeps only the low 16 bits, in big-endian order, so 0x12345 becomes {0x23, 0x45} and higher
	 * bits are dropped.
	 */
	public static byte[] shortToBytes(int i) {
		byte[] result = new byte[2];

		// 由高位到低位
		result[0] = (byte) ((i >> 8) & 0xFF);
		result[1] = (byte) (i & 0xFF);
		return result;
	}

    /**
     * 是否是简单类型
     */
    public static boolean isSimpleType(Class<?> clazz) {
        // Primitives (void.class included), String, Void and the eight wrapper classes count as
        // simple. Any other class, even a Number subclass such as BigDecimal, returns false.
        if (clazz.isPrimitive()) {
            return true;
        } else if (clazz.equals(String.class)) {
            return true;
        } else if (clazz.equals(Integer.class)) {
            return true;
        } else if (clazz.equals(Long.class)) {
            return true;
        } else if (clazz.equals(Double.class)) {
            return true;
        } else if (clazz.equals(Float.class)) {
            return true;
        } else if (clazz.equals(Boolean.class)) {
            return true;
        } else if (clazz.equals(Short.class)) {
            return true;
        } else if (clazz.equals(Character.class)) {
            return true;
        } else if (clazz.equals(Byte.class)) {
            return true;
        } else if (clazz.equals(Void.class)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将对象值转为字符串
     */
    public static String objectToString(Object obj) {
        // null maps to an empty string rather than "null". Each wrapper branch yields the same
        // text as that type's toString: 1.5f gives "1.5" and (byte) -3 gives "-3".
        if (obj == null) {
            return "";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Integer) {
            StringBuilder b = new StringBuilder("");
            b.append((int) obj);
            return b.toString();
        }
        if (obj instanceof Long) {
            StringBuilder b = new StringBuilder("");
            b.append((long) obj);
            return b.toString();
        }
        if (obj instanceof Double) {
            StringBuilder b = new StringBuilder("");
            b.append((double) obj);
            return b.toString();
        }
        if (obj instanceof Float) {
            StringBuilder b = new StringBuilder("");
            b.append((float) obj);
            return b.toString();
        }
        if (obj instanceof Short) {
            StringBuilder b = new StringBuilder("");
            b.append((short) obj);
            return b.toString();
        }
        if (obj instanceof Boolean) {
            return obj.toString();
        }
        if (obj instanceof Character) {
            return obj.toString();
        }
        if (obj instanceof Byte) {
            StringBuilder b = new StringBuilder("");
            b.append((byte) obj);
            return b.toString();
        }
        return obj.toString();
    }

    /**
     * 将 map 拼接为 key=value 形式、以 ',' 分隔的字符串，值为 "--invalid--" 时只输出 key
     */
    public static String joinEntries(Map<String, String> map) {
        // A null map returns null, and an empty map returns an empty string. Entries with a null
        // key or value are skipped, and the "--invalid--" marker writes the bare key: {a=1,
        // b=--invalid--} gives "a=1,b", in the map's iteration order.
        if (map == null) {
            return null;
        }
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value == null || key == null) {
                continue;
            }
            // The first flag, not the loop position, decides the leading comma, so skipped null
            // entries never leave an empty field or a leading ','.
            if (first) {
                if (!"--invalid--".equals(value)) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                } else {
                    sb.append(key);
                }
                first = false;
                continue;
            }
            if (!"--invalid--".equals(value)) {
                sb.append(",").append(key).append("=").append(value);
                continue;
            }
            sb.append(",");
            sb.append(key);
        }
        return sb.toString();
    }

    /**
     * 取 key=value 中的 value，并去掉其中的双引号
     */
    public static String parseValue(String pair) {
        // split drops trailing empty strings, so "k=" gives null just as "k" does. Only the text
        // between the first and second '=' is kept, so "k=a=b" gives "a". A null pair throws
        // NullPointerException.
        String[] parts = pair.split("=");
        String value;
        if (parts.length > 1) {
            value = parts[1];
            if (value.contains("\"")) {
                value = value.replaceAll("\"", "");
            }
        } else {
            value = null;
        }
        return value;
    }

    /**
     * DES 加解密，解密时输入为 Base64 字符串，加密时输出为 Base64 字符串
     */
    public static String desCrypt(int mode, String data, String key) {
        try {
            // key.getBytes uses the platform default charset. DES needs at least 8 key bytes, and
            // a shorter key makes init fail, so the method returns null. Every failure, including
            // bad padding or malformed Base64, returns null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, keySpec);
            byte[] result = cipher.doFinal(mode == Cipher.DECRYPT_MODE ? Base64Codec.decode(data) : data.getBytes("UTF-8"));
            // On Android the default charset is UTF-8, which matches the encoding used when
            // encrypting.
            return mode == Cipher.DECRYPT_MODE ? new String(result) : Base64Codec.encode(result);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取类型对应的原始类
     */
    public static Class<?> getRawClass(Type type) {
        // Unwraps a ParameterizedType to its raw type until a Class remains, so List<String>
        // yields List.class. Wildcards, type variables and generic array types throw
        // IllegalArgumentException.
        while (true) {
            if (type instanceof Class) {
                return (Class<?>) type;
            } else if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
    }

    /**
     * gzip 压缩
     */
    public static byte[] gzip(byte[] content) throws IOException {
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        GZIPOutputStream gout = null;
        try {
            in = new ByteArrayInputStream(content);
            out = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(out);

            // Copies the input through the compressor in 4 KB chunks. A null content fails
            // earlier, in the ByteArrayInputStream constructor.
            byte[] buffer = new byte[4096];
            int bytes_read;
            while ((bytes_read = in.read(buffer)) != -1) {
                gout.write(buffer, 0, bytes_read);
            }
            gout.flush();
            // finish writes the remaining compressed data and the gzip trailer without closing the
            // stream, so out holds a complete gzip member when toByteArray runs.
            gout.finish();

            return out.toByteArray();

        } finally {
            // The closes run after the return value is taken. Their failures are ignored so they
            // cannot replace the result or a thrown IOException.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {

                }
            }
            if (gout != null) {
                try {
                    gout.close();
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * gzip 解压
     */
    public static byte[] gunzip(byte[] content) throws IOException {
        ByteArrayOutputStream out = null;
        GZIPInputStream gin = null;
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(content);
            // The GZIPInputStream constructor reads and checks the header, so data that is not
            // gzip fails here with an IOException that reaches the caller.
            gin = new GZIPInputStream(in);

            byte[] buffer = new byte[4096];
            int bytes_read;
            out = new ByteArrayOutputStream();
            // Reads to the end of the compressed stream. Truncated input throws EOFException
            // rather than returning partial data.
            while ((bytes_read = gin.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytes_read);
            }
            out.flush();
            return out.toByteArray();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (gin != null) {
                try {
                    gin.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // 权限检查
        boolean needPermission = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            // needPermission becomes true only when INTERNET is granted to this package. Without
            // that permission, or without a PackageManager, the method reports no network.
            needPermission = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.INTERNET", context.getPackageName());
        }
        if (!needPermission) {
            return false;
        }
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            // getActiveNetworkInfo returns the default network of any type, not only Wi-Fi, and
            // null when none is active, which counts as unavailable.
            NetworkInfo mWiFiNetworkInfo = cManager.getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Volatile, so a value written by one thread is seen by other threads without locking.
     */
    public static volatile String cachedConfig;
    public static volatile String pendingValue;

	/**
	 * Parses items such as "a={1};b={x}" into {a=1, b=x}. The value runs to the last '}' in the
	 * item, so "a={{x}}" keeps "{x}", and a later duplicate key replaces an earlier one. An item
	 * without "={" or '}', including the single empty item from an empty string, throws
	 * StringIndexOutOfBoundsException.
	 */
	public static Map<String, String> parseBlockMap(String str) {
		// 解析以 ';' 分隔的 key={value} 项
		String[] kvArr = str.split(";");
		HashMap<String, String> result = new HashMap<String, String>();
		for (String kv : kvArr) {
			String key = kv.substring(0, kv.indexOf("={"));
			// key is the text before the first "={", so this search matches at index 0 and the
			// cursor lands at key.length() + 2.
			int valCursor = kv.indexOf(key.concat("={")) + key.length() + "={".length();
			String value = kv.substring(valCursor, kv.lastIndexOf("}"));
			result.put(key, value);
		}
		return result;
	}

    /**
     * Opens a SharedPreferences file private to this app. Android returns the same cached instance
     * for the same name on every call.
     */
    public static SharedPreferences getCollectStatePrefs(Context context) {
        String file = "iflytek_collect_state";
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Absolute path under the app's external music directory, null until initDirs succeeds.
     */
    public static String musicDir;

    /**
     * Absolute path under the app's external pictures directory, null until initDirs succeeds.
     */
    public static String pictureDir;

    /**
     * Fills each path only while it is still null, each in its own try, so one failure does not
     * block the other. getExternalFilesDir returns null when external storage is unavailable. The
     * resulting NullPointerException is swallowed, the field stays null, and the next call tries
     * again.
     */
    public static void initDirs(Context c) {
        try {
            if (pictureDir == null) {
                File picturesDir = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                pictureDir = picturesDir.getAbsolutePath()
                        + "/alibaba/WXOPENIM/" + "相册";
            }
        } catch (Exception e) {

        }

        try {
            if (musicDir == null) {
                File musicSaveDir = c.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                musicDir = musicSaveDir.getAbsolutePath()
                        + "/alibaba/WXOPENIM/" + "file";
            }
        } catch (Exception e) {
        }
    }

    /**
     * Initializes lazily through the context held in FeedbackConfig.context, and can still return
     * null if initialization failed.
     */
    public static String getMusicDir() {
        if (musicDir == null) {
            initDirs(FeedbackConfig.context);
        }

        return musicDir;
    }
}
