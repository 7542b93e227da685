/*
 * Holds one user's profile, linked-account IDs, emails and tokens in public mutable fields, and
 * converts them between forms. updateMyProfile fills six fields from a JSON profile string.
 * toString and toList turn the non-empty fields into a JSON object and HTTP name/value pairs, and
 * copy builds a fresh instance. clearUserProfile resets most fields and runs in the constructor,
 * so every new instance starts from the same defaults. The fields carry no synchronisation, and
 * callers read and write them directly.
 */
package com.ralvatix.core;

import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GPUser {
	public String	uid				= "";
    public String	platformUID		= "";
	/**
	 * Defaults to "1" and is restored to "1" by clearUserProfile, so serialised output always has
	 * a provider unless a caller sets it empty or null.
	 */
	public String	provider		= "1";
	/**
	 * Not reset by clearUserProfile, so a cleared user keeps its game ID.
	 */
	public String	gameID			= "";
	public String	email			= "";
	public String	name			= "";
	public String	pictureURL		= "";
	public String	gender			= "";
	/**
	 * Set to "2" when RALVATIX.isGoogleStore() returns true and "3" otherwise. It is evaluated
	 * when the instance is built and again on every clearUserProfile call.
	 */
	public String	market			= RALVATIX.isGoogleStore() ? "2" : "3";
    public String	accessToken		= "";
	public String	refreshToken	= "";
	public String	locale			= "";
	/**
	 * Like gameID and the two cached fields, this is left alone by clearUserProfile, so a push
	 * token survives a profile reset.
	 */
	public String	pushToken		= "";
	public String	gameToken		= "";
	
	public boolean	isLinked		= false;
	/**
	 * Neither cached field is written by toString or toList. copy fills cachedPlatformUID from the
	 * source's platformUID, not from its cachedPlatformUID.
	 */
	public String	cachedProvider	= "";
	public String	cachedPlatformUID = "";

	public String	facebookID		= "";
	public String	googlePlusID	= "";
	public String	googlePlayID	= "";
    
    public String	facebookEmail		= "";
    public String	googlePlusEmail	= "";
    public String	googlePlayEmail	= "";
    
    public int platformType = EPlatformType.EPlatformTypeNone;
    
    //여부값
    public boolean isAgreedNightPush = false;
	
	/**
	 * Runs clearUserProfile, which repeats the field defaults and evaluates the store check for
	 * market a second time.
	 */
	public GPUser() {
		clearUserProfile();
	}
	
	/**
	 * Replaces only accessToken and leaves refreshToken as it was. A null or empty value is later
	 * skipped by toString, toList and copy.
	 */
	public void updateToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	// Information
	public void updateMyProfile(String info) {

		// The whole incoming string is logged before parsing.
		GPLog.pushLog("[updateMyProfile] profile : "+ info);
		try {
			// Only keys that are present and non-null are copied, so absent keys keep their
			// previous values. Call clearUserProfile first to replace the profile completely. The
			// key "id" maps to uid and "picture" maps to pictureURL.
			JSONObject jobject = new JSONObject(info);

			if (!jobject.isNull("id"))
                uid = jobject.getString("id");

			if (!jobject.isNull("email"))
				email = jobject.getString("email");

			if (!jobject.isNull("name"))
				name = jobject.getString("name");

			if (!jobject.isNull("gender")) 
				gender = jobject.getString("gender");

			if (!jobject.isNull("locale"))
				locale = jobject.getString("locale");

			if (!jobject.isNull("picture")) 
				pictureURL = jobject.getString("picture");
			
			// Log only the id; toString() carries the access, refresh and game tokens
			GPLog.pushLog("[parseMyProfile] user : " + uid);
		} catch (JSONException e) {
			// On a parse error, any fields assigned before the failure stay set, and nothing is
			// reported to the caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the profile, tokens, link IDs, emails and flags. gameID, pushToken, cachedProvider
	 * and cachedPlatformUID are left untouched.
	 */
	public void clearUserProfile() {
		uid = "";
        platformUID = "";
		provider = "1";
		email = "";
		name = "";
		pictureURL = "";
		gender = "";
		market = RALVATIX.isGoogleStore() ? "2" : "3";
        accessToken = "";
		refreshToken = "";
		locale = "";
		gameToken = "";

		facebookID = "";
		googlePlusID = "";
		googlePlayID = "";
        
        facebookEmail = "";
        googlePlusEmail = "";
        googlePlayEmail = "";
        
		isLinked = false;
        
        //여부
        isAgreedNightPush = false;
        
        platformType = EPlatformType.EPlatformTypeNone;
	}
	
	@Override
	public String toString() {
		// Each string field is written only when it is non-null and non-empty. isLinked is written
		// only when true, as the string "true". isAgreedNightPush is always written, as "true" or
		// "false". A fresh user on the Google store therefore gives only provider "1", market "2"
		// and isAgreedNightPush "false". The tokens are included whenever they are set.
		JSONObject json = new JSONObject();
		try {
			if (uid!=null && uid.length() > 0) 
				json.put("id", uid);
                
            if (platformUID!=null && platformUID.length() > 0) 
                json.put("platformUID", platformUID);

			if (provider!=null && provider.length() > 0) 
				json.put("provider", provider);

			if (gameID!=null && gameID.length() > 0) 
				json.put("gameID", gameID);
			
			if (email!=null && email.length() > 0) 
				json.put("email", email);

			if (name!=null && name.length() > 0) 
				json.put("name", name);

			if (pictureURL!=null && pictureURL.length() > 0) 
				json.put("pictureURL", pictureURL);

			if (gender!=null && gender.length() > 0) 
				json.put("gender", gender);

			if (market!=null && market.length() > 0) 
				json.put("market", market);

            if (accessToken!=null && accessToken.length() > 0) 
                json.put("accessToken", accessToken);
            
			if (refreshToken!=null && refreshToken.length() > 0) 
				json.put("refreshToken", refreshToken);
			
			if (locale!=null && locale.length() > 0) 
				json.put("locale", locale);
			
			if (pushToken!=null && pushToken.length() > 0) 
				json.put("pushToken", pushToken);
			
			if (gameToken!=null && gameToken.length() > 0)
				json.put("gameToken", gameToken);

			if (isLinked) 
				json.put("isLinked", String.format("%b", isLinked));
		
			if (facebookID!=null && facebookID.length() > 0) 
				json.put("facebookID", facebookID);

			if (googlePlusID!=null && googlePlusID.length() > 0) 
				json.put("googlePlusID", googlePlusID);

			if (googlePlayID!=null && googlePlayID.length() > 0) 
				json.put("googlePlayID", googlePlayID);

            if (facebookEmail!=null && facebookEmail.length()>0) 
                json.put("facebookEmail", facebookEmail);
            
            if (googlePlusEmail!=null && googlePlusEmail.length()>0) 
                json.put("googlePlusEmail", googlePlusEmail);
            
            if (googlePlayEmail!=null && googlePlayEmail.length()>0) 
                json.put("googlePlayEmail", googlePlayEmail);
            
            json.put("isAgreedNightPush", String.format("%b", isAgreedNightPush));
            
		} catch (JSONException e) {
			// If a put fails, the object built so far is still returned, so the output can lack
			// later fields.
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * Applies the same inclusion rules as toString and keeps the code's field order, with
	 * isAgreedNightPush always last. One difference: gameID is sent under the key "gameId", while
	 * toString uses "gameID".
	 */
	public List<NameValuePair> toList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (uid!=null && uid.length() > 0) 
			params.add(new BasicNameValuePair("id", uid));
		
		if (platformUID!=null && platformUID.length() > 0) 
			params.add(new BasicNameValuePair("platformUID", platformUID));
		
		if (provider!=null && provider.length() > 0) 
			params.add(new BasicNameValuePair("provider", provider));
		
		if (gameID!=null && gameID.length() > 0)
			params.add(new BasicNameValuePair("gameId", gameID));
        
		if (email!=null && email.length() > 0) 
			params.add(new BasicNameValuePair("email", email));
		
		if (name!=null && name.length() > 0) 
			params.add(new BasicNameValuePair("name", name));
		
		if (pictureURL!=null && pictureURL.length() > 0) 
			params.add(new BasicNameValuePair("pictureURL", pictureURL));
		
		if (gender!=null && gender.length() > 0) 
			params.add(new BasicNameValuePair("gender", gender));
		
		if (market!=null && market.length() > 0) 
			params.add(new BasicNameValuePair("market", market));

        if (accessToken!=null && accessToken.length() > 0) 
            params.add(new BasicNameValuePair("accessToken", accessToken));
        
		if (refreshToken!=null && refreshToken.length() > 0) 
			params.add(new BasicNameValuePair("refreshToken", refreshToken));
		
		if (locale!=null && locale.length() > 0) 
			params.add(new BasicNameValuePair("locale", locale));
		
		if (pushToken!=null && pushToken.length() > 0) 
			params.add(new BasicNameValuePair("pushToken", pushToken));
		
		if (gameToken!=null && gameToken.length() > 0) 
			params.add(new BasicNameValuePair("gameToken", gameToken));
		
		if (isLinked) 
			params.add(new BasicNameValuePair("isLinked", String.format("%b", isLinked)));
		
		if (facebookID!=null && facebookID.length() > 0) 
			params.add(new BasicNameValuePair("facebookID", facebookID));
		
		if (googlePlusID!=null && googlePlusID.length() > 0) 
			params.add(new BasicNameValuePair("googlePlusID", googlePlusID));
		
		if (googlePlayID!=null && googlePlayID.length() > 0) 
			params.add(new BasicNameValuePair("googlePlayID", googlePlayID));
        
        if (facebookEmail!=null && facebookEmail.length() > 0) 
            params.add(new BasicNameValuePair("facebookEmail", facebookEmail));
        
        if (googlePlusEmail!=null && googlePlusEmail.length() > 0) 
            params.add(new BasicNameValuePair("googlePlusEmail", googlePlusEmail));
        
        if (googlePlayEmail!=null && googlePlayEmail.length() > 0) 
            params.add(new BasicNameValuePair("googlePlayEmail", googlePlayEmail));
        
        //off night - isAgreedNightPush 추가
        params.add(new BasicNameValuePair("isAgreedNightPush", String.format("%b", isAgreedNightPush)));

        return params;
	}

	/**
	 * Starts from a new instance with clearUserProfile defaults and overwrites a field only when
	 * the source value is non-empty. For example, a source with market "" yields a copy whose
	 * market comes from the current store check ("2" or "3"), and a null pushToken becomes "".
	 */
	public GPUser copy() {
		GPUser user = new GPUser();
		// The booleans and platformType are copied unconditionally, so a false or
		// EPlatformTypeNone value carries over as is.
		user.isLinked = isLinked;
		user.platformType = platformType;
		
        //off night - isAgreedNightPush copy
        user.isAgreedNightPush = isAgreedNightPush;
        
		if (cachedProvider!=null && cachedProvider.length() > 0)
			user.cachedProvider = cachedProvider;
        
        // The cached platform UID is taken from the source's current platformUID, so the copy
        // records which platform identity it was made from.
        if (platformUID!=null && platformUID.length() > 0)
            user.cachedPlatformUID = platformUID;
        
		
		if (uid!=null && uid.length() > 0)
			user.uid = uid;
        
        if (platformUID!=null && platformUID.length() > 0)
            user.platformUID = platformUID;
        
		
		if (provider!=null && provider.length() > 0)
			user.provider = provider;
		
		if (gameID!=null && gameID.length() > 0)
			user.gameID = gameID;
		
		if (email!=null && email.length() > 0)
			user.email = email;
		
		if (name!=null && name.length() > 0)
			user.name = name;
		
		if (pictureURL!=null && pictureURL.length() > 0)
			user.pictureURL = pictureURL;
		
		if (gender!=null && gender.length() > 0)
			user.gender = gender;
		
		if (market!=null && market.length() > 0)
			user.market = market;
		
        if (accessToken!=null && accessToken.length() > 0)
            user.accessToken = accessToken;
        
		if (refreshToken!=null && refreshToken.length() > 0)
			user.refreshToken = refreshToken;
		
		if (locale!=null && locale.length() > 0)
			user.locale = locale;
		
		if (pushToken!=null && pushToken.length() > 0)
			user.pushToken = pushToken;
		
		if (gameToken!=null && gameToken.length() > 0)
			user.gameToken = gameToken;
		
		if (facebookID!=null && facebookID.length() > 0)
			user.facebookID = facebookID;
		
		if (googlePlusID!=null && googlePlusID.length() > 0)
			user.googlePlusID = googlePlusID;
		
		if (googlePlayID!=null && googlePlayID.length() > 0)
			user.googlePlayID = googlePlayID;
        
        if (facebookEmail!=null && facebookEmail.length() > 0)
            user.facebookEmail = facebookEmail;
        
        if (googlePlusEmail!=null && googlePlusEmail.length() > 0)
            user.googlePlusEmail = googlePlusEmail;
        
        if (googlePlayEmail!=null && googlePlayEmail.length() > 0)
            user.googlePlayEmail = googlePlayEmail;

		return user;
	}
}
