package com.dalrevia.jiarbleaar.bean;

/**
 * 加密结果
 *
 */
public class SecureResult {
    public byte[] header;
    public byte[] body;

    public void setParts(byte[] header, byte[] body) {
        this.header = header;
        this.body = body;
    }
}
