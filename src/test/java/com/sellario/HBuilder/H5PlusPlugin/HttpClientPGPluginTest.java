package com.sellario.HBuilder.H5PlusPlugin;

import static org.junit.Assert.*;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientPGPluginTest {
	@Test
	public void postReturnsTheServersReplyAndGetReturnsNull() throws Exception {
		System.setProperty("sellario.server", AppServer.start());
		Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get());
		HttpClientPGPlugin plugin = new HttpClientPGPlugin();
		JSONObject reply = new JSONObject(plugin.execute(host, "httppost", new String[] { "user/login", "{\"u\":1}" }));
		assertEquals("user/login", reply.getString("route"));
		assertEquals("{\"u\":1}", reply.getString("received"));
		assertNull(plugin.execute(host, "httpget", new String[] { "user/login", "" }));
	}
}
