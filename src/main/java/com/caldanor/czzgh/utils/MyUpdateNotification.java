/*
 * A singleton that posts and updates one ongoing download-progress notification under the fixed id
 * 1000. showNotification builds a new notification with a custom layout and a progress bar from 0
 * to 100. updateProgress re-posts it when progress rises by at least one. clearNotification
 * cancels it. Call showNotification first: updates made while no notification exists are dropped.
 */
package com.caldanor.czzgh.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.UpdateItem;

public class MyUpdateNotification {
	private int preProgress=0;
	private NotificationManager notificationManager;
    private Notification notification;
    private int notificationId=1000;
    private static MyUpdateNotification instance;
    
    private MyUpdateNotification(Context context){
    	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * The instance is created lazily. The first caller's context supplies the NotificationManager,
     * and later contexts are ignored.
     */
    public static MyUpdateNotification getInstance(Context context){
    	if(instance==null){
    		instance=new MyUpdateNotification(context);
    	}
    	return instance;
    }
    
	public void showNotification(Context context,UpdateItem updateItem) {  
	        String contentStr="正在下载";
	        notification = new Notification(android.R.drawable.stat_sys_download, contentStr,System.currentTimeMillis()); 
	        // Resetting preProgress lets a new download's low percentages be shown again.
	        preProgress=0;
	        notification.contentView = new RemoteViews(context.getPackageName(),  
	                R.layout.notification);  
	        notification.contentView.setProgressBar(R.id.pb, 100, 0, false);  
	        notification.contentView.setImageViewResource(R.id.img, R.drawable.ic_launcher);  
	        notification.contentView.setTextViewText(R.id.down_tv, contentStr);
	        // FLAG_NO_CLEAR keeps the notification through a clear-all, so clearNotification must
	        // cancel it.
	        notification.flags=Notification.FLAG_NO_CLEAR;  
	        // An empty Intent is wrapped so that a tap on the notification has a target.
	        Intent notificationIntent = new Intent();//点击后的意图，状态栏中图标的隐藏，并不代表Notification的消失，因此我们添加一个空的Intent  
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  
	                    notificationIntent, 0);  
	        notification.contentIntent = contentIntent;  
	        notificationManager.notify(notificationId, notification);  
	    }  
		/*** 
	     * 显示进度条 
	     */  
	    public void updateProgress(int count) {  
	    	// Only increases of at least one are posted. With preProgress at 40, a count of 40 is
	    	// skipped and 41 is posted. Lower counts are skipped until showNotification resets the
	    	// value.
	    	if((count-preProgress)>=1){
	    		preProgress=count;	    		
		    	if(notification!=null){
		    		notification.contentView.setProgressBar(R.id.pb, 100, count, false);  
		    		notification.contentView.setImageViewResource(R.id.img, R.drawable.ic_launcher);  
		    		notification.contentView.setTextViewText(R.id.progress_tv, count+"%");
			    	notificationManager.notify(notificationId, notification); 
		    	}
	    	}
	    }  
	    
    /*** 
     * 清除通知栏 
     */  
    public void clearNotification() {  
    	// Cancels the same fixed id that showNotification and updateProgress post under.
    	if(notificationManager!=null)
        notificationManager.cancel(notificationId);  
    }  
}
