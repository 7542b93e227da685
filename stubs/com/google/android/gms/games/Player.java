// Stand-in for Play Games' com.google.android.gms.games.Player: the signed-in player's id, name and icon.
package com.google.android.gms.games;

/**
 * The library's Player is an interface.
 */
public class Player
{
	private final String mPlayerId;
	private final String mName;
	private final String mIconImageUrl;

	public Player(String playerId, String name, String iconImageUrl)
	{
		mPlayerId = playerId;
		mName = name;
		mIconImageUrl = iconImageUrl;
	}

	public String getPlayerId()
	{
		return mPlayerId;
	}

	public String getName()
	{
		return mName;
	}

	public String getIconImageUrl()
	{
		return mIconImageUrl;
	}
}
