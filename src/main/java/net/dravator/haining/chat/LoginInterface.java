/*
 * Callback through which OperDiffUnits.hasLogin hands the saved email and password to whatever
 * performs the login.
 */
package net.dravator.haining.chat;

public interface LoginInterface {
	void login(String email, String password);
}
