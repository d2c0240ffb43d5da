package com.prirarix.whistle.common.utils.imageloader;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names disk cache files after the MD5 of the image address, so one address maps to one file.
 */
public class WhistleFileGenerator implements FileNameGenerator {
    private final Md5FileNameGenerator md5 = new Md5FileNameGenerator();

    @Override
    public String generate(String imageUri) {
        // The name depends only on the address. Changing this scheme leaves files cached earlier
        // unfound.
        return md5.generate(imageUri);
    }
}
