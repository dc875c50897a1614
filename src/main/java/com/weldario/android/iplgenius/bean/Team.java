/*
 * Wraps a name fixed at construction. toString returns it unchanged, including null.
 */
package com.weldario.android.iplgenius.bean;

/**
 * One team as the winner spinner shows it. toString is the name it was made with.
 */
public class Team {

	private String teamName;

	public Team(String teamName) {
		this.teamName = teamName;
	}

	@Override
	public String toString() {
		return teamName;
	}

}
