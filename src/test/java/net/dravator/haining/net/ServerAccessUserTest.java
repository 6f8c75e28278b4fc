/*
 * Checks two user calls against users created directly in the server store through Users. The
 * Reply callback records the list and a done flag; await idles the host until onResponse or
 * onError has run, so an error shows up as a failure when list is read.
 */
package net.dravator.haining.net;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dravator.TestHost;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.UserFriendsEntity;
import net.dravator.haining.net.entity.UserMessageEntity;
import net.dravator.haining.user.Users;

/** The user calls no screen makes yet. */
@RunWith(RobolectricTestRunner.class)
public class ServerAccessUserTest {

	/** Collects one reply. */
	private static class Reply extends OnRequestCallback {
		ArrayList<Object> list;
		boolean done;

		@Override
		public void onResponse(int requestCode, ArrayList<Object> list, String result) {
			this.list = list;
			done = true;
		}

		@Override
		public void onError(int requestCode, int errorCode, String errorInfo) {
			done = true;
		}

		Reply await() {
			TestHost.idleUntil(() -> done);
			return this;
		}
	}

	@Test
	public void friendsAndRequestsArrive() {
		TestHost.phone();
		Map<String, Object> me = Users.add("我", null, null);
		// me follows 甲 and 丙 follows me; the third argument of wsUserFriends picks the side, 1
		// yielding 甲 and 2 yielding 丙.
		Users.follow(me, Users.add("甲", null, null));
		Users.follow(Users.add("丙", null, null), me);

		Reply friends = new Reply();
		ServerAccess.getIns().wsUserFriends(0, Users.id(me), 1, 1, friends);
		Reply requests = new Reply();
		// Both requests are in flight at once; each has its own Reply, so their answers cannot
		// mix.
		ServerAccess.getIns().wsUserFriends(0, Users.id(me), 2, 1, requests);

		assertEquals("甲", ((UserFriendsEntity) friends.await().list.get(0)).getNickName());
		assertEquals("丙", ((UserFriendsEntity) requests.await().list.get(0)).getNickName());
	}

	@Test
	public void aNewHeadImageIsTheProfilesFromThenOn() {
		TestHost.phone();
		Map<String, Object> me = Users.add("换头像", null, null);
		Users.signIn(me);

		Reply set = new Reply();
		// The path is sent as given; the profile later returns it prefixed with the server base
		// and /files.
		ServerAccess.getIns().wsUserHeadImage(0, Users.id(me), "/HeadImg/20140506/me.png", set);
		assertEquals("Success", ((BaseEntity) set.await().list.get(0)).getStatus());

		Reply profile = new Reply();
		ServerAccess.getIns().wsUserMessage(0, Users.id(me), profile);
		assertEquals(TestHost.server().base() + "/files/HeadImg/20140506/me.png",
				((UserMessageEntity) profile.await().list.get(0)).getHeadImg());
	}
}
