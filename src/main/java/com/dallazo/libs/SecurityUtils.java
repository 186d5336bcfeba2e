/*
 * XORs bytes against a repeating key, either copying one file to another or returning the result
 * as a string. The path-based overloads open the streams and hand them to the stream overloads,
 * which close them when done. Because XOR is its own inverse, the same call both encrypts and
 * decrypts. main runs the file-to-file form from three command-line arguments.
 */
package com.dallazo.libs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据加密解密类
 */
public class SecurityUtils {

	/**
	 * 加密解密文件
	 * @param source_filename	原文件名（带全路径）
	 * @param target_filename	加密后的文件名（带全路径）
	 * @param key	密匙
	 * @throws IOException 
	 */
	public static void security(String source_filename, String target_filename, String key) throws IOException{
		File source_file = new File(source_filename);
		File target_file = new File(target_filename);
		FileInputStream fis = new FileInputStream(source_file);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(target_file);
		} catch (IOException e) {
			fis.close();
			throw e;
		}
		security(fis, fos, key);
	}
	
	/**
	 * 解密文件，返回解密后的字符串
	 * @param source_filename	原文件名（带全路径）
	 * @param key	密匙
	 * @throws IOException 
	 */
	public static String security(String source_filename, String key) throws IOException{
		File source_file = new File(source_filename);
		FileInputStream fis = new FileInputStream(source_file);
		return security(fis, key);
	}
	
	public static String security(InputStream is, String key) throws IOException {
		int i=0;
        ByteArrayOutputStream sb=new ByteArrayOutputStream();
        try {
            byte buf[]=new byte[1024];
            int len=0;
            while((len=is.read(buf))>0) {
                byte b[]=new byte[len];
                for(int j=0;j<len;j++) {
                    // The key index i keeps counting across 1024-byte reads, so the result does
                    // not depend on chunk boundaries: with key "ab", stream byte 2 always uses
                    // 'a'. The bytes are decoded once at the end, so a character split by a read
                    // stays whole. An empty key makes the modulo throw ArithmeticException.
                    b[j]=(byte) (buf[j]^key.charAt(i++%key.length()));
                }
                sb.write(b,0,len);
            }
        }finally{
            if(is!=null) {is.close();}
        }
        return sb.toString();
	}
	
	public static void security(FileInputStream fis, FileOutputStream fos, String key) throws IOException{
		
		int i=0;
        try {
            byte buf[]=new byte[1024];
            int len=0;
            while((len=fis.read(buf))>0) {
                byte b[]=new byte[len];
                for(int j=0;j<len;j++) {
                    b[j]=(byte) (buf[j]^key.charAt(i++%key.length()));
                }
                fos.write(b,0,len);
            }
        }finally{
            // Both streams are closed even when a read or a write throws.
            if(fis!=null) {fis.close();}
            if(fos!=null) {fos.close();}
        }
	}
	
	/**
	 * Expects the source path, target path and key in args[0..2]; with fewer arguments,
	 * ArrayIndexOutOfBoundsException is thrown before any file is opened.
	 */
	public static void main(String[] args) {
		System.out.println(args[0]);
		System.out.println(args[1]);
		System.out.println(args[2]);

		try {
			SecurityUtils.security(args[0], args[1], args[2]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
