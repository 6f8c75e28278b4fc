/*
 * Message centre, opened from the home screen's message icon. Three tabs, each a list page:
 * notices (wsSysNotice) and comments on my photos (wsUserShopImageCommentList), 20 a page with a
 * load-more footer; private letters, the conversations kept by ChatInterfaceImpl. Tapping a
 * conversation shows its messages (private_note_item_from/to rows); a reply goes out through the
 * chat session and is stored as outgoing. Back leaves the conversation first.
 */
package net.dravator.haining.user.msgcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.BaseActivity;
import net.dravator.haining.R;
import net.dravator.haining.chat.ChatInterfaceImpl;
import net.dravator.haining.chat.ChatListUserEntity;
import net.dravator.haining.chat.ContentTypeUnits;
import net.dravator.haining.chat.PrivateNoteEntity;
import net.dravator.haining.chat.UserChatUnits;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.SysNoticeEntity;
import net.dravator.haining.net.entity.UserShopImageCommentListEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.ui.adapter.PowerAdapter;
import net.dravator.widgets.LoadMoreButton;

/**
 * Keeps every tab as a child view of rlContainer, created on first use and afterwards only shown
 * or hidden, so each list keeps its loaded pages when the user switches tabs. showPage is the
 * single switch: it hides every other child and, unless the chat page is the one shown, clears
 * chatUid and resets the title. chatUid therefore marks whether a conversation is open, which
 * decides what back does and which uid sendLetter and loadNotes use. The letters and chat pages
 * read ChatInterfaceImpl again each time they are shown.
 */
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private ViewGroup rlContainer;
	private TextView tvTitle;
	private LayoutInflater inflater;

	private ServerPage noticePage;
	private ServerPage commentsPage;

	// 私信: 会话列表和一个会话的消息
	private View lettersPage;
	private TextView lettersNoResult;
	private PowerAdapter lettersAdapter;
	private View chatPage;
	private EditText etContent;
	private ListView lvPrivateLetter;
	private NoteAdapter noteAdapter = new NoteAdapter();
	/**
	 * 当前会话对方的 uid; 不在会话中为 null
	 */
	private String chatUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);
		inflater = LayoutInflater.from(this);

		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		rlContainer = (ViewGroup) findViewById(R.id.rlContainer);
		RadioGroup rgNav = (RadioGroup) findViewById(R.id.rgNav);
		rgNav.setOnCheckedChangeListener(this);
		// Draws whichever tab the layout checks at start, since no check change happens that would
		// trigger the listener.
		showTab(rgNav.getCheckedRadioButtonId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTab(checkedId);
	}

	private void showTab(int checkedId) {
		switch (checkedId) {
		case R.id.rbNotice:
			if (noticePage == null) {
				// 公告: 标题、内容、时间
				noticePage = new ServerPage(true, new PowerAdapter(this, R.layout.user_notice_list_item, new int[] {
						R.id.tvTitle, R.id.tvContent, R.id.tvAddTime }, SysNoticeEntity.class, new String[] {
						"Title", "Content", "Addtime" }));
			}
			showPage(noticePage.root);
			break;
		case R.id.rbPrivateLetter:
			showLetters();
			break;
		case R.id.rbComments:
			if (commentsPage == null) {
				// 我的照片收到的评论: 昵称、评论、时间
				commentsPage = new ServerPage(false, new PowerAdapter(this, R.layout.user_comments_list_item,
						new int[] { R.id.tvNickName, R.id.tvComment, R.id.tvTime },
						UserShopImageCommentListEntity.class, new String[] { "NickName", "comment", "addtime" }));
			}
			showPage(commentsPage.root);
			break;
		}
	}

	/**
	 * 只显示容器里的这一页
	 */
	private void showPage(View page) {
		for (int i = 0; i < rlContainer.getChildCount(); i++) {
			View child = rlContainer.getChildAt(i);
			child.setVisibility(child == page ? View.VISIBLE : View.GONE);
		}
		// Leaving the chat page, even by switching tabs, ends the conversation state.
		if (page != chatPage) {
			chatUid = null;
			tvTitle.setText("消息中心");
		}
	}

	private View addPage(int layout) {
		// Inflated with rlContainer as parent for layout params but attached explicitly, so the
		// new page joins the children that showPage walks.
		View page = inflater.inflate(layout, rlContainer, false);
		rlContainer.addView(page);
		return page;
	}

	/**
	 * 公告和评论页: 从服务器分页读取, 每页 20 条
	 */
	private class ServerPage extends OnRequestCallback {
		View root;
		private boolean notice;
		private PowerAdapter adapter;
		private LoadMoreButton loadMoreView;
		private TextView noResult;
		/**
		 * 1-based page number; load more raises it before requesting, so the first tap asks for
		 * page 2.
		 */
		private int currPage = 1;

		ServerPage(boolean notice, PowerAdapter adapter) {
			this.notice = notice;
			this.adapter = adapter;
			root = addPage(R.layout.user_message_page_root);
			noResult = (TextView) root.findViewById(R.id.noResult);
			ListView lvMain = (ListView) root.findViewById(R.id.lvMain);
			loadMoreView = new LoadMoreButton(MsgCenterActivity.this);
			loadMoreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currPage++;
					loadMoreView.inLoading();
					request();
				}
			});
			lvMain.addFooterView(loadMoreView);
			lvMain.setAdapter(adapter);
			// Loads page 1 as soon as the page is built.
			request();
		}

		void request() {
			int uid = UserCenter.getIns().getSavedUserId();
			if (notice) {
				// Both calls pass this object as the callback, so replies land in onResponse or
				// onError below.
				ServerAccess.getIns().wsSysNotice(0, uid, currPage, this);
			} else {
				ServerAccess.getIns().wsUserShopImageCommentList(0, uid, currPage, this);
			}
		}

		@Override
		public void onResponse(int requestCode, ArrayList<Object> list, String result) {
			loadMoreView.judgeList(list);
			adapter.addAll(list, true);
			// noResult shows only while the adapter holds no rows.
			noResult.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onError(int requestCode, int errorCode, String errorInfo) {
			// A failure still updates the load-more footer, with a null list; rows already shown
			// stay.
			loadMoreView.judgeList(null);
			noResult.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 私信页: 本地保存的会话, 每次显示时重新读取
	 */
	private void showLetters() {
		if (lettersPage == null) {
			lettersPage = addPage(R.layout.user_message_page_root);
			lettersNoResult = (TextView) lettersPage.findViewById(R.id.noResult);
			// 对方昵称、最后一条消息、时间
			lettersAdapter = new PowerAdapter(this, R.layout.user_msg_letters_list_item, new int[] {
					R.id.tvUserName, R.id.tvLastMsg, R.id.tvChatTime }, ChatListUserEntity.class, new String[] {
					"u_name", "last_msg", "crate_time" });
			ListView lvMain = (ListView) lettersPage.findViewById(R.id.lvMain);
			lvMain.setAdapter(lettersAdapter);
			lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openChat((ChatListUserEntity) lettersAdapter.getItem(position));
				}
			});
		}
		// Cleared and refilled from the local store on every visit, so conversations added
		// meanwhile, for example by sendLetter, appear.
		lettersAdapter.clear();
		// The stored list is copied into a new ArrayList<Object> for the adapter.
		lettersAdapter.addAll(new ArrayList<Object>(ChatInterfaceImpl.getChatInterfaceImpl(this).findallUserList()),
				true);
		lettersNoResult.setVisibility(lettersAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		showPage(lettersPage);
	}

	private void openChat(ChatListUserEntity user) {
		// The chat page is built once and reused for every conversation.
		if (chatPage == null) {
			chatPage = addPage(R.layout.user_private_letter_activity);
			etContent = (EditText) chatPage.findViewById(R.id.etContent);
			lvPrivateLetter = (ListView) chatPage.findViewById(R.id.lvPrivateLetter);
			lvPrivateLetter.setAdapter(noteAdapter);
			chatPage.findViewById(R.id.ivSend).setOnClickListener(this);
		}
		showPage(chatPage);
		// Set after showPage and before loadNotes, which reads it.
		chatUid = user.getU_id();
		tvTitle.setText(user.getU_name());
		loadNotes();
	}

	private void loadNotes() {
		// The whole history replaces the list each time rather than being merged into it.
		noteAdapter.notes = ChatInterfaceImpl.getChatInterfaceImpl(this).getHistoryByUid(chatUid);
		noteAdapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last row.
		lvPrivateLetter.setSelection(noteAdapter.getCount() - 1);
	}

	/**
	 * 回复: 经聊天会话发出, 作为发出的消息 (fromTo "1", 文本类型 "0") 存入本地
	 */
	private void sendLetter() {
		String text = etContent.getText().toString().trim();
		// Trimmed text that is empty sends nothing and leaves the box as it is.
		if (text.length() > 0) {
			UserChatUnits.getChatUnits(this).sendMessage(chatUid, text);
			// Also stored locally, because the history shown comes only from the local store.
			ChatInterfaceImpl.getChatInterfaceImpl(this).addUserChatListandMsg(chatUid, text, "0", "1");
			etContent.setText("");
			// Reloading shows the new message at the bottom.
			loadNotes();
		}
	}

	@Override
	public void onBackPressed() {
		// 在会话中时先回到会话列表
		if (chatUid != null) {
			// showLetters clears chatUid through showPage, so a second back closes the screen.
			showLetters();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			// The title's back button follows the same rule as the system back key.
			onBackPressed();
			break;
		case R.id.ivSend:
			sendLetter();
			break;
		}
	}

	/**
	 * 会话消息: 收到的用 private_note_item_from, 发出的用 private_note_item_to
	 */
	private class NoteAdapter extends BaseAdapter {
		List<Object> notes = new ArrayList<Object>();

		@Override
		public int getCount() {
			return notes.size();
		}

		@Override
		public Object getItem(int position) {
			return notes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two row layouts, so a recycled view always matches the direction of its row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// A value of 0 selects the received layout; any other value selects the sent one.
			return ((PrivateNoteEntity) notes.get(position)).getFrom_or_to() == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows the content as converted by ContentTypeUnits for the note's type,
			// plus the send time.
			PrivateNoteEntity note = (PrivateNoteEntity) notes.get(position);
			// Inflates only when there is no view to reuse; the view type limits reuse to views of
			// the same layout.
			if (convertView == null) {
				convertView = inflater.inflate(getItemViewType(position) == 0 ? R.layout.private_note_item_from
						: R.layout.private_note_item_to, parent, false);
			}
			((TextView) convertView.findViewById(R.id.chatting_content_itv)).setText(ContentTypeUnits.getAfterString(
					note.getType(), note.getContent()));
			((TextView) convertView.findViewById(R.id.tvShowSendTime)).setText(note.getSendtime());
			return convertView;
		}
	}
}
