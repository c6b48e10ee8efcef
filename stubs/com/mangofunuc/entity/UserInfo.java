// Stand-in for the channel SDK's signed-in user, which can't be had here.
package com.mangofunuc.entity;

public class UserInfo {

	private final String uid;
	private final String token;

	public UserInfo(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public String getUID() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
