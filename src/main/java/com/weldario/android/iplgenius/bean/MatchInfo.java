/*
 * Holder filled one setter at a time. Its only logic is toString, which formats the two team ids
 * and the date through one shared formatter.
 */
package com.weldario.android.iplgenius.bean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One scheduled match as the match lists show it. toString is the list row, in the same form as
 * the header of the prediction and result screens.
 */
public class MatchInfo {

	/**
	 * This pattern gives the day, the short month, a 12-hour hour and an AM/PM marker, in the
	 * default locale and time zone. For example, 1 April at noon prints as 01/Apr 12 PM.
	 */
	static final DateFormat scheduleDateFormat = new SimpleDateFormat("dd/MMM hh a");

	private int matchId;
	private Date scheduleDate;
	private String team1Id;
	private String team2Id;
	private String team1;
	private String team2;

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getTeam1Id() {
		return team1Id;
	}

	public void setTeam1Id(String team1Id) {
		this.team1Id = team1Id;
	}

	public String getTeam2Id() {
		return team2Id;
	}

	public void setTeam2Id(String team2Id) {
		this.team2Id = team2Id;
	}

	public void setTeam1(String team1) {
		this.team1 = team1;
	}

	public void setTeam2(String team2) {
		this.team2 = team2;
	}

	@Override
	public String toString() {
		// Uses the ids, not team1/team2. scheduleDate must be set before this is called, because
		// formatting a null date throws.
		return team1Id + " vs " + team2Id + " - " + scheduleDateFormat.format(scheduleDate);
	}

}
