/*
 * Only the name is read back, through toString, so an adapter built on these objects shows it
 * directly. teamId is stored but has no getter, and a null name gives null text.
 */
package com.weldario.android.iplgenius.bean;

/**
 * One player of a team's squad. toString is the player's name, as the spinners show it and the
 * prediction sends it.
 */
public class Squad {

	private String playerName;
	private String teamId;

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	@Override
	public String toString() {
		return playerName;
	}

}
