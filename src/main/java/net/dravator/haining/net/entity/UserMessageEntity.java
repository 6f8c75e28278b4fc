/*
 * Holds a user's profile with the same identity and counter fields as UserLoginEntity, plus Score
 * and the myfriend flag. No field has an initializer, so string getters return null and int
 * getters return 0 until their setters are called. The landlord counter is named Landlordp here,
 * with matching getLandlordp and setLandlordp, so code that copies between the two entities must
 * map that pair by hand.
 */
package net.dravator.haining.net.entity;

public class UserMessageEntity extends BaseEntity {
	private String status;
	private int id;
	private String NickName;
	private String HeadImg;
	private int Rank;// 等级
	private String Signature;// 用户签名
	private int Fans;// 粉丝数
	private int Attention;// 关注数
	private int Landlordp;// 楼主数
	private int Badge;// 勋章
	private int Score;// 积分
	private int Exp;// 经验值
	private int UpperExp;// 用户当前级别的上限经验值
	/**
	 * Stored as an int rather than a boolean, and this class gives its values no meaning.
	 */
	private int myfriend;// 是否好友

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public int getFans() {
		return Fans;
	}

	public void setFans(int fans) {
		Fans = fans;
	}

	public int getAttention() {
		return Attention;
	}

	public void setAttention(int attention) {
		Attention = attention;
	}

	public int getLandlordp() {
		return Landlordp;
	}

	public void setLandlordp(int landlordp) {
		Landlordp = landlordp;
	}

	public int getBadge() {
		return Badge;
	}

	public void setBadge(int badge) {
		Badge = badge;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getExp() {
		return Exp;
	}

	public void setExp(int exp) {
		Exp = exp;
	}

	public int getUpperExp() {
		return UpperExp;
	}

	public void setUpperExp(int upperExp) {
		UpperExp = upperExp;
	}

	public int getMyfriend() {
		return myfriend;
	}

	public void setMyfriend(int myfriend) {
		this.myfriend = myfriend;
	}

}
