/*
 * Holds one game session's timing record: end state, pause state, source, fourteen stage times,
 * fourteen extra times, six download-speed values and a cached total. The record round-trips
 * through a JSONObject with short keys. computeTotal must run after any time changes, because
 * toJson writes the stored total rather than a fresh sum.
 */
package com.norbelor.gamesdk.stats;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecord {
	public String gameKey;
	public int pauseState;
	public int endState;
	public long source;
	/**
	 * Only computeTotal and fromJson set this, so it goes stale when a time field changes until
	 * computeTotal runs again.
	 */
	private long totalTime;
	public long stageTime1;
	public long stageTime2;
	public long stageTime3;
	public long stageTime4;
	public long stageTime5;
	public long stageTime6;
	public long stageTime7;
	public long stageTime8;
	public long stageTime9;
	public long stageTime10;
	public long stageTime11;
	public long stageTime12;
	public long stageTime13;
	public long stageTime14;
	
	public long extraTime1;
	public long extraTime2;
	public long extraTime3;
	public long extraTime4;
	public long extraTime5;
	public long extraTime6;
	public long extraTime7;
	public long extraTime8;
	public long extraTime9;
	public long extraTime10;
	public long extraTime11;
	public long extraTime12;
	public long extraTime13;
	public long extraTime14;
	
	public long rtDownSpeedLow;
	public long rtDownSpeedMid;
	public long rtDownSpeedHigh;
	public long gameDownSpeedLow;
	public long gameDownSpeedMid;
	public long gameDownSpeedHigh;
	
	/**
	 * Parsing an empty object sets all defaults in one place: endState starts at -1, and
	 * pauseState, source and every time and speed field start at 0.
	 */
	public GameRecord(){
		JSONObject object=new JSONObject();
		fromJson(object.toString());
	}
	
	public long getTotalTime(){
		return totalTime;
	}
	
	/**
	 * Sums all 28 stage and extra times and leaves out speeds, source and states; stageTime1 3000
	 * plus extraTime1 500, with the rest 0, gives 3500.
	 */
	public void computeTotal(){
		totalTime=stageTime1+stageTime2+stageTime3+stageTime4+stageTime5+stageTime6+stageTime7+stageTime8+stageTime9+stageTime10+stageTime11+stageTime12
				+stageTime13+stageTime14+extraTime1+extraTime2+extraTime3+extraTime4+extraTime5+extraTime6+extraTime7+extraTime8+extraTime9+extraTime10
				+extraTime11+extraTime12+extraTime13+extraTime14;
	}
	
	/**
	 * Keys must match fromJson: t is the total, t1 to t14 are stage times, ta1 to ta14 are extra
	 * times, and L/M/V suffixes mark the speed values.
	 */
	public String toJson(){
		JSONObject object=null;
		try{
			object=new JSONObject();
			object.put("gameKey", gameKey);
			object.put("pauseState", pauseState);
			object.put("endState", endState);
			object.put("source", source);
			object.put("t", totalTime);
			object.put("t1", stageTime1);
			object.put("t2", stageTime2);
			object.put("t3", stageTime3);
			object.put("t4", stageTime4);
			object.put("t5", stageTime5);
			object.put("t6", stageTime6);
			object.put("t7", stageTime7);
			object.put("t8", stageTime8);
			object.put("t9", stageTime9);
			object.put("t10", stageTime10);
			object.put("t11", stageTime11);
			object.put("t12", stageTime12);
			object.put("t13", stageTime13);
			object.put("t14", stageTime14);
			
			object.put("ta1", extraTime1);
			object.put("ta2", extraTime2);
			object.put("ta3", extraTime3);
			object.put("ta4", extraTime4);
			object.put("ta5", extraTime5);
			object.put("ta6", extraTime6);
			object.put("ta7", extraTime7);
			object.put("ta8", extraTime8);
			object.put("ta9", extraTime9);
			object.put("ta10", extraTime10);
			object.put("ta11", extraTime11);
			object.put("ta12", extraTime12);
			object.put("ta13", extraTime13);
			object.put("ta14", extraTime14);
			
			object.put("rtDownSpeedL", rtDownSpeedLow);
			object.put("rtDownSpeedM", rtDownSpeedMid);
			object.put("rtDownSpeedV", rtDownSpeedHigh);
			object.put("gameDownSpeedL", gameDownSpeedLow);
			object.put("gameDownSpeedM", gameDownSpeedMid);
			object.put("gameDownSpeedV", gameDownSpeedHigh);
			
		} catch (JSONException e) {
			// On a JSONException the result is an empty string rather than partial JSON.
			e.printStackTrace();
			return "";
		}
		return object!=null?	object.toString():"";
	}
	
	/**
	 * Missing keys read as 0, except endState, which reads as -1. Input that is not JSON leaves
	 * every field unchanged, because the parse throws before any assignment.
	 */
	public void fromJson(String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
			gameKey = object.optString("gameKey");
			pauseState = object.optInt("pauseState");
			endState = object.optInt("endState",-1);
			source = object.optLong("source");
			// The total is taken as stored, not recomputed, so it matches what toJson wrote.
			totalTime=object.optLong("t");
			stageTime1 = object.optLong("t1");
			stageTime2 = object.optLong("t2");
			stageTime3 = object.optLong("t3");
			stageTime4 = object.optLong("t4");
			stageTime5 = object.optLong("t5");
			stageTime6 = object.optLong("t6");
			stageTime7 = object.optLong("t7");
			stageTime8 = object.optLong("t8");
			stageTime9 = object.optLong("t9");
			stageTime10 = object.optLong("t10");
			stageTime11 = object.optLong("t11");
			stageTime12 = object.optLong("t12");
			stageTime13 = object.optLong("t13");
			stageTime14 = object.optLong("t14");
			
			extraTime1 = object.optLong("ta1");
			extraTime2 = object.optLong("ta2");
			extraTime3 = object.optLong("ta3");
			extraTime4 = object.optLong("ta4");
			extraTime5 = object.optLong("ta5");
			extraTime6 = object.optLong("ta6");
			extraTime7 = object.optLong("ta7");
			extraTime8 = object.optLong("ta8");
			extraTime9 = object.optLong("ta9");
			extraTime10 = object.optLong("ta10");
			extraTime11 = object.optLong("ta11");
			extraTime12 = object.optLong("ta12");
			extraTime13 = object.optLong("ta13");
			extraTime14 = object.optLong("ta14");
			
			rtDownSpeedLow = object.optLong("rtDownSpeedL");
			rtDownSpeedMid = object.optLong("rtDownSpeedM");
			rtDownSpeedHigh = object.optLong("rtDownSpeedV");
			gameDownSpeedLow = object.optLong("gameDownSpeedL");
			gameDownSpeedMid = object.optLong("gameDownSpeedM");
			gameDownSpeedHigh = object.optLong("gameDownSpeedV");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
