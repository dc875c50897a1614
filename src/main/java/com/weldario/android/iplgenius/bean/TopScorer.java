/*
 * Mutable holder with no logic: rank, name and score are set one by one, and nothing here keeps
 * ranks unique or in score order.
 */
package com.weldario.android.iplgenius.bean;

/**
 * One leaderboard row: id is the rank, name the player and score the points.
 */
public class TopScorer {

	private int id;
	private String name;
	private int score;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
