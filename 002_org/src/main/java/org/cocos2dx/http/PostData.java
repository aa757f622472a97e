package org.cocos2dx.http;

import android.os.Handler;

import java.util.List;

/** What PostRequest sends: the address, the Volley method, the form pairs and who gets the answer. */
public class PostData {
	public String uri;
	public int method;
	public List<String[]> headlist;
	public Handler reqquestHandler;
}
