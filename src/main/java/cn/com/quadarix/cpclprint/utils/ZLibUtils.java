/*
 * Compresses and decompresses zlib data with java.util.zip, working either between byte arrays or
 * through streams. The array forms drain a Deflater or Inflater through a 1024-byte buffer into a
 * ByteArrayOutputStream. On any exception they log it and return the input array unchanged.
 * Compressing to a stream rethrows I/O errors as RuntimeException. Decompressing from a stream
 * logs I/O errors and returns whatever it read before the error.
 */
package cn.com.quadarix.cpclprint.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZLibUtils{
	 /**
	   * 使用zlib进行压缩
	   *
	   * @param data
	   * 待压缩数据
	   * @return byte[] 被压缩后的数据
	   */
	 public static byte[] compress(byte[] data) {
	  byte[] output = new byte[0];
	  Deflater compresser = new Deflater();
	  compresser.reset();
	  compresser.setInput(data);
	  // finish() marks the input as complete, so finished() turns true once all compressed output
	  // has been taken, which ends the loop below.
	  compresser.finish();
	  ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
	  try {
	   byte[] buf = new byte[1024];
	   while (!compresser.finished()) {
	    int i = compresser.deflate(buf);
	    bos.write(buf, 0, i);
	   }
	   output = bos.toByteArray();
	  } catch (Exception e) {
	   output = data;
	   e.printStackTrace();
	  } finally {
	   try {
	    bos.close();
	   } catch (IOException e) {
	    e.printStackTrace();
	   }
	  }
	  compresser.end();
	  return output;
	 }

	 /**
	  * 使用zlib进行压缩
	  *
	  * @param data
	  * 待压缩数据
	  * @param os
	  * 输出流
	  */
	 public static void compress(byte[] data, OutputStream os) {
	  Deflater def = new Deflater();
	  DeflaterOutputStream dos = new DeflaterOutputStream(os, def);
	  try {
	   dos.write(data, 0, data.length);
	   // finish() writes the remaining compressed data without closing os, so the caller still
	   // owns and must close it.
	   dos.finish();
	   dos.flush();
	  } catch (IOException e) {
	   e.printStackTrace();
	   throw new RuntimeException(e);
	  } finally {
	   // The stream does not end a Deflater it was given, so the Deflater's native memory is freed
	   // here.
	   def.end();
	  }
	 }

	 /**
	  * 使用zlib进行解压缩
	  *
	  * @param data
	  * 待解压缩的数据
	  * @return byte[] 解压缩后的数据
	  */
	 public static byte[] decompress(byte[] data) {
	  byte[] output = new byte[0];
	  Inflater decompresser = new Inflater();
	  decompresser.reset();
	  decompresser.setInput(data);

	  ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
	  try {
	   byte[] buf = new byte[1024];
	   while (!decompresser.finished()) {
	    int i = decompresser.inflate(buf);
	    // Getting no output while the Inflater needs more input or a preset dictionary means the
	    // data ended early or needs a dictionary. Without this check the loop would never end.
	    if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
	     throw new DataFormatException("Incomplete zlib data");
	    }
	    o.write(buf, 0, i);
	   }
	   output = o.toByteArray();
	  } catch (Exception e) {
	   output = data;
	   e.printStackTrace();
	  } finally {
	   try {
	    o.close();
	   } catch (IOException e) {
	    e.printStackTrace();
	   }
	  }

	  decompresser.end();
	  return output;
	 }
	 
	 /**
	  * 使用zlib进行解压缩
	  *
	  * @param is
	  * 待解压缩的数据
	  * @return byte[] 解压缩后的数据
	  */
	 public static byte[] decompress(InputStream is) {
	  Inflater inf = new Inflater();
	  InflaterInputStream iis = new InflaterInputStream(is, inf);
	  ByteArrayOutputStream o = new ByteArrayOutputStream(1024);
	  try {
	   int i=1024;
	   byte[] buf = new byte[i];

	   // i also serves as the requested length, so each read asks for at most as many bytes as the
	   // previous read returned. The loop stops on -1 at end of stream, or on 0.
	   while((i=iis.read(buf, 0, i))>0){
	    o.write(buf, 0, i);
	   }

	  } catch (IOException e) {
	   e.printStackTrace();
	  } finally {
	   inf.end();
	  }
	  return o.toByteArray();
	 }
}
