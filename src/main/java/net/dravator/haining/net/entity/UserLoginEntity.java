/*
 * Holds a user's profile: a status text, a numeric id, nickname, avatar and signature, plus int
 * counters for rank, fans, attention, landlord, badge, experience and the experience cap of the
 * current level. It extends BaseEntity and only stores values. The string fields start as empty
 * strings, so their getters return null only if null was set explicitly. The int fields start at
 * 0.
 */
package net.dravator.haining.net.entity;

public class UserLoginEntity extends BaseEntity {
	private String status = "";
	private int id;
	private String NickName = "";
	private String HeadImg = "";
	/**
	 * The counters are plain ints with no range checks, so any value set, including a negative
	 * one, is returned as is.
	 */
	private int Rank;// 等级
	private String Signature = "";// 用户签名
	private int Fans;// 粉丝数
	private int Attention;// 关注数
	private int Landlord;// 楼主数
	private int Badge;// 勋章
	private int Exp;// 经验值
	private int UpperExp;// 用户当前级别的上限经验值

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

	public int getLandlord() {
		return Landlord;
	}

	public void setLandlord(int landlord) {
		Landlord = landlord;
	}

	public int getBadge() {
		return Badge;
	}

	public void setBadge(int badge) {
		Badge = badge;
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

}
