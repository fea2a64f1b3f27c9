/*
 * A player holds exactly one of these states at a time.
 */
package com.belvatix.xd.coredata.player;

/**
 * State of a player: nothing loaded (or played to the end), playing, or paused.
 */
public enum PlayerStatus {
	STATUS_IDLE, STATUS_PLAYING, STATUS_PAUSED
}
