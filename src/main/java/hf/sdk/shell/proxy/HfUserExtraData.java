package hf.sdk.shell.proxy;

/**
 * cp上报的角色数据
 */
public class HfUserExtraData {

	private int dataType;//上报类型
	private String hfUid;//用户id
	private int serverId;//区服id
	private String serverName;//区服名称
	private String roleId;//角色id
	private String roleName;//角色名称
	private int roleLevel;//角色等级
	private int roleCreateTime;//角色创建时间(秒)
	private int roleLevelUpTime;//角色升级时间(秒)
	private int professionId;//职业id
	private String profession;//职业名称
	private String roleGender;//角色性别
	private int power;//角色战力
	private int vip;//vip等级
	private int payTotal;//总充值
	private int remainCoinNum;//虚拟货币余额
	private String banlance;//角色余额(json数组)
	private int partyId;//帮派id
	private String partyName;//帮派名称
	private int partyRoleId;//帮派中的角色id
	private String partyRoleName;//帮派中的角色名称
	private String friendShip;//情缘(json数组)
	private int task_id;//任务id
	private String task_name;//任务名称
	private int task_status;//任务状态
	private int honor_id;//荣誉id
	private String honor_name;//荣誉名称

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getHfUid() {
		return hfUid;
	}

	public void setHfUid(String hfUid) {
		this.hfUid = hfUid;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleCreateTime(int roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleLevelUpTime(int roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setRoleGender(String roleGender) {
		this.roleGender = roleGender;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setPayTotal(int payTotal) {
		this.payTotal = payTotal;
	}

	public void setRemainCoinNum(int remainCoinNum) {
		this.remainCoinNum = remainCoinNum;
	}

	public void setBanlance(String banlance) {
		this.banlance = banlance;
	}

	public void setPartyId(int partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPartyRoleId(int partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setFriendShip(String friendShip) {
		this.friendShip = friendShip;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

	public void setHonor_id(int honor_id) {
		this.honor_id = honor_id;
	}

	public void setHonor_name(String honor_name) {
		this.honor_name = honor_name;
	}

	@Override
	public String toString() {
		return "HfUserExtraData{"
				+ "dataType=" + dataType
				+ ", hfUid=" + hfUid
				+ ", serverId=" + serverId
				+ ", serverName=" + serverName
				+ ", roleId=" + roleId
				+ ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel
				+ ", roleCreateTime=" + roleCreateTime
				+ ", roleLevelUpTime=" + roleLevelUpTime
				+ ", professionId=" + professionId
				+ ", profession=" + profession
				+ ", roleGender=" + roleGender
				+ ", power=" + power
				+ ", vip=" + vip
				+ ", payTotal=" + payTotal
				+ ", remainCoinNum=" + remainCoinNum
				+ ", banlance=" + banlance
				+ ", partyId=" + partyId
				+ ", partyName=" + partyName
				+ ", partyRoleId=" + partyRoleId
				+ ", partyRoleName=" + partyRoleName
				+ ", friendShip=" + friendShip
				+ ", task_id=" + task_id
				+ ", task_name=" + task_name
				+ ", task_status=" + task_status
				+ ", honor_id=" + honor_id
				+ ", honor_name=" + honor_name
				+ "}";
	}
}
