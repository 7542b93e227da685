// Stand-in for Play Games' com.google.android.gms.games.Games: achievements and leaderboards kept here, and the intents of their screens.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Games
{
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	private Games() {}

	public static class AchievementsApi
	{
		// Ids of the unlocked achievements, in unlock order, each once.
		public final List<String> unlocked = Collections.synchronizedList(new ArrayList<String>());

		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent(client.getContext(), GamesActivity.class).putExtra(GamesActivity.EXTRA_SCREEN, GamesActivity.ACHIEVEMENTS);
		}

		public void unlock(GoogleApiClient client, String id)
		{
			if (!client.isConnected())
			{
				throw new IllegalStateException("the client is not connected");
			}
			synchronized (unlocked)
			{
				if (!unlocked.contains(id))
				{
					unlocked.add(id);
				}
			}
		}
	}

	public static class LeaderboardsApi
	{
		// Best (highest) submitted score per leaderboard id.
		public final Map<String, Long> scores = Collections.synchronizedMap(new LinkedHashMap<String, Long>());

		public Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent(client.getContext(), GamesActivity.class).putExtra(GamesActivity.EXTRA_SCREEN, GamesActivity.LEADERBOARDS);
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			synchronized (scores)
			{
				Long best = scores.get(leaderboardId);
				// Each leaderboard here keeps the highest score, unlike Play Games, where a
				// leaderboard can be set so that a smaller score is better.
				if (best == null || score > best)
				{
					scores.put(leaderboardId, score);
				}
			}
		}
	}
}
