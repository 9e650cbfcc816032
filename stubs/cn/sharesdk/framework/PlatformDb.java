// Stand-in for ShareSDK (not served by any registry): the signed-in user's data, empty unless a test identity is set.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userIcon;

	PlatformDb(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getToken() {
		return userId == null ? null : "test-token-" + userId;
	}

	public String getUserGender() {
		return null;
	}
}
