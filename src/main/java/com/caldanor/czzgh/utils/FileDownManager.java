/*
 * Downloads attachment files by URL into the "fujian" subdirectory of Constants.ICON_THUMB_DIR.
 * down returns an existing local path at once. Otherwise it queues a background download on the
 * application's executor and returns "". The downIngFile map allows only one queued download per
 * URL. When the worker finishes, it removes the URL from the map and sends the caller's Handler a
 * Message. The message's what is the caller's id, and its obj is either the local path or a status
 * string.
 */
package com.caldanor.czzgh.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class FileDownManager {
    /**
     * This is read once when the class loads, so a later mount or unmount is not seen by any check
     * below.
     */
    private static String sdState=android.os.Environment.getExternalStorageState();
    private static String path= Constants.ICON_THUMB_DIR;  
    static{
    	// The directory is created at class load so later writes have a parent. The result of
    	// mkdirs is not checked.
    	File f = new File(path+"/fujian");
    	if(!f.exists()){
    		f.mkdirs();
    	}
    }
    
    /**
     * Maps each in-flight URL to the id of the caller that started it. Every access synchronizes
     * on the map itself.
     */
    static  HashMap< String,String> downIngFile= new HashMap< String,String>();
     /**
      * These status texts double as Message payloads. The worker compares its result against
      * sucess to decide whether to swap in the path.
      */
     public static String TIME_OUT = "操作超时";
     public static String error_404="文件不存在";
     public static String error_downfail="下载出错";
     public static String sucess="下载成功";
    
	public static String down(final Handler mHandler,final  int id,final String url,final String file_web_name){
		String local_path="";
		// A local hit returns the path synchronously, and no Message is posted for it.
		if(isHaveDowned(file_web_name)){//本地找到
			local_path=getFileLocalPath(file_web_name);
			return  local_path;
		}else if(!markDowning(url, id)){// 正在下载中
			LogX.getInstance().e("test", "正在下载");
			return local_path;
		}else{
			//获取线程池
			ExecutorService executorService= DingDingApplication.getInstance().getExecutor();
			
			// This Thread is never started itself. It is only handed to the executor as a
			// Runnable.
			Thread thread=new Thread(){   
                public void run(){
                	String result="";
                	  try {
                		  // If doPost throws, result stays "", so the handler receives an empty
                		  // string.
                		  result = doPost(url, file_web_name);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                	 // On success the message carries the local path instead of the status string.
                	 // The sucess marker itself is never changed, so a failed attempt ("" or an
                	 // error text) is never taken for a path.
                	 if(sucess.equals(result)){
                		 result=getFileLocalPath(file_web_name);
                	 }
                	// The entry is removed before the Message is sent. A new down for the same URL
                	// is refused until this point.
                	synchronized(downIngFile){
                		downIngFile.remove(url);
                	}
                	Message msg=new Message();
                	msg.what=id;
                	msg.obj=result;
                	mHandler.sendMessage(msg);
                }
			};
			executorService.execute(thread);
			return  local_path;
		}
	}
 
    /**
      * 从输入流中获取字节数组
      * @param inStream
      * @return
      * @throws Exception
      */
    public static  byte[] readInputStream(InputStream inStream) throws Exception{
    // Buffers the whole stream in memory, in chunks of 1024 bytes, until read returns -1.
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
     int len = 0;
     while( (len=inStream.read(buffer)) !=-1 ){
      outStream.write(buffer, 0, len);
     }
      inStream.close();
     return outStream.toByteArray();
    }
 
 	
 	/**
 	 * Despite its name, this sends an HTTP GET and returns one of the status strings declared
 	 * above.
 	 */
 	public static String doPost(String url,String file_web_name) throws Exception {
 		LogX.getInstance().e("test", "附件地址："+url);
		// Refuses, before any network request, a name whose canonical path leaves the fujian
		// directory, such as "../a.pdf".
		if(!isInFujianDir(new File(getFileLocalPath(file_web_name)))){
			return error_downfail;
		}
		HttpGet httpPost = new HttpGet(url);
		HttpClient httpClient= new DefaultHttpClient();
		   //请求超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		//读取超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		try{
			HttpResponse httpResp = httpClient.execute(httpPost);
			// A 404 maps to error_404. Any status other than 200 falls to error_downfail.
			if (httpResp.getStatusLine().getStatusCode() == 404) {
				return error_404;
			} else if (httpResp.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = httpResp.getEntity().getContent();
				byte[] data = readInputStream(inputStream);
				//存储到sd卡
				if(sdState.equals(Environment.MEDIA_MOUNTED)){
  	               File fileName=new File(getFileLocalPath(file_web_name));        
                   FileOutputStream outStream=new FileOutputStream(fileName);
                   try{
                       outStream.write(data);
                   }finally{
                       outStream.close();
                   }
				}else{
					return error_downfail;
				}
				
				Log.i("HttpPost", "HttpPost方式请求成功");
				return sucess;
			} else {
				Log.i("HttpPost", "HttpPost方式请求失败");
				return error_downfail;
			}
		}catch(ConnectTimeoutException e){
				return error_downfail;
		}finally{
			// Shutting down in finally releases the connection on every path, including the early
			// returns.
			httpClient.getConnectionManager().shutdown();
		}
		
	}
    
    /**
     * Returns the text after the last dot. For example, "a.tar.gz" gives "gz", "readme" gives
     * "readme", and "." splits to an empty array and gives "".
     */
    private static String getFileSuffx(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		String[] ends = filename.split("\\.");
		if (ends != null && ends.length > 0) {
			return ends[ends.length - 1];
		}
		return "";
	}
    
    public static String getFileNameFromUrl(String url){
    	return FileUtil.hashKeyForDisk(url);
    }
    
    /**
     * Returns true only when storage was mounted at class load, the path stays inside fujian, and
     * the file exists.
     */
    private static boolean isHaveDowned(String file_web_name){
    	boolean isHave=false;
    	if(sdState.equals(Environment.MEDIA_MOUNTED)){    		
    		String filePath=getFileLocalPath(file_web_name);
    		File file = new File(filePath);
    		if(isInFujianDir(file) && file.exists()){
    			isHave=true;
    		}  
    	}
    	return isHave;
    }
    
    private static boolean isInFujianDir(File file){
    	try{
    		// Appending the separator stops a sibling directory such as "fujian2" from passing the
    		// prefix test.
    		String base=new File(path+"/fujian").getCanonicalPath()+File.separator;
    		return file.getCanonicalPath().startsWith(base);
    	}catch(IOException e){
    		return false;
    	}
    }
    
    private static boolean markDowning(String url, int id){
    	// The check and the put happen in one synchronized block, so two threads cannot both claim
    	// the same URL.
    	synchronized(downIngFile){
    		if(downIngFile.containsKey(url)){
    			return false;
    		}
    		downIngFile.put(url, id+"");
    		return true;
    	}
    }
    
    /**
     * Builds the path by plain concatenation. Containment is checked separately by isInFujianDir.
     */
    private static String getFileLocalPath(String file_web_name){
    	StringBuilder sb=new StringBuilder();
    	sb.append(path);
    	sb.append("/fujian/");
		sb.append(file_web_name);
    	return sb.toString();
    }
}
