/*
 * Static probes of the device's media codecs. isZeroGopSupported tries to configure an AVC encoder
 * at 1280 × 720 with an I-frame interval of 0. getCodecColorFormat intersects the color formats of
 * the AVC decoder and encoder chosen by selectDecoder and selectEncoder, which prefer names
 * without "google". getCpuInfo reads the hardware line of /proc/cpuinfo, and
 * getCodecFrameRateRange asks a codec for the frame rates it supports at a given size.
 */
package com.cyvolio.xlmediasdk.media.videoinverter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class TestCodec {

    /**
     * Returns true on every device.
     */
    public static boolean isAsyncCodecSupported() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        return true;
    }

    /**
     * Support means only that configure accepted the format; the codec is never started, and it is
     * released in finally.
     */
    public static boolean isZeroGopSupported() {
        int pbo_std_width = 1280;
        int pbo_std_height = 720;
        String m_format = "video/avc";
        int framerate = 30;

        MediaCodec encoder = null;
        // Runs before the try, so an exception here, for example when no AVC codec is listed,
        // reaches the caller.
        int colorFormat = TestCodec.getCodecColorFormat();
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                m_format, pbo_std_width,
                pbo_std_height);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 10000000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // time between I frames
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
        boolean isSupport = false;
        try {
            encoder = MediaCodec.createEncoderByType(m_format);

            encoder.configure(mediaFormat, null,
                    null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            isSupport = true;
        } catch (Exception e) {
            // Any failure, including failure to create the codec, counts as unsupported.
            e.printStackTrace();
        } finally {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        }
        return isSupport;
    }

    /**
     * Color formats of the first AVC decoder whose name does not contain "google", else of the
     * first AVC decoder.
     */
    public static int[] getDecodeColor() {
        // selectDecoder returns null when no decoder lists video/avc, and this line then throws
        // NullPointerException.
        MediaCodecInfo mediaCodec = selectDecoder("video/avc");
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodec.getCapabilitiesForType("video/avc");
        String nameLog = "name:" + codecCapabilities.toString();
        return codecCapabilities.colorFormats;
    }

    public static int[] getEncodeColor() {
        // Has the same null case as getDecodeColor, for encoders.
        MediaCodecInfo mediaCodec = selectEncoder("video/avc");
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodec.getCapabilitiesForType("video/avc");
        String nameLog = "name:" + codecCapabilities.toString();
        return codecCapabilities.colorFormats;
    }

    public static int getCodecColorFormat() {
        // The outer loop walks the sorted decoder list, so tmpColor ends up in ascending order.
        // Example: decoder [21, 19, 100] and encoder [100, 19] sort to [19, 21, 100] and [19,
        // 100]; tmpColor becomes [19, 100], which has no 21 but has 19, so 19 is returned.
        int[] decodeColor = TestCodec.getDecodeColor();
        Arrays.sort(decodeColor);

        int[] encodeColor = TestCodec.getEncodeColor();
        Arrays.sort(encodeColor);
        ArrayList<Integer> tmpColor = new ArrayList<>();
        for (int i = 0; i < decodeColor.length; i++) {
            for (int j = 0; j < encodeColor.length; j++) {
                if (encodeColor[j] == decodeColor[i]) {
                    tmpColor.add(encodeColor[j]);
                }
            }
        }
        // Preference is 21, then 19, then the smallest common value; with no common value,
        // tmpColor.get(0) throws IndexOutOfBoundsException.
        if (tmpColor.contains(21)) {
            return 21;
        } else if (tmpColor.contains(19)) {
            return 19;
        } else {
            return tmpColor.get(0);
        }
    }

    /**
     * 寻找mime对应的硬件编码器
     */
    public static MediaCodecInfo selectEncoder(String mime) {
        // Returns the first encoder in list order that supports the MIME type (any case) and whose
        // name does not contain "google"; where every such encoder's name does, the first of them;
        // null if none supports the type.
        MediaCodecInfo softwareCodec = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                // The type test ignores case, but the name test is case-sensitive.
                if (types[j].equalsIgnoreCase(mime) && !codecInfo.getName().contains("google")) {
                    return codecInfo;
                }
                if (types[j].equalsIgnoreCase(mime) && softwareCodec == null) {
                    softwareCodec = codecInfo;
                }
            }
        }
        return softwareCodec;
    }

    /**
     * 寻找mime对应的硬件解码器
     */
    public static MediaCodecInfo selectDecoder(String mime) {
        // Same search as selectEncoder but over decoders only: the first decoder of the type whose
        // name lacks "google", else the first one of the type, else null.
        MediaCodecInfo softwareCodec = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime) && !codecInfo.getName().contains("google")) {
                    return codecInfo;
                }
                if (types[j].equalsIgnoreCase(mime) && softwareCodec == null) {
                    softwareCodec = codecInfo;
                }
            }
        }
        return softwareCodec;
    }

    /**
     * Reads at most 200 lines and returns the trimmed text after the last colon of the first line
     * that starts with HARDWARE in any case; it returns null if no line matches or the file cannot
     * be read.
     */
    public static String getCpuInfo() {
        String[] abi = {"", ""};
        BufferedReader br = null;
        String line = "";
        try {
            final String CPU_INFO_FILE = "/proc/cpuinfo";
            FileReader fr = new FileReader(CPU_INFO_FILE);
            br = new BufferedReader(fr, 8192);
            for (int i = 0; i < 200; i++) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                if (line.toUpperCase().startsWith("HARDWARE")) {
                    int start = line.lastIndexOf(":");
                    // This return skips the explicit closes, but the finally block still closes
                    // br, and with it the FileReader.
                    return line.substring(start + 1, line.length()).trim();
                }
            }
            br.close();
            fr.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 获取编解码器在给定尺寸下支持的帧率范围
     */
    public static Range<Double> getCodecFrameRateRange(MediaCodec codec, int width, int height, String mime) {
        // getCapabilitiesForType throws IllegalArgumentException for a type the codec lacks,
        // getVideoCapabilities returns null for a non-video type, and getSupportedFrameRatesFor
        // throws IllegalArgumentException for an unsupported size.
        final MediaCodecInfo info = codec.getCodecInfo();
        final MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
        return capabilities.getVideoCapabilities().getSupportedFrameRatesFor(width, height);
    }
}
