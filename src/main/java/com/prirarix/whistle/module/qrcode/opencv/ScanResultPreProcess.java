package com.prirarix.whistle.module.qrcode.opencv;

/**
 * Entry points into the native library loaded below; every call needs that library present, or the
 * class fails to initialize.
 */
public class ScanResultPreProcess {

    static {
        // Runs once, the first time this class is touched, before any native method can be called.
        System.loadLibrary("ScanCodeLibrary");
    }

    /**
     * @param yuv 原始的yuv数据
     * @param w 原始图片宽度
     * @param h 原始图片高度
     */
    public native static int[] cropCodeBarProcess(byte[] yuv, int w, int h);

    /**
     * @param yuv 原始的yuv数据
     * @param w 原始图片宽度
     * @param h 原始图片高度
     * @param result 切割后的YUV数据
     */
    public native static void getYUVCropRect(byte[] yuv, int w, int h, byte[] result,
                                             int left, int top, int width, int height);

    /**
     * @param yuv 原始的yuv数据
     * @param w 原始图片宽度
     * @param h 原始图片高度
     * @param result 自适应后的YUV数据
     */
    public native static void adaptiveProcess(byte[] yuv, int w, int h, byte[] result);
}
