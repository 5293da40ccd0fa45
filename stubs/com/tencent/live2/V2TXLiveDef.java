// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
package com.tencent.live2;

public class V2TXLiveDef {
    public V2TXLiveDef() { }
    public static enum V2TXLiveAudioQuality { V2TXLiveAudioQualityMusic }
    public static enum V2TXLiveBufferType { V2TXLiveBufferTypeTexture }
    public static enum V2TXLiveMirrorType { V2TXLiveMirrorTypeEnable, V2TXLiveMirrorTypeDisable }
    public static enum V2TXLiveMode { TXLiveMode_RTMP }
    public static enum V2TXLivePixelFormat { V2TXLivePixelFormatTexture2D }
    public static enum V2TXLivePushStatus { V2TXLivePushStatusConnectSuccess }
    public static class V2TXLivePusherStatistics {
        public int width;
        public int height;
        public int videoBitrate;
        public V2TXLivePusherStatistics() { }
    }
    public static class V2TXLiveVideoEncoderParam {
        public com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution videoResolution;
        public int videoBitrate;
        /**
         * In this stub the argument is ignored, so videoResolution stays null and videoBitrate 0;
         * the SDK constructor sets the given resolution.
         */
        public V2TXLiveVideoEncoderParam(com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution a0) { }
        public java.lang.String toString() { return null; }
    }
    public static class V2TXLiveVideoFrame {
        public byte[] data;
        public java.nio.ByteBuffer buffer;
        public int width;
        public int height;
        public int rotation;
        public V2TXLiveTexture texture = new V2TXLiveTexture();
        public V2TXLiveVideoFrame() { }
    }
    public static class V2TXLiveTexture {
        public int textureId;
    }
    public static enum V2TXLiveVideoResolution { V2TXLiveVideoResolution640x360, V2TXLiveVideoResolution960x540, V2TXLiveVideoResolution1280x720, V2TXLiveVideoResolution1920x1080 }
}
