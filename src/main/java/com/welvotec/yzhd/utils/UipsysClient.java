/*
 * Exchanges "#|"-delimited GB2312 text messages with a front-end server over TCP. makeSendStr
 * builds a request from configured head definitions and fixed header values. sendData sends it
 * through send and send0, then parses the reply into a PubData against an output head, falling
 * back to an error record when parsing fails. send0 opens a fresh SocketChannel for every exchange
 * and grows its buffer for replies of a block or more. getClient hands out one shared instance and
 * can refresh its validation string from a task result.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yzhd.bean.JkpzbDb;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Pattern;

public class UipsysClient {
	private final String DEBUG_TAG = "UIPSYS_CLIENT";	
	/* 前置机系统IP */
	private String mUipsysIp;
	/* 前置机系统Port */
	private String mUipsysPort;
	public static final int FINAL_QDBS = 22;
	private String FINAL_YZM = "12345";
	private String FINAL_JYID = Constant.mPubProperty.getSystem("SFDM");
	/**
	 * The trailing six digits of these canned replies equal the whole string's length including
	 * themselves: "0003#|#|TimeOut#|" is 17 characters, and 17 + 6 gives 23.
	 */
	private String TIMEOUT_RESTRING = "0003#|#|TimeOut#|" + "000023";
	private String ERRFORMAT_RESTRING = "0003#|#|ErrorFormat#|" + "000027";
	private Socket mSocket;
	private Context mContext = null;
	private static UipsysClient mUipsysClient = null;
	private String mInHead = null;
	private String mOutHead = null;
	/** 超时设置 */
	private int ConnectTimeOut = 5000;
	private int SendRecvTimeOut = 30000;
	/** 数据块大小 */
	private final int BLOCK = 1024;
	private char[] mBuffer;
	/**当前任务编号*/
	private static int mTaskNo = -1;
	/** 构造 */
	private UipsysClient(Context context) {
		// The address comes from fixed properties, and setAddress can replace it later. The
		// "000002" input and output heads are prepended to every request and reply head built
		// below.
		mContext = context;
		mUipsysIp = Constant.mPubProperty.getSolid("SERVIER_ADDRIP");
		mUipsysPort = Constant.mPubProperty.getSolid("SERVIER_PORT");
		mInHead = JkpzbDb.getHead("000002",true);
		mOutHead = JkpzbDb.getHead("000002",false);
		mBuffer = new char[2 * BLOCK];
	}

	/** 设置连接参数 */
	public void setAddress(String ip, String port) {
		mUipsysIp = ip;
		mUipsysPort = port;
	}

	public String getSystemIp() {
		return mUipsysIp;
	}

	public String getSystemPort() {
		return mUipsysPort;
	}

	public void setValidString(String key) {
		FINAL_YZM = key;
	}
	
	/** 连接前置机系统 */
	public boolean connectUipsys() {
		// Any failure, a non-numeric port included, is printed and reported as false. On success
		// mSocket stays open until closeClient, apart from the per-exchange channels that send0
		// opens.
		try {
			MyLog.d(DEBUG_TAG, "mUipsysIp=" + mUipsysIp + ",mUipsysPort="
					+ mUipsysPort);
			SocketAddress remoteAddr = new InetSocketAddress(mUipsysIp,
					Integer.parseInt(mUipsysPort));
			mSocket = new Socket();
			mSocket.connect(remoteAddr, ConnectTimeOut);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	public Socket getSocket() {
		return mSocket;
	}

	public String send(String str)
	{
		// Counts characters, not bytes, of both request and reply into the running total in
		// Constant.mFlowRate.
		Constant.mFlowRate += str.length();
		String rest = send0(str);
		Constant.mFlowRate += rest.length();
        return rest;
	}
	/** 数据收发 */
	public String send0(String data) {
		String rest = null;

        PowerManager pm = (PowerManager) mContext.getSystemService(android.content.Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // Keeps the device awake for the whole exchange, and every return below releases it.
        wl.acquire();
		// Sized for two bytes per character, rounded up past the next block boundary; for example,
		// 1500 characters give (2 + 1) * 1024 = 3072.
		ByteBuffer sendbuffer = ByteBuffer.allocate((data.length() * 2 / BLOCK + 1) * BLOCK);
		ByteBuffer receivebuffer = ByteBuffer.allocate(BLOCK);
		
		SocketChannel socketChannel = null;
		try {
			// 连接server，并发送信息
			socketChannel = SocketChannel.open();
			socketChannel.socket().connect(new InetSocketAddress(mUipsysIp,
					Integer.parseInt(mUipsysPort)), ConnectTimeOut);
			sendbuffer.clear();
			sendbuffer.put(data.getBytes("GB2312"));
			sendbuffer.flip();
			socketChannel.write(sendbuffer);
			
			// 接收返回信息，设置读取超时时间
			socketChannel.socket().setSoTimeout(10000);
			receivebuffer.clear();
			// A reply shorter than one block is taken as complete after this single read.
			int c = socketChannel.read(receivebuffer);
			
			//根据返回的总字节数重新调整buffer
			if(c>=BLOCK){
				String str = new String(receivebuffer.array(),0,c);
				Pattern p = Pattern.compile("\\#\\|");
				String[] arr = p.split(str);
				if(arr.length<5){
					wl.release();
					return ERRFORMAT_RESTRING;
				}
				int totalLength = Integer.parseInt(arr[3]);
				if(totalLength < c){
					socketChannel.close();
					wl.release();
					return ERRFORMAT_RESTRING;
				}
				
				ByteBuffer temp = null;
				temp = ByteBuffer.allocate((c / BLOCK + 1)* BLOCK);
				// The whole backing array is copied here, which is right only because a full block
				// was read, so c equals BLOCK.
				temp.put(receivebuffer.array());
				MyLog.d("KKK","c=" + c);
				// Reads further chunks after 30 ms pauses until one comes back short of a full
				// block, which includes 0 or -1 at end of stream. An interrupt keeps what has
				// arrived so far.
				while(true){
					receivebuffer.clear();
					try {
						Thread.sleep(30, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					
					c = socketChannel.read(receivebuffer);
					MyLog.d("KKK","c----" + c);
					// 连接已关闭时read返回-1，不再追加数据
					if(c>0){
						// growBuffer throws once data exceeds the declared total rounded up to a
						// block. The catch below then turns that into an error record.
						temp = growBuffer(temp, c, totalLength);
						temp.put(receivebuffer.array(),0,c);
					}
					if(c<BLOCK){
						break;
					}
				}
				temp.flip();
				
				receivebuffer.clear();
				receivebuffer = temp;
				// Decoding below reads the backing array directly, so the length is capped at both
				// the declared total and the bytes received.
				c = Math.min(totalLength, temp.limit());
			}
					
			socketChannel.close();
			if (c <= 0) {
				// Here c of -1 or 0 means nothing was read. For example, "0003#|#|Call fail.#|" is
				// 20 characters, so the suffix becomes 000026.
				rest = "0003#|#|Call fail.#|";
				rest += String.format("%06d", rest.length() + 6);
			} else {
				receivebuffer.flip();
				rest = new String(receivebuffer.array(), 0, c, "GB2312");
			}

		} catch (Exception e) {
			MyLog.e("KKK", mUipsysIp + "::::" + mUipsysPort);
			e.printStackTrace();
			// The exception message becomes the record's third field, followed by the same
			// self-including length suffix.
			rest ="0003#|#|" + e.getMessage() + "#|";
			rest +=String.format("%06d", rest.length() + 6);
		} finally {
			sendbuffer.clear();
			receivebuffer.clear();
			if (socketChannel != null) {
				try {
					// On the normal path the channel is already closed, and closing it again has
					// no effect.
					socketChannel.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		wl.release();
		return rest;
	}

	private ByteBuffer growBuffer(ByteBuffer buf, int extra, int totalLength) {
		// If the chunk fits, the same buffer is returned. Otherwise capacity doubles, but it grows
		// at least to what is needed and at most to totalLength rounded up to the next block. For
		// example, a full 2048 buffer with extra 1024 and totalLength 5000 gives needed 3072,
		// limit 5120 and a new capacity of 4096. Longs keep the sums from overflowing int.
		if (buf.remaining() >= extra) {
			return buf;
		}
		long needed = (long) buf.position() + extra;
		long limit = ((long) totalLength / BLOCK + 1) * BLOCK;
		if (needed > limit) {
			throw new BufferOverflowException();
		}
		long cap = Math.min(Math.max(needed, (long) buf.capacity() * 2), limit);
		ByteBuffer bigger = ByteBuffer.allocate((int) cap);
		// flip then put copies only the bytes written so far and leaves the new buffer positioned
		// after them.
		buf.flip();
		bigger.put(buf);
		return bigger;
	}

	private String DecodeString(ByteBuffer inputBuffer){
		CharBuffer outputBuffer = CharBuffer.allocate(inputBuffer.array().length);
		try{
			Charset charset = Charset.forName("GB2312");
			CharsetDecoder decoder = charset.newDecoder();
			outputBuffer = decoder.decode(inputBuffer);
			return new String(outputBuffer.array());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ERRFORMAT_RESTRING;
	}

	public String makeSendStr(String code,String sendStr) {
		PubData in = new PubData();
		// The head is the "000002" input head plus the code's own input head. Values follow in
		// that order: code, FINAL_QDBS padded to four digits, validation string, timestamp, system
		// code, six zeros, and the body.
		in.AddHead(mInHead);
		in.AddHead(JkpzbDb.getHead(code, true));
		MyLog.d(DEBUG_TAG, "发送HEAD=[" + in.GetHead() + "]");
		in.AddValue(code);
		in.AddValue(String.format("%04d", FINAL_QDBS));
		in.AddValue(FINAL_YZM);
		in.AddValue(StaticFuncs.getDateTime("yyyyMMddHHmmss"));
		in.AddValue(Constant.mPubProperty.getSystem("SFDM"));
		String snum = "000000";
		in.AddValue(snum);
		in.AddValue(sendStr);
		// The message is serialized once to measure its length, and that length goes into HV_BWCD
		// as six digits before the final serialization. A parse failure is only logged, and the
		// string is still returned.
		String tmpStr = in.GetValue();
		Log.d(DEBUG_TAG, "tmpStr=" + tmpStr);
		if(!in.ParseValue()) {
			MyLog.e(getClass().getName(), "Parse request fail." + "[" + code
					+ "]HEAD=" + in.GetHead() + "\nsendStr=" + sendStr);
		}
		in.SetValue("HV_BWCD", String.format("%06d", tmpStr.length()));		
		in.ValueToString();
		tmpStr = in.GetValue();
		Log.d(DEBUG_TAG, "tmpStr111=" + tmpStr);
		return tmpStr;
	}
	
	public PubData sendData(String code,String returnHead,String sendStr) {
		MyLog.d(DEBUG_TAG, "[" + mUipsysIp + ":" + mUipsysPort+"]"+ "请求交易代码=" + code + ",请求字符串=[" + sendStr + "]");
		PubData out = new PubData();
		
		String tmpStr = makeSendStr(code,sendStr);
		MyLog.d(DEBUG_TAG,"发送BODY=[" + tmpStr + "],长度=" + tmpStr.length());		
		String getStr = send(tmpStr);
		
		if (getStr == null){
			MyLog.e(getClass().getName(),"send return null.");
			getStr = ERRFORMAT_RESTRING;
		}
		// Reply fields are parsed against the "000002" output head plus returnHead.
		out.AddHead(mOutHead);
		out.AddHead(returnHead);
		out.AddValue(getStr);
		MyLog.d(DEBUG_TAG, "收到HEAD=" + out.GetHead());
		MyLog.d(DEBUG_TAG, "收到BODY=" + out.GetValue());
		if(!out.ParseValue()) {
			// 接收数据出错
			String[] strArray = getStr.split("\\#\\|");
			String restStr = "0003#|#|";
			restStr +=strArray[2];
			restStr +=  "#|";
			restStr += String.format("%06d", restStr.length() + 6);
			out = new PubData();
			out.AddHead(mOutHead);
			out.AddValue(restStr);
			out.ParseValue();
		} else {
			if(Constant.mIsDebug){
				out.ShowData();
			}
		}

		return out;
	}
	
	public PubData sendData(String code,String sendStr){
		// Uses the code's configured output head as the reply head.
		return sendData(code,JkpzbDb.getHead(code, false),sendStr);
	}

	public void closeClient() {
		// Closes only the socket from connectUipsys, and the instance stays usable afterwards.
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
	}

	public void setTaskNo(int no){
		// Static, so it affects the next getClient call whichever instance sets it.
		mTaskNo = no;
	}
	
	public static UipsysClient getClient(Context context) {
		// The first context passed is the one kept for the instance's lifetime.
		if (mUipsysClient == null) {
			mUipsysClient = new UipsysClient(context);
		}
		// On every call, a finished task (status 0 with a result) supplies N_FHM as the new
		// validation string used by later requests.
		if(mTaskNo!=-1){
			TaskPool.TaskResult tr = TaskPool.getResult(mTaskNo);
			if(tr!=null && tr.status == 0 && tr.result!=null){
				mUipsysClient.setValidString(tr.result.GetValue("N_FHM"));
			}
		}
		return mUipsysClient;
	}

	public static void deleteClient() {
		// A later getClient builds a fresh instance, rereading address and heads.
		if (mUipsysClient != null) {
			mUipsysClient.closeClient();
			mUipsysClient = null;
		}
	}
}
