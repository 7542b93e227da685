package com.ralvatix;

import org.junit.Test;

public class HostStartTest extends AppTest {

	@Test
	public void guestLoginReachesUnity() {
		String out = run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000", "javaGetUser");
		assertShows(out, "server <- /v1/login.aspx", unity("didFinishedLogin", ""), "\"platformUID\":\"U0");
	}
}
