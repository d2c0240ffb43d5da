package com.prirarix.whistle.common.utils.imageloader;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The app's image decoder: the image loader's standard decoding (sampling to the view size, EXIF
 * rotation), with its logging switched on or off.
 */
public class WSImageDecoder extends BaseImageDecoder {
    /**
     * loggingEnabled goes straight to BaseImageDecoder; decoding is otherwise the library's own.
     */
    public WSImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
