/*
 * Plain holder for one match's outcome, tied to a match by scheduleId, with a getter and setter
 * per field and no checks on the values stored.
 */
package com.weldario.android.iplgenius.bean;

public class MatchStatus {

	private int scheduleId;
	private String mom;
	private String winner;
	private String batsman;
	private String bowler;
	/**
	 * Unset int fields read as 0, so a topScore or topWicket of zero looks the same as one never
	 * set.
	 */
	private int topScore;
	private int topWicket;

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getMom() {
		return mom;
	}

	public void setMom(String mom) {
		this.mom = mom;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public String getBatsman() {
		return batsman;
	}

	public void setBatsman(String batsman) {
		this.batsman = batsman;
	}

	public String getBowler() {
		return bowler;
	}

	public void setBowler(String bowler) {
		this.bowler = bowler;
	}

	public int getTopScore() {
		return topScore;
	}

	public void setTopScore(int topScore) {
		this.topScore = topScore;
	}

	public int getTopWicket() {
		return topWicket;
	}

	public void setTopWicket(int topWicket) {
		this.topWicket = topWicket;
	}

}
