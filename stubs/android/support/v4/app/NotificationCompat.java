// Stand-in for the support library's android.support.v4.app.NotificationCompat: the builder and styles GPPush uses, over android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat
{
	public static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;

	public static class Builder
	{
		final Notification.Builder mBuilder;

		public Builder(Context context)
		{
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }

		public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }

		public Builder setTicker(CharSequence tickerText) { mBuilder.setTicker(tickerText); return this; }

		public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }

		public Builder setStyle(Style style) { mBuilder.setStyle(style.mStyle); return this; }

		/**
		 * Calls Notification.Builder.setChannelId directly, which exists only from API 26; the
		 * support library's builder accepts a channel id at every API level.
		 */
		public Builder setChannelId(String channelId) { mBuilder.setChannelId(channelId); return this; }

		public Builder setDefaults(int defaults) { mBuilder.setDefaults(defaults); return this; }

		public Builder setSound(Uri sound) { mBuilder.setSound(sound); return this; }

		public Builder setAutoCancel(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }

		public Builder setContentIntent(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }

		public Builder setDeleteIntent(PendingIntent intent) { mBuilder.setDeleteIntent(intent); return this; }

		public Notification build()
		{
			return mBuilder.build();
		}
	}

	public static abstract class Style
	{
		final Notification.Style mStyle;

		Style(Notification.Style style)
		{
			mStyle = style;
		}
	}

	public static class BigTextStyle extends Style
	{
		public BigTextStyle()
		{
			super(new Notification.BigTextStyle());
		}

		public BigTextStyle bigText(CharSequence text)
		{
			((Notification.BigTextStyle) mStyle).bigText(text);
			return this;
		}
	}

	public static class BigPictureStyle extends Style
	{
		private final Builder mBuilder;

		public BigPictureStyle(Builder builder)
		{
			super(new Notification.BigPictureStyle());
			mBuilder = builder;
		}

		public BigPictureStyle bigPicture(Bitmap picture)
		{
			((Notification.BigPictureStyle) mStyle).bigPicture(picture);
			return this;
		}

		public BigPictureStyle setBigContentTitle(CharSequence title)
		{
			((Notification.BigPictureStyle) mStyle).setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text)
		{
			((Notification.BigPictureStyle) mStyle).setSummaryText(text);
			return this;
		}

		public Notification build()
		{
			mBuilder.setStyle(this);
			return mBuilder.build();
		}
	}
}
