/*
 * Encrypts and decrypts whole files with a repeating-key XOR, writing either to a given target or
 * to a sibling with a ".zl" suffix. Each file routine first resolves the target, using that
 * sibling as scratch space when source and target share a path, and creates the target if needed.
 * It then opens both streams and runs a stream routine that handles the key header, XORs the body
 * and closes the streams; after an in-place success the source is deleted and the scratch file is
 * renamed onto it. Headers hold the key XORed with a fixed passphrase, and random-key files add a
 * check block so the key can be read back.
 */
package com.taltevo.android.oa.filemanager.utils;

import com.taltevo.android.developer.ELog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class XorCryptUtli {
    /**
     * 对文件进行解密
     */
    public static boolean decrypt(File file, String key){
        // Writes the plain result to the input's ".zl" sibling and leaves the input in place; the
        // key must match the one given to encrypt, since the header is verified against it.
        File target = getEncryptedPath(file);
        return decrypt(file, target, key);
    }

    /**
     * 加密文件
     */
    public static boolean encrypt(File file, String key){
        // The encrypted copy goes to name + ".zl", using the caller's key and no check block.
        File target = getEncryptedPath(file);
        return encrypt(file, target, key);
    }

    /**
     * 解密文件，密钥从文件头中读取
     */
    public static boolean decrypt(File file){
        // For files from the random-key encrypt: the key is recovered from the file itself.
        File target = getEncryptedPath(file);
        return decrypt(file, target);
    }

    /**
     * 加密文件，使用随机生成的密钥
     */
    public static boolean encrypt(File file){
        // The caller needs to store nothing, because the generated key travels in the header.
        File target = getEncryptedPath(file);
        return encrypt(file, target);
    }

    /**
     * 解密文件，并将解密后的文件存放到targetPath路径中
     * @param file 被解密的文件
     * @param targetFile 解密后的文件(被解密的文件可以和非解密后的文件是同一个文件)
     * @param key 密钥
     */
    public static boolean decrypt(File file, File targetFile, String key) {
        boolean isSameFile = false;
        File tempFile = null;
        try {
            // Opening the output truncates it, so writing onto the source path would destroy the
            // input; output goes to the ".zl" sibling instead and tempFile keeps the real
            // destination.
            if (file.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                tempFile = targetFile;
                targetFile = getEncryptedPath(file);//若加密后的路径和未加密的路径相同，使用中转路径
                isSameFile = true;
            }

            // An existing target is reused and truncated; otherwise its parents are created, and a
            // failed createNewFile returns false.
            if (!targetFile.exists()) {
                File parent = targetFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                if (!targetFile.createNewFile()) {
                    return false;
                }
            }

            // encryptedFile is just the source and decryptedFile the destination, here and in
            // every file routine below.
            File encryptedFile = file;
            File decryptedFile = targetFile;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(encryptedFile));
            // If the output cannot be opened, openOutput closes the input and rethrows, and the
            // catch turns that into false.
            BufferedOutputStream bos = openOutput(decryptedFile, bis);

            boolean isSuccess = decryptStreamWithKey(bis, bos, key);

            // Only after a verified full decrypt is the original deleted and the scratch file
            // renamed onto its path; on failure the original stays.
            if (isSuccess && isSameFile && tempFile != null) {
                file.delete();
                decryptedFile.renameTo(tempFile);
            }
            return isSuccess;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean encrypt(File file, File targetFile) {
        // The generated 32-character key is written with a check block, so decrypt(File, File) can
        // recover it.
        return cryptFile(file, targetFile, generateKey(), true);
    }

    /**
     * 解密文件，并将解密后的文件存放到targetPath路径中
     * @param file 被解密的文件
     * @param targetFile 解密后的文件(被解密的文件可以和非解密后的文件是同一个文件)
     */
    public static boolean decrypt(File file, File targetFile){
        boolean isSameFile = false;
        File tempFile = null;
        try{
            if(file.getAbsolutePath().equals(targetFile.getAbsolutePath())){
                tempFile = targetFile;
                targetFile = getEncryptedPath(file);//若加密后的路径和未加密的路径相同，使用中转路径
                isSameFile = true;
            }

            if(!targetFile.exists()){
                File parent = targetFile.getParentFile();
                if(!parent.exists()){
                    parent.mkdirs();
                }

                if(!targetFile.createNewFile()){
                    return false;
                }
            }

            File encryptedFile = file;
            File decryptedFile = targetFile;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(encryptedFile));
            BufferedOutputStream bos = openOutput(decryptedFile, bis);

            // readKeyFromHeader expects a 32-byte header followed by the check block, the layout
            // written by encrypt(File, File).
            boolean isSuccess = decryptStreamFromHeader(bis, bos);

            if(isSuccess && isSameFile && tempFile != null){
                file.delete();
                decryptedFile.renameTo(tempFile);
            }
            return isSuccess;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }

        return false;
    }

    private XorCryptUtli(){

    }




    /**
     * 加密文件，并将加密后的文件存放到targetFile路径中
     * @param file 加密的文件
     * @param targetFile 加密后的文件(被加密的文件可以和加密后的文件是同一个文件)
     * @param key 加密密钥
     */
    public static boolean encrypt(File file, File targetFile, String key){
        // Writes the header only, with no check block; decrypt(File, File, String) with the same
        // key reverses it.
        return cryptFile(file, targetFile, key, false);
    }

    /**
     * writeKeyTrailer selects the random-key layout. Same-path handling matches decrypt: encrypt
     * into the ".zl" sibling, then on success delete the source and rename the sibling onto it.
     */
    private static boolean cryptFile(File file, File targetFile, String key, boolean writeKeyTrailer){
        boolean isSameFile = false;
        File tempFile = null;
        try{
            if(file.getAbsolutePath().equals(targetFile.getAbsolutePath())){
                isSameFile = true;
                tempFile = targetFile;
                targetFile = getEncryptedPath(file);//若加密后的路径和未加密的路径相同，使用中转路径
            }

            if(!targetFile.exists()){
                File parent = targetFile.getParentFile();
                if(!parent.exists()){
                    parent.mkdirs();
                }

                if(!targetFile.createNewFile()){
                    return false;
                }
            }

            File encryptedFile = file;
            File decryptedFile = targetFile;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(encryptedFile));
            BufferedOutputStream bos = openOutput(decryptedFile, bis);

            boolean isSuccess = cryptStream(bis, bos, key, writeKeyTrailer);

            if(isSuccess && isSameFile && tempFile != null){
                file.delete();
                decryptedFile.renameTo(tempFile);
            }
            return isSuccess;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }

        return false;
    }

    private static File getEncryptedPath(File file){
        // /data/a/report.pdf becomes /data/a/report.pdf.zl.
        String encryptedPath = file.getParent() + "/" + file.getName() + ".zl";
        return new File(encryptedPath);
    }

    private static String generateKey(){
        // UUID.toString has 36 characters, four of them dashes; removing the dashes leaves the 32
        // hex characters that readKeyFromHeader reads back.
        String key = UUID.randomUUID().toString();
        return key.replace("-", "");
    }

    /**
     * 在key头之后写入校验码（口令与key异或，加密用）
     */
    private static boolean writeKeyTrailer(BufferedOutputStream bos, String key){
        // Builds the check block: passphrase byte j is XORed with key byte j % key length, so a
        // 32-byte key contributes only its first nine bytes. readKeyFromHeader reverses this with
        // the recovered key.
        byte[] password = "acmeplace".getBytes();
        int passwordLength = password.length;
        byte[] keys = key.getBytes();
        int keyLength = keys.length;
        int index = 0;
        while(true){
            if(index < passwordLength){
                for(int i = 0; i < keyLength; i++){
                    password[index] = (byte)(password[index] ^ keys[i]);
                    index++;
                    if(index >= passwordLength){
                        index = passwordLength;
                        break;
                    }
                }
            }else{
                break;
            }
        }

        // Only an empty passphrase returns false.
        if(passwordLength == 0){
            return false;
        }
        try{
            bos.write(password);
        }catch(IOException e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 将key附加在文件头部（加密用）
     */
    private static boolean writeKeyHeader(BufferedOutputStream bos, String key){
        // Key byte j is XORed with passphrase byte j % passphrase length; with the 9-byte
        // passphrase, key byte 10 uses passphrase byte 1. verifyKeyHeader and readKeyFromHeader
        // apply the same mapping.
        byte[] keys = key.getBytes();
        int keyLength = keys.length;
        byte[] password = "acmeplace".getBytes();
        int passwordLength = password.length;
        int index = 0;
        while(true){
            if(index < keyLength){
                for(int i = 0; i < passwordLength; i++){
                    keys[index] = (byte)(keys[index] ^ password[i]);
                    index++;
                    if(index >= keyLength){
                        index = keyLength;
                        break;
                    }
                }
            }else{
                break;
            }
        }
        // An empty key writes nothing and returns false, so cryptStream reports failure.
        if(keyLength == 0){
            return false;
        }
        try{
            bos.write(keys);
        }catch(IOException e){
            e.printStackTrace();
        }
        return true;
    }

    private static boolean writeKeyHeaderWithOptionalTrailer(BufferedOutputStream bos, String key, boolean isTrailer){
        boolean isWrite = writeKeyHeader(bos, key);
        if(!isWrite){
            return false;
        }
        // The trailer is written only after a successful header and only when requested; otherwise
        // the header result alone decides.
        return (!isTrailer) || writeKeyTrailer(bos, key);
    }

    /**
     * 使用异或将内容拷贝（对称算法）
     * @param key 密钥码
     */
    /**
     * Opens the output file. If it cannot be opened, the already opened input is closed first.
     */
    private static BufferedOutputStream openOutput(File target, BufferedInputStream bis) throws IOException {
        try {
            return new BufferedOutputStream(new FileOutputStream(target));
        } catch (FileNotFoundException e) {
            // The caller never receives the output stream in this case, so the input must be
            // closed here or it would stay open.
            bis.close();
            throw e;
        }
    }

    private static boolean xorCopy(BufferedInputStream bis, BufferedOutputStream bos, String key){
        byte[] encryptedKey = key.getBytes();
        int keyLength = encryptedKey.length;
        // The buffer size is 1024 times the key length, e.g. 32768 bytes for a 32-character key.
        int size = 1024 * key.length();
        byte[] buffer = new byte[size];
        int readLength;
        try{
            while(true){
                readLength = bis.read(buffer);
                if(readLength == -1){
                    break;
                }

                // read may return less than a full buffer; only readLength bytes are XORed and
                // written, and the key index i % keyLength restarts at 0 for each chunk.
                for(int i = 0; i < readLength; i++){
                    buffer[i] = (byte)(buffer[i] ^ encryptedKey[i % keyLength]);
                }
                bos.write(buffer, 0, readLength);
            }
        }catch(IOException e){
            // An IOException during the copy returns false; the caller closes the streams.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 使用异或将内容拷贝（对称算法）
     * @param key 密钥码
     */
    private static boolean xorCopyBlocks(BufferedInputStream bis, BufferedOutputStream bos, String key){
        // Applies the same per-chunk transform as xorCopy, after the header has been consumed, so
        // the first body byte again meets key byte 0.
        byte[] encryptedKey = key.getBytes();
        int keyLength = encryptedKey.length;
        int length = 1024 * key.length();
        byte[] buffer = new byte[length];
        int readLength = 0;
        try{
            while(true){
                readLength = bis.read(buffer);
                if(readLength == -1){
                    break;
                }

                for(int i = 0; i < readLength; i++){
                    buffer[i] = (byte)(buffer[i] ^ encryptedKey[i % keyLength]);
                }
                bos.write(buffer, 0, readLength);
            }
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 从文件头读取key并用其后的校验码验证
     * @return 密钥码，验证失败时为null
     */
    private static byte[] readKeyFromHeader(BufferedInputStream bis){
        // A read shorter than the 32-byte header returns null; XORing byte j with passphrase byte
        // j % passphrase length restores the key in place.
        byte[] buffer = new byte[32];
        byte[] password = "acmeplace".getBytes();
        int passwordLength = password.length;
        try{
            int readLength = bis.read(buffer);
            if(readLength != buffer.length){
                return null;
            }
            int index = 0;
            while(true){
                if(index < buffer.length){
                    for(int i = 0; i < passwordLength; i++){
                        buffer[index] = (byte)(buffer[index] ^ password[i]);
                        index++;
                        if(index >= buffer.length){
                            index = buffer.length;
                            break;
                        }
                    }
                }else{
                    break;
                }
            }
            // The check block has the passphrase's length; XORing byte j with recovered key byte j
            // must give back the passphrase, otherwise null rejects the file.
            byte[] tail = new byte[passwordLength];
            readLength = bis.read(tail);
            if(readLength != tail.length){
                return null;
            }
            index = 0;
            while(true){
                if(index < tail.length){
                    for(int i = 0; i < buffer.length; i++){
                        tail[index] = (byte)(tail[index] ^ buffer[i]);
                        index++;
                        if(index >= tail.length){
                            index = tail.length;
                            break;
                        }
                    }
                }else{
                    break;
                }
            }
            for(int i = 0; i < passwordLength; i++){
                if(password[i] != tail[i]){
                    return null;
                }
            }
            // Holds the plain key, and the stream now sits at the first body byte.
            return buffer;
        }catch(IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 校验文件头中的key（解密用）
     */
    private static boolean verifyKeyHeader(BufferedInputStream bis, String key){
        byte[] keyBytes = key.getBytes();
        int keyLength = keyBytes.length;
        byte[] password = "acmeplace".getBytes();
        int passwordLength = password.length;

        // Encodes the expected key the same way writeKeyHeader does, then compares it byte for
        // byte with the next keyLength bytes; a short read or a mismatch returns false before any
        // body byte is written.
        int index = 0;
        while(true){
            if(index < keyLength){
                for(int i = 0; i < passwordLength; i++){
                    keyBytes[index] = (byte)(keyBytes[index] ^ password[i]);
                    index++;
                    if(index >= keyLength){
                        index = keyLength;
                        break;
                    }
                }
            }else{
                break;
            }
        }
        // An empty key is rejected before anything is read.
        if(keyLength == 0){
            return false;
        }
        byte[] buffer = new byte[keyLength];
        try{
            int readLength = bis.read(buffer);
            if(readLength != keyLength){
                return false;
            }
            for(int i = 0; i < readLength; i++){
                if(keyBytes[i] != buffer[i]){
                    return false;
                }
            }
            return true;
        }catch(IOException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 写入key头后加密内容，并关闭流
     */
    private static boolean cryptStream(BufferedInputStream bis, BufferedOutputStream bos, String key, boolean writeKeyTrailer){
        // The body is XORed even if the header failed; both results are logged and ANDed, and the
        // streams are closed here, so callers must not reuse them.
        boolean isWritedHeader = writeKeyHeaderWithOptionalTrailer(bos, key, writeKeyTrailer);

        ELog.d(2, "XorCryptUtli", "isWritedHeader : " + isWritedHeader);

        boolean isWritedEncrypt = xorCopy(bis, bos, key);

        ELog.d(2, "XorCryptUtli", "isWritedEncrypt : " + isWritedEncrypt);


        try{
            bis.close();
            bos.close();
        }catch(IOException e){
            e.printStackTrace();
        }

        return isWritedHeader && isWritedEncrypt;
    }

    /**
     * 校验key头后解密内容，并关闭流
     */
    private static boolean decryptStreamWithKey(BufferedInputStream bis, BufferedOutputStream bos, String key){
        // On a mismatch nothing is decrypted, and the output, already opened, is left empty.
        boolean isVerified = verifyKeyHeader(bis, key);

        if(!isVerified){
            try{
                bis.close();
                bos.close();
            }catch(IOException e){
                e.printStackTrace();
            }

            return false;
        }

        boolean isWritedDecrypt = xorCopyBlocks(bis, bos, key);


        try{
            bis.close();
            bos.close();
        }catch(IOException e){
            e.printStackTrace();
        }

        return isWritedDecrypt;
    }

    private static boolean decryptStreamFromHeader(BufferedInputStream bis, BufferedOutputStream bos){
        // A null key closes both streams and fails; otherwise the bytes become a String, which
        // xorCopyBlocks re-encodes with getBytes.
        byte[] data = readKeyFromHeader(bis);

        if(data == null || data.length <= 0){
            try{
                bis.close();
                bos.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            return false;
        }

        String originalKey = new String(data);

        boolean isWritedDecrypt = xorCopyBlocks(bis, bos, originalKey);

        try{
            bis.close();
            bos.close();
        }catch(IOException e){
            e.printStackTrace();
        }

        return isWritedDecrypt;
    }

}
