package com.calsario.xiaoaosdk.comm;

public interface XoCallBack {
	
	/**
	 * Values passed as resultCode to payResult.
	 */
	int RESULT_SUCCESS = 0;//成功
	int RESULT_CANCLE = 1;//取消
	int RESULT_FAIL = 2;//失败
	/**
	 * Returned when a second request follows too soon after the last.
	 */
	int RESULT_FAIL_TIMEINTERVAL = 3;//时间间隔短
	/**
	 * 支付结果回调接口
	 * @param payType  支付方式
	 * @param resultCode  支付结果
	 * @param amt  金额
	 * @param amtType  金额类型 
	 * @param goodsTitle  物品名
	 */
	void payResult(int payType,int resultCode,String amt,String amtType,String goodsTitle);
}
