/*
 * Mutable holder with no logic, filled one setter at a time. totalScore is set on its own, so
 * nothing here keeps it equal to the four per-prediction scores; in the tests it is their sum,
 * with 10+10+10+0 giving 30. totalScore and scheduleDate have setters but no getters.
 */
package com.weldario.android.iplgenius.bean;

import java.util.Date;

/**
 * The user's points for one finished match, one field per prediction. matchInfo is the text the
 * My Score spinner shows.
 */
public class UserScore {

	private int scheduleId;
	private Date scheduleDate;
	private String team1;
	private String team2;
	/**
	 * In the tests the spinner rows read as the schedule id followed by the teams, for example "2
	 * - RAP vs SUN".
	 */
	private String matchInfo;
	/**
	 * In the tests each prediction scores 10 when right and 0 when wrong; this one covers the
	 * winner pick.
	 */
	private int winScore;
	private int momScore;
	private int runScore;
	private int outScore;
	private int totalScore;

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getTeam1() {
		return team1;
	}

	public void setTeam1(String team1) {
		this.team1 = team1;
	}

	public String getTeam2() {
		return team2;
	}

	public void setTeam2(String team2) {
		this.team2 = team2;
	}

	public String getMatchInfo() {
		return matchInfo;
	}

	public void setMatchInfo(String matchInfo) {
		this.matchInfo = matchInfo;
	}

	public int getWinScore() {
		return winScore;
	}

	public void setWinScore(int winScore) {
		this.winScore = winScore;
	}

	public int getMomScore() {
		return momScore;
	}

	public void setMomScore(int momScore) {
		this.momScore = momScore;
	}

	public int getRunScore() {
		return runScore;
	}

	public void setRunScore(int runScore) {
		this.runScore = runScore;
	}

	public int getOutScore() {
		return outScore;
	}

	public void setOutScore(int outScore) {
		this.outScore = outScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

}
