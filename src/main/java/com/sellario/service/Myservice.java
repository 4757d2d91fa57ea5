/*
 * Tracks how long each listed app stays in the foreground and marks it done once it reaches its
 * required seconds. The pending list is loaded from the database in onCreate and extended by start
 * intents, and each start also restarts a five-second Timer that polls the foreground package.
 * Time accrues only across consecutive ticks on the same package. A finished entry moves to the
 * static done list and is deleted from the database. Other code reads or clears that done list
 * through the static lookups.
 */
package com.sellario.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.sellario.DB.DatabaseOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Myservice extends Service {
	private static final String TAG = "Myservice";
	/**
	 * Static, so the lookups below can reach it without the service instance; each entry is the
	 * same {package, seconds} array that left packagelist.
	 */
	static List<String[]> packageDone=new ArrayList<String[]>();//本次任务完成的列表
	Timer presentTimer=null;//刷新任务的定时器
	int user_id=0;//用户id
	/**
	 * Each entry is {package name, required seconds as text}; it is wrapped as a synchronized list
	 * in onCreate because the main thread adds to it while the timer thread reads and removes.
	 */
	List<String[]> packagelist=new ArrayList<String[]>();//监听在运行的任务列表
	/**
	 * Starts with two nulls, so nothing matches until the timer adopts an entry from packagelist.
	 */
	String[] currentPackage=new String[2];//当前正在运行的任务
	int playtime=0;//任务当前时间，每次调用刷新定时器 加5秒。
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("TAG", "%%%%%%%%%onBind");
		
		// Returning null means the service can only be started, not bound.
		return null;
		
	}
	
	/**
	 * Returns the first done entry whose name matches, or null when none does.
	 */
	public static String[] isTaskDone(String packagename){
		String[] donePackage=null;
		for(int i=0;i<packageDone.size();i++){
			if(packageDone.get(i)[0].equals(packagename)){
				donePackage=packageDone.get(i);
				break;
			}
		}
		return donePackage;
	}
	public static void removePackage(String packagename){
		for(int i=0;i<packageDone.size();i++){
			if(packageDone.get(i)[0].equals(packagename)){
				// i-- keeps the index on the element that shifted into the freed slot, so
				// consecutive duplicates are all removed.
				packageDone.remove(i--);
			}
		}
	}
	@Override
	public void onCreate() {
		Log.i("TAG", "%%%%%%%%%onCreate");
		DatabaseOperator databaseOperator=new DatabaseOperator();
		packagelist=Collections.synchronizedList(databaseOperator.searchall(Myservice.this));
     
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancelling ends the Timer's thread; otherwise ticks would keep running after the service
		// is gone.
		if(presentTimer!=null){
		presentTimer.cancel();}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		Log.i("TAG", "%%%%%%%%%pstart");
		
	    // The default onStartCommand calls onStart, so every start intent reaches here and
	    // restarts the timer, while playtime and currentPackage are kept.
	    sendPresent();
		
		super.onStart(intent, startid);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			// The intent must carry a packagename extra, or the equals call below throws; endtime
			// is the number of seconds the app must stay in front.
			String packagename=intent.getStringExtra("packagename");
			String endtime=intent.getStringExtra("endtime");
			for(int i=0;i< packagelist.size();i++){
				 String[] obj=packagelist.get(i); 
				 // A package already in the list is not added again, but the start still goes
				 // through super and so restarts the timer.
				 if(packagename.equals(obj[0])){
					 return super.onStartCommand(intent, flags, startId);
				 }
			}
			String[] pg={packagename,endtime};
			packagelist.add(packagelist.size(), pg);
			
		}
		return super.onStartCommand(intent, flags, startId);
	}


	
   //每5秒检查前台应用，累计正在进行的任务的运行时间
	public void sendPresent(){
		if(presentTimer!=null){
		presentTimer.cancel();}
		   // Delay 0 and period 5000 ms: the first check runs at once, then every five seconds on
		   // the Timer's own thread.
		   presentTimer = new Timer();
			presentTimer.schedule( new TimerTask() { 
	            public void run() {
	            		            	
	            		String currentPackagename=getCurProcessName(getApplicationContext());
	            		
	            			Log.i("TAG", currentPackagename+ "%%%%%%%%%"+packagelist.size());
						for(int i=0;i< packagelist.size();i++){ 
							 String[] obj=packagelist.get(i);
							  Log.i("TAG", "====="+obj[0]+" packagelist %%%%%%%%%");
						}
	            		// Same package as on the last tick, so five more seconds are counted.
	            		// Example: with endtime 30, six more matching ticks are needed after the
	            		// one that adopted the entry, about 35 s in front.
	            		if(currentPackage!=null&&currentPackagename!=null&&currentPackagename.equals(currentPackage[0])){
	            			Log.i("TAG", currentPackagename+" task is doing %%%%%%%%% "+playtime);
	            			playtime=playtime+5;
	            			// currentPackage[1] must be a decimal integer string; otherwise
	            			// NumberFormatException ends the Timer's thread and no further ticks
	            			// run.
	            			if(playtime>=Integer.valueOf(currentPackage[1])){
	            				
	            				Log.i("TAG", currentPackagename+" task is done %%%%%%%%% "+playtime);
	            				packageDone.add(currentPackage);//添加进任务列表
	            				playtime=0;
	            				// Removal matches by array identity, which works because
	            				// currentPackage was taken from this very list.
	            				packagelist.remove(currentPackage);
	            				DatabaseOperator databaseOperator=new DatabaseOperator();
	            				databaseOperator.delete(Myservice.this.getApplicationContext(), currentPackagename);
	            				// A fresh two-null array, not null, so the null check and index
	            				// reads on later ticks still hold.
	            				currentPackage=new String[2];
	            				
	            			}
	            		}
	            			else{
	            				Log.i("TAG", currentPackage[0]+" task is refresh %%%%%%%%%  "+playtime);
	            				// Any other foreground app, or none, resets the count to zero, so
	            				// the time must be continuous.
	            				playtime=0; 
	            				// The loop has no break, so if the list holds the same name twice,
	            				// the last entry is adopted.
	            				for(int i=0;i< packagelist.size();i++){
	                   				 String[] obj=packagelist.get(i);
	                   				if(currentPackagename!=null&&currentPackagename.equals(obj[0])){
	                   					Log.i("TAG", "====="+currentPackagename+" task start %%%%%%%%%");
	                   					currentPackage=obj;
	            					}
	                			}   				            		
	            			}
	            		
	            }
				},
				0,
				5000); 
		
	}
	
	/** 
     * 获取当前运行的应用的进程名 
     */  
    String getCurProcessName(Context context) {  
        // Below API 19 the top task is read; from 19 on, the foreground process is read instead
        // (from 21 on, the app last moved to the front).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
            return getActivePackages();  
        } else {  
            return getActivePackagesCompat();  
        }  
    }  
    
    /** 
     * 获取当前运行的应用的进程名(API版本小于19) 
     */  
    String getActivePackages() {  
        // Reads the package of the top activity in the most recent task.
        final ActivityManager.RunningTaskInfo info = ((ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);  
        ComponentName topActivity = info.topActivity;  
        return topActivity.getPackageName();  
    }  
     
    /** 
     * 获取当前运行的应用的进程名(API版本大于或者等于19)，找不到前台进程时返回null 
     */  
    String getActivePackagesCompat() {  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From 5.0 on the process list holds only this app's own processes: the app last moved
            // to the front is read from the usage events (usage access).
            UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // Looks back 24 hours (86,400,000 ms). Events come in time order, so the last
            // MOVE_TO_FOREGROUND wins. With no such event, null is returned and the timer treats
            // it as no app in front.
            UsageEvents events = usageStats.queryEvents(now - 24 * 60 * 60 * 1000L, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String front = null;
            while (events.getNextEvent(event)) {
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    front = event.getPackageName();
                }
            }
            return front;
        }
        final ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();  
     
        // Returns the first process marked foreground, or null when none is; its process name is
        // then compared with package names in the timer.
        for (final  ActivityManager.RunningAppProcessInfo process : processes) {  
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return process.processName;  
            }  
        }  
        return null;  
    } 
}
