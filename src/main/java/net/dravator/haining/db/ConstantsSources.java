/*
 * Holds the shared database settings: the file name and schema version that SQLiteHelper opens,
 * table and column names, and the create-table statements run when the database is first made. It
 * also holds two sets of integer codes: READ_DATABASE and WRITE_DATABASE choose which handle
 * DataBaseHelper opens, and OP_ADD, OP_DEL, OP_UPDATE and OP_QUERY select the branch in
 * DataBaseHelper.updateData. Interface fields are implicitly public static final.
 */
package net.dravator.haining.db;

public interface ConstantsSources {

	/**
	 * SQLiteHelper.onUpgrade drops tables by these names, so they must stay equal to the names
	 * written as literals inside the create statements below.
	 */
	static final String TABLE_FRIEND_CHAT = "friend_chat_tab";
	static final String TABLE_HOME_MENU = "home_menu_tab";

	static final String DATABASENAME = "zgws_v3.0.db";

	/** 读数据 */
	static final int READ_DATABASE = 1;
	/** 写数据 */
	static final int WRITE_DATABASE = 2;
	/** 数据库版本 */
	static final int databaseVersion = 2;

	/** 回话ID */
	static final String FRIEND_CHAT_ID = "_id";
	/** 聊天用户ID */
	static final String FRIEND_CHAT_FRIEND_ID = "chat_id";
	/** 聊天的昵称 */
	static final String FRIEND_CHAT_NIACK = "chat_niack";
	/** 最后一条消息 */
	static final String FRIEND_CHAT_LASTMSG = "chatlast_msgcontent";
	/** 消息创建时间 */
	static final String FRIEND_CHAT_CREATE_TIME = "chat_create_time";
	/** 聊天数据库头像 地址 */
	static final String FRIEND_CHAT_HEAD_URL = "chat_head_url";
	/** 聊天表 */
	static final String TABLE_MSG_CHAT_MSG = "friend_chat_tab_msg";

	/** 消息ID */
	static final String MSG_CHAT_ID = "_id";
	/** 消息内容 */
	static final String MSG_CHAT_MSG_CONTENT = "msg_content";
	/** 消息类型 */
	static final String MSG_CHAT_MSG_TYPE = "msg_type";
	/** 消息来源 */
	static final String MSG_CHAT_FROM_OR_TO = "form_or_to";
	/** 语音时长 */
	static final String MSG_VIDEO_LENGTH = "video_length";
	/** 聊天用户ID */
	static final String MSG_CHAT_USER_ID = "chat_id";
	/** 发送时间 */
	static final String MSG_CHAT_SENDTIME = "chat_time";

	/** 聊天数据库 好友列表 */
	static final String CREATE_CHAT_FRIEND_SQL = "create table if not exists friend_chat_tab(_id Integer primary key autoincrement, chat_id varchar(20) , chat_niack varchar(20) , chatlast_msgcontent varchar(20) , chat_create_time varchar(20),chat_head_url varchar(20) )";
	/** 聊天数据库消息列表 */
	static final String CREATE_CHAT_MSG = "create table if not exists friend_chat_tab_msg(_id Integer primary key autoincrement, chat_id varchar(20) , msg_content varchar(20) , form_or_to varchar(20) , video_length varchar(20) , chat_time varchar(20) , msg_type varchar(20) )";

	/** 首页菜单数据库 */
	static final String CREATE_HOME_MENU = "create table if not exists home_menu_tab(attribute char(250),id int primary key,imgUrl char(250),isOuter int,name char(250),outerPath char(250),status char(250))";
	// 插入数据
	static final int OP_ADD = 0x0000;
	// 删除数据
	static final int OP_DEL = 0x0001;
	// 更新数据
	static final int OP_UPDATE = 0x0002;
	// 查询数据
	static final int OP_QUERY = 0x0003;

}
