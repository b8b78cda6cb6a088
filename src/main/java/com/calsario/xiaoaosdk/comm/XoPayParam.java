/*
 * Holds payment parameters. Order id, amount, goods id and goods name belong to each instance,
 * while pay type, server id, account id, test flag and role id are static and shared by every
 * instance, so an account id set after a login is seen by every payment. set_payType maps "alipay"
 * to "1" and any other value to "2"; a null argument throws NullPointerException.
 */
package com.calsario.xiaoaosdk.comm;

/**
 * 支付参数类
 *
 */
public class XoPayParam  {

	// 必填 需要自己添加
	private  String _orderid;
	private  String _amt;
	private static String _payType;// 充值方式
	private static String _serverid="1";// 必填
	private static String _accountid;// 必填
	private  String _goodid;
	private  String _goodname;
	/**
	 * Starts as "1", so payments are marked as test ones until set_testflag changes it.
	 */
	private  static String _testflag="1";// 是否测试用户:约定 0为否，1为是,默认为1
	protected static String _roleid;

	/**
	 * 
	 * @param amt
	 *            道具的价格
	 * @param goodId
	 *            道具的id
	 * @param goodName
	 *            道具的名称
	 */
	public void set_param(String orderId, String amt, String goodId, String goodName) {
		set_amt(amt);
		set_goodid(goodId);
		set_goodname(goodName);
		set_orderid(orderId);
	}

	public String get_orderid() {
		return _orderid;
	}

	/**
	 * 设置订单ID
	 */
	public void set_orderid(String _orderid) {
		this._orderid = _orderid;
	}

	public String get_amt() {
		return _amt;
	}

	/**
	 * 设置支付的金额
	 */
	public void set_amt(String _amt) {

		this._amt = _amt;

	}

	public static String get_payType() {
		return _payType;
	}

	/**
	 * 设置支付类型 1.支付宝 2.微信
	 */
	public static void set_payType(String payType) {
		// 支付类型（支付方式传入服务器校验） 1 支付宝 2 微信
		_payType = payType.equals("alipay") ? "1" : "2";
	}

	public String get_serverid() {
		return _serverid;
	}

	public static void set_serverid(String _serverid) {
		XoPayParam._serverid = _serverid;
	}

	public static String get_accountid() {
		return _accountid;
	}

	/**
	 * This instance setter writes a static field, so the value is shared by all instances.
	 */
	public void set_accountid(String _accountid) {
		XoPayParam._accountid = _accountid;
	}

	public String get_goodid() {
		return _goodid;
	}

	/**
	 * 设置道具的ID
	 */
	public void set_goodid(String _goodid) {
		this._goodid = _goodid;
	}

	public String get_goodname() {
		return _goodname;
	}

	public void set_goodname(String _goodname) {
		this._goodname = _goodname;
	}

	public static String get_testflag() {
		return _testflag;
	}
	
	/**
	 * 是否测试用户:约定(是:1 不传或0为否). 建议正式使用时,传0<br/>(建议: <br/>开发时传1<br/>
	 * 测试时传1或0 <br/>
	 * 正式上线上传0)
	 */
	public  static void set_testflag(String _testflag) {
		XoPayParam._testflag = _testflag;
	}

	public static String get_roleid() {
		// Falls back to the account id while no role id has been set, for example before onLogin
		// stores the role name.
		return _roleid==null?get_accountid():_roleid;
	}

	public static void set_roleid(String _roleid) {
		XoPayParam._roleid = _roleid;
	}

}
