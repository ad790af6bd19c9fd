/*
 * Holds a framed, encrypted command as up to two packets; encryptAuth leaves secondPacket null.
 */
package com.dalrevia.jiarbleaar.bean;

/**
 * 加密结果
 *
 */
public class SecureResult {
    public byte[] firstPacket;
    public byte[] secondPacket;

    public void setParts(byte[] header, byte[] body) {
        this.firstPacket = header;
        this.secondPacket = body;
    }
}
