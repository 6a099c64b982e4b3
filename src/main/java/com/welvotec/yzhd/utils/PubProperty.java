/*
 * Keeps ten small key/value stores in static HashMaps, each backed by a text file of key=value
 * lines, and serves them through paired get/set methods. Integer tags choose the file name and the
 * map in setConfig and getConfig. The constructor loads every tag once. After that, getConfig
 * reads a file only while its map is still null, so later reads see the in-memory map. Each setter
 * updates its map and then rewrites the whole file; the solid store lives under
 * FileHelper.getSystemPath and the others go through FileHelper.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.util.Log;

import com.welvotec.yjdtzt.GtApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class PubProperty {
	/**
	 * File name for each store; setConfig and getConfig map a tag to one of these, and clearConfig
	 * deletes files by these names.
	 */
	private final static String mSystemConfig		= "main";
	private final static String mBklsConfig		= "bkls";
	private final static String mTdxtConfig		= "tdxt";
	private final static String mDzswConfig		= "dzsw";
	private final static String mDsxbConfig		= "dsxb";
	private final static String mPtnqConfig		= "ptnq";
	private final static String mSwtdConfig		= "swtd";
	private final static String mYyxtConfig		= "yyxt";
	private final static String mSwlsConfig		= "swls";
	private final static String mSolidConfig	= "solid";
	/**
	 * Instance handed out by getPubProperty; the maps are static, so an instance built directly
	 * with the constructor shares them.
	 */
	private static PubProperty mPubProperty = null;
	/**
	 * Static, so each constructor call replaces the helper used by every instance.
	 */
	private static FileHelper mFileHelper	= null;
	private Context mContext = null;
	/**
	 * Highest tag value; with SOLID_TAG at 0 the tags run from 0 to 9, and the constructor's
	 * inclusive loop covers all ten.
	 */
	private final static int MAX_TAG_NUMS = 9;
	private final static int SYSTEM_TAG = 1;
	private final static int BKLS_TAG = 2;
	private final static int TDXT_TAG = 3;
	private final static int DZSW_TAG = 4;
	private final static int SWTD_TAG = 5;
	private final static int DSXB_TAG = 6;
	private final static int PTNQ_TAG = 7;
	private final static int YYXT_TAG = 8;
	private final static int SWLS_TAG = 9;
	private final static int SOLID_TAG = 0;
	
	/**
	 * Cached file contents, one map per store. A map stays null until its file yields at least one
	 * key=value line or a setter first writes; getters treat null as empty.
	 */
	private static HashMap<String, String> mSolidMap	= null;
	private static HashMap<String, String> mMainMap	= null;
	private static HashMap<String, String> mBklsMap	= null;
	private static HashMap<String, String> mTdxtMap	= null;
	private static HashMap<String, String> mDzswMap	= null;
	private static HashMap<String, String> mSwtdMap	= null;
	private static HashMap<String, String> mDsxbMap	= null;
	private static HashMap<String, String> mPtnqMap	= null;
	private static HashMap<String, String> mYyxtMap	= null;
	private static HashMap<String, String> mSwlsMap	= null;
	
	/**
	 * Loads all ten stores; a missing or empty file leaves its map null.
	 */
	public PubProperty(Context context){
		mContext = context;
		mFileHelper = new FileHelper(mContext);
		for (int i=0; i<=MAX_TAG_NUMS; i++){
			getConfig(i);
		}
	}
	
	/**
	 * Creates the instance on the first call; the context from that call is kept and later
	 * contexts are ignored.
	 */
	public static PubProperty getPubProperty(Context context){
		if (mPubProperty==null){
			mPubProperty = new PubProperty(context);
		}
		return mPubProperty;
	}
	
	/**
	 * Drops eight stores from memory and deletes their files. The main map is nulled but its file
	 * is kept, so the next getSystem or setSystem reloads it from disk; the solid map and file are
	 * left untouched.
	 */
	public void clearConfig(){
		mMainMap = null;
		mBklsMap = null;
		mTdxtMap = null;
		mDzswMap = null;
		mSwtdMap = null;
		mDsxbMap = null;
		mPtnqMap = null;
		mYyxtMap = null;
		mSwlsMap = null;
		mFileHelper.removeFile(mBklsConfig);
		mFileHelper.removeFile(mTdxtConfig);
		mFileHelper.removeFile(mDzswConfig);
		mFileHelper.removeFile(mSwtdConfig);
		mFileHelper.removeFile(mDsxbConfig);
		mFileHelper.removeFile(mPtnqConfig);
		mFileHelper.removeFile(mYyxtConfig);
		mFileHelper.removeFile(mSwlsConfig);
	}
	
	/**
	 * Writes the tag's whole map over its file, one key=value line per entry in HashMap order. The
	 * map must be non-null, which each setter ensures first. Keys must not contain '=' and neither
	 * part may contain a line break, because getConfig splits each line at its first '='. IO
	 * errors are only logged.
	 */
	private void setConfig(int tag) {
		HashMap<String,String> tmpmap=null;
		String fname="";
        switch (tag){
        case SOLID_TAG:
        	fname = mSolidConfig;
        	tmpmap = mSolidMap;
        	break;
        case SYSTEM_TAG:
        	fname = mSystemConfig;
        	tmpmap = mMainMap;
        	break;
        case BKLS_TAG:
        	fname = mBklsConfig;
        	tmpmap = mBklsMap;
        	break;
        case TDXT_TAG:
        	fname = mTdxtConfig;
        	tmpmap = mTdxtMap;
        	break;
        case DZSW_TAG:
        	fname = mDzswConfig;
        	tmpmap = mDzswMap;
        	break;
        case DSXB_TAG:
        	fname = mDsxbConfig;
        	tmpmap = mDsxbMap;
        	break;
        case PTNQ_TAG:
        	fname = mPtnqConfig;
        	tmpmap = mPtnqMap;
        	break;
        case SWTD_TAG:
        	fname = mSwtdConfig;
        	tmpmap = mSwtdMap;
        	break;
        case YYXT_TAG:
        	fname = mYyxtConfig;
        	tmpmap = mYyxtMap;
        	break;
        case SWLS_TAG:
        	fname = mSwlsConfig;
        	tmpmap = mSwlsMap;
        	break;
        }
		try {
			PrintWriter pWriter;
			// The solid store opens a stream on the system path directly instead of using
			// FileHelper's writer; getConfig reads it back from the same path.
			if (tag==SOLID_TAG)
				pWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileHelper.getSystemPath(GtApplication.getInstance())+fname))));
			else
				pWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mFileHelper.wirteFile(fname))));
			Iterator<String> iter = tmpmap.keySet().iterator();
			while(iter.hasNext()){
				String s = iter.next();
				pWriter.println(s+"="+tmpmap.get(s));
			}
			pWriter.close();
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.toString());
		}
	}
	
	/**
	 * Loads a tag's file into its map only if that map is still null, so a loaded or setter-built
	 * map is never re-read from disk. Example: lines a=1, b=x=y and note give {a=1, b=x=y}; the
	 * line without '=' is skipped, and a repeated key keeps its last value.
	 */
	private void getConfig(int tag) {
		String lineStr = null;
		String[] keyValue=null;
		HashMap<String,String> tmpmap = null;
		String fname = "";
		
        switch (tag){
        case SOLID_TAG:
        	fname = mSolidConfig;
        	tmpmap = mSolidMap;
        	break;
        case SYSTEM_TAG:
        	fname = mSystemConfig;
        	tmpmap = mMainMap;
        	break;
        case BKLS_TAG:
        	fname = mBklsConfig;
        	tmpmap = mBklsMap;
        	break;
        case TDXT_TAG:
        	fname = mTdxtConfig;
        	tmpmap = mTdxtMap;
        	break;
        case DZSW_TAG:
        	fname = mDzswConfig;
        	tmpmap = mDzswMap;
        	break;
        case DSXB_TAG:
        	fname = mDsxbConfig;
        	tmpmap = mDsxbMap;
        	break;
        case PTNQ_TAG:
        	fname = mPtnqConfig;
        	tmpmap = mPtnqMap;
        	break;
        case SWTD_TAG:
        	fname = mSwtdConfig;
        	tmpmap = mSwtdMap;
        	break;
        case YYXT_TAG:
        	fname = mYyxtConfig;
        	tmpmap = mYyxtMap;
        	break;
        case SWLS_TAG:
        	fname = mSwlsConfig;
        	tmpmap = mSwlsMap;
        	break;
        }
		
		if (tmpmap==null){
			try {
				BufferedReader bReader;
				if (tag==SOLID_TAG){
					File configFile=new File(FileHelper.getSystemPath(GtApplication.getInstance())+fname);
					// Missing file: return without touching the field, which stays null.
					if (!configFile.exists()) return;
					bReader = new BufferedReader(new InputStreamReader(new FileInputStream(FileHelper.getSystemPath(GtApplication.getInstance())+ fname)));
				}else{
					File configFile=new File(mContext.getFilesDir()+File.separator+fname);
					if (!configFile.exists()) return;
					bReader = new BufferedReader(new InputStreamReader(mFileHelper.readFile(fname)));
				}
	                    
				
				while (true){
					lineStr = bReader.readLine();
					if (lineStr != null) {
						// Limit 2 splits only at the first '=', so values may contain '='; "=v"
						// and "k=" still count, giving an empty key or an empty value.
						keyValue = lineStr.split("=", 2);
						if (keyValue.length >= 2) {
							// The map is created lazily, so a file with no valid lines leaves the
							// field null rather than empty.
							if (tmpmap==null)
								tmpmap = new HashMap<String,String>();
							tmpmap.put(keyValue[0], keyValue[1]);
						}
					}else
						break;
				}
				bReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// If an IOException stops the read partway, the entries read before the failure are still
		// stored here.
		if (tmpmap!=null)
		switch (tag){
        case SOLID_TAG:
        	mSolidMap = tmpmap;
        	break;
        case SYSTEM_TAG:
        	mMainMap = tmpmap;
        	break;
        case BKLS_TAG:
        	mBklsMap = tmpmap;
        	break;
        case TDXT_TAG:
        	mTdxtMap = tmpmap;
        	break;
        case DZSW_TAG:
        	mDzswMap = tmpmap;
        	break;
        case DSXB_TAG:
        	mDsxbMap = tmpmap;
        	break;
        case PTNQ_TAG:
        	mPtnqMap = tmpmap;
        	break;
        case SWTD_TAG:
        	mSwtdMap = tmpmap;
        	break;
        case YYXT_TAG:
        	mYyxtMap = tmpmap;
        	break;
        case SWLS_TAG:
        	mSwlsMap = tmpmap;
        	break;
        }
	}
	
	/**
	 * Adds or replaces one entry, then rewrites the solid file with the whole map.
	 */
	public void setSolid(String item, String value) {
		if (mSolidMap==null)
			mSolidMap = new HashMap<String,String>();
		mSolidMap.put(item,value);
		setConfig(SOLID_TAG);
	}
	
	/**
	 * Returns "" for a missing store and for a missing key alike, so a stored empty value cannot
	 * be told apart from an absent one.
	 */
	public String getSolid(String item) {
		String v="";
		getConfig(SOLID_TAG);
		if (mSolidMap==null) return "";
		v = mSolidMap.get(item);
		if (v==null) return "";
		return v;
	}
	
	/**
	 * Reloads the main file first, because clearConfig nulls mMainMap without deleting the file;
	 * without this, the write below would replace the file with only the new entry.
	 */
	public void setSystem(String item, String value) {
		getConfig(SYSTEM_TAG);
		if (mMainMap==null)
			mMainMap = new HashMap<String,String>();
		mMainMap.put(item,value);
		setConfig(SYSTEM_TAG);
	}
	
	public String getSystem(String item) {
		String v="";
		getConfig(SYSTEM_TAG);
		if (mMainMap==null) return "";
		v=mMainMap.get(item);
		if (v==null) return "";
		return v;
	}
	
	/**
	 * Unlike setSystem, this setter and the later ones skip getConfig and use whatever map is in
	 * memory. After clearConfig that is a fresh map, and its file has already been deleted.
	 */
	public void setBkls(String item, String value) {
		if (mBklsMap==null)
			mBklsMap = new HashMap<String,String>();
		mBklsMap.put(item,value);
		setConfig(BKLS_TAG);
	}
	
	public String getBkls(String item) {
		String v="";
		getConfig(BKLS_TAG);
		if (mBklsMap==null) return "";
		v=mBklsMap.get(item);
		if (v==null) return "";
		return v;
	}
	
	public void setTdxt(String item, String value) {
		if (mTdxtMap==null)
			mTdxtMap = new HashMap<String,String>();
		mTdxtMap.put(item,value);
		setConfig(TDXT_TAG);
	}
	
	public String getTdxt(String item) {
		String v="";
		getConfig(TDXT_TAG);
		if (mTdxtMap==null) return "";
		v=mTdxtMap.get(item);
		if (v==null) return "";
		return v;
	}
	
	public void setDzsw(String item, String value) {
		if (mDzswMap==null)
			mDzswMap = new HashMap<String,String>();
		mDzswMap.put(item,value);
		setConfig(DZSW_TAG);
	}
	
	public String getDzsw(String item) {
		String v="";
		getConfig(DZSW_TAG);
		if (mDzswMap==null) return "";
		v=mDzswMap.get(item);
		if (v==null) return "";
		return v;
	}
	public void setSwtd(String item, String value) {
		if (mSwtdMap==null)
			mSwtdMap = new HashMap<String,String>();
		mSwtdMap.put(item,value);
		setConfig(SWTD_TAG);
	}
	
	public String getSwtd(String item) {
		String v="";
		getConfig(SWTD_TAG);
		if (mSwtdMap==null) return "";
		v=mSwtdMap.get(item);
		if (v==null) return "";
		return v;
	}
	public void setDsxb(String item, String value) {
		if (mDsxbMap==null)
			mDsxbMap = new HashMap<String,String>();
		mDsxbMap.put(item,value);
		setConfig(DSXB_TAG);
	}
	
	public String getDsxb(String item) {
		String v="";
		getConfig(DSXB_TAG);
		if (mDsxbMap==null) return "";
		v=mDsxbMap.get(item);
		if (v==null) return "";
		return v;
	}
	public void setPtnq(String item, String value) {
		if (mPtnqMap==null)
			mPtnqMap = new HashMap<String,String>();
		mPtnqMap.put(item,value);
		setConfig(PTNQ_TAG);
	}
	
	public String getPtnq(String item) {
		String v="";
		getConfig(PTNQ_TAG);
		if (mPtnqMap==null) return "";
		v=mPtnqMap.get(item);
		if (v==null) return "";
		return v;
	}
	

	public void setYyxt(String item, String value) {
		if (mYyxtMap==null)
			mYyxtMap = new HashMap<String,String>();
		mYyxtMap.put(item,value);
		setConfig(YYXT_TAG);
	}
	
	public String getYyxt(String item) {
		String v="";
		getConfig(YYXT_TAG);
		if (mYyxtMap==null) return "";
		v=mYyxtMap.get(item);
		if (v==null) return "";
		return v;
	}
	
	public void setSwls(String item, String value) {
		if (mSwlsMap==null)
			mSwlsMap = new HashMap<String,String>();
		mSwlsMap.put(item,value);
		setConfig(SWLS_TAG);
	}
	
	public String getSwls(String item) {
		String v="";
		getConfig(SWLS_TAG);
		if (mSwlsMap==null) return "";
		v=mSwlsMap.get(item);
		if (v==null) return "";
		return v;
	}
}
