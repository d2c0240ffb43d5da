/*
 * Wraps one ZBar ImageScanner whose X and Y density settings are both set to 3 when the holder is
 * built; the static field can hold a shared holder.
 */
package app.scan;

import com.yanzhenjie.zbar.Config;
import com.yanzhenjie.zbar.ImageScanner;

public class ImageScannerHolder {
    public static volatile ImageScannerHolder instance = null;

    public ImageScanner scanner;

    public ImageScannerHolder() {
        scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
    }
}
