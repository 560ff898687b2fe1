/*
 * Static in-memory cache of session values (user id, token, push flag, user, organization, card
 * view) backed by the "properties" preferences file. Each setter writes the field and storage
 * together. Each getter loads from storage only while its field is null.
 */
package com.lanravik.smartpilot.base;

import com.lanravik.smartpilot.bean.Organization;
import com.lanravik.smartpilot.bean.User;

public class UserCacheManager {
	
	private static Organization organization;
	private static String token;
	public static void setUserId(String userId){
		UserCacheManager.userId = userId;
		// Saving a null value removes the key, and the next getUserId then reads back "".
		UserPreferences.saveStringNormal("user_id", userId);
	}

	public static String getUserId(){
		// After a process restart the first call loads from storage; a missing key gives "", which
		// is not null, so later calls skip the read.
		if(userId==null){
			userId = UserPreferences.getStringNormal("user_id","");
		}
		return userId;
	}
	private static String userId;

	public static void setToken(String token) {
		UserCacheManager.token = token;
		// The token is stored under the key "setToken", not "token".
		UserPreferences.saveStringNormal("setToken",token);
	}
	public static String getToken(){
		if(token == null){
			token= UserPreferences.getStringNormal("setToken","");
		}
		return token;
	}

	public static void setPushFlag(String  pushFlag){
		UserCacheManager.pushFlag = pushFlag;
		UserPreferences.saveStringNormal("pushFlag",pushFlag);
	}
	
	private static String pushFlag;
	
	public static String  getPushFlag(){
		if(pushFlag==null){
			pushFlag = UserPreferences.getStringNormal("pushFlag","");
		}
		return pushFlag;
	}

	public static User getUser(){
		// If nothing is stored or decoding fails, getObject returns null, so the field stays null
		// and each call reads storage again.
		if(user==null){
			user = (User) UserPreferences.getObject("user");
		}
		return user;
	}

	public static void setUser(User user) {
		UserCacheManager.user = user;
		// A null user makes saveObject remove the stored entry, so the cache and storage both end
		// up empty.
		UserPreferences.saveObject("user" ,user);
	}
	private static User user;

	public static void setOrganization(Organization organization){
		UserCacheManager.organization =organization;
		UserPreferences.saveObject("organization" ,organization);
	}

	public static Organization getOrganization(){
		if(organization ==null){
			organization = (Organization) UserPreferences.getObject("organization");
		}
		return organization;
	}

	private static String cardView;
	public static void  setCardView(String cardView){
		UserCacheManager.cardView = cardView;
		UserPreferences.saveStringNormal("cardView", cardView);
	}

	public static String getCardView() {
		if(cardView == null){
			cardView = UserPreferences.getStringNormal("cardView","");
		}
		return cardView;
	}
}
