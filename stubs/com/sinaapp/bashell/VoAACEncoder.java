package com.sinaapp.bashell;

/**
 * Stand-in for VoAACEncoder (com.sinaapp.bashell), a JNI AAC encoder whose native library can't load
 * on the JVM and that no registry serves. It takes the calls and encodes nothing: each Enc returns
 * no bytes, so a recording made through it stays empty.
 */
public class VoAACEncoder {

    public int Init(int sampleRate, int bitRate, short channels, short adtsUsed) {
        return 0;
    }

    public byte[] Enc(byte[] input) {
        return new byte[0];
    }

    public int Uninit() {
        return 0;
    }
}
