/*
 * Exercises Myservice, which reads foreground events from UsageStatsManager, counts how long each
 * task package stays in front and records a task as done once its endtime is reached. Tasks come
 * both from the task table of sellario.db and from start intents carrying packagename and endtime
 * extras. The test seeds one task of each kind and feeds foreground events through inFront. It
 * then polls the service's state (packagelist, playtime, isTaskDone) with await.
 */
package com.sellario.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Main.await;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.sellario.DB.DatabaseOperator;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyserviceTest {
	/**
	 * Adding the running count makes each event one millisecond later than the one before it, so
	 * events stay ordered and the newest names the app in front.
	 */
	static int moves;

	/** The system's record of another app moved to the front, which the service reads. */
	static void inFront(String packageName) {
		// Every event is dated a minute back plus the count, so the events stay in the order they
		// were added.
		shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent(packageName, System.currentTimeMillis() - 60000 + ++moves, UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	@Test
	public void timesTheAppInFrontUntilItsSecondsAreReached() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Called first so the database and its task table exist before the direct insert below.
		new DatabaseOperator().searchall(context);
		SQLiteDatabase db = context.openOrCreateDatabase("sellario.db", 0, null);
		ContentValues stored = new ContentValues();
		stored.put("packagename", "com.stored");
		stored.put("endtime", "5");
		db.insert("task", null, stored);
		db.close();
		inFront("com.stored");

		Intent start = new Intent(context, Myservice.class).putExtra("packagename", "com.task").putExtra("endtime", "10");
		ServiceController<Myservice> controller = Robolectric.buildService(Myservice.class, start).create().startCommand(0, 1);
		Myservice service = controller.get();
		// The same intent is started twice, yet packagelist holds 2 entries: the stored task and
		// com.task, so the repeat adds no duplicate.
		controller.withIntent(start).startCommand(0, 2);
		assertEquals(2, service.packagelist.size());

		// com.stored has been in front from the start; once its 5 seconds pass, its row is deleted
		// and a done record is kept whose index 1 holds its endtime "5".
		await(() -> new DatabaseOperator().searchall(context).isEmpty());
		assertEquals("5", Myservice.isTaskDone("com.stored")[1]);
		assertEquals(1, service.packagelist.size());

		inFront("com.task");
		await(() -> service.playtime == 5);
		// Another app in front resets playtime to 0, so a task's seconds must run in one stretch;
		// com.task then needs all 10 anew.
		inFront("com.other");
		await(() -> service.playtime == 0);
		assertNull(Myservice.isTaskDone("com.task"));
		inFront("com.task");
		await(() -> Myservice.isTaskDone("com.task") != null);
		assertNotNull(Myservice.isTaskDone("com.task"));
		assertTrue(service.packagelist.isEmpty());

		// removePackage drops the done record as well.
		Myservice.removePackage("com.stored");
		assertNull(Myservice.isTaskDone("com.stored"));
		controller.destroy();
		// After destroy the service's Timer is cancelled, and java.util.Timer throws
		// IllegalStateException when scheduling on a cancelled timer.
		assertThrows(IllegalStateException.class, () -> service.presentTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
