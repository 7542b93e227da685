// Stand-in for Play Games' achievements and leaderboards screens: one TextView (android.R.id.text1) listing what Games keeps.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class GamesActivity extends Activity
{
	static final String EXTRA_SCREEN = "screen";
	static final String ACHIEVEMENTS = "achievements";
	static final String LEADERBOARDS = "leaderboards";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StringBuilder sb = new StringBuilder();
		if (LEADERBOARDS.equals(getIntent().getStringExtra(EXTRA_SCREEN)))
		{
			sb.append("Leaderboards");
			synchronized (Games.Leaderboards.scores)
			{
				for (Map.Entry<String, Long> entry : Games.Leaderboards.scores.entrySet())
				{
					sb.append("\n").append(entry.getKey()).append(": ").append(entry.getValue());
				}
			}
		}
		else
		{
			sb.append("Achievements");
			for (String id : new ArrayList<String>(Games.Achievements.unlocked))
			{
				sb.append("\n").append(id).append(": unlocked");
			}
		}

		TextView text = new TextView(this);
		text.setId(android.R.id.text1);
		text.setText(sb.toString());
		setContentView(text);
	}
}
