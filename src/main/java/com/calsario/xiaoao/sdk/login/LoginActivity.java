/*
 * Shows the login screen, checks the input, and passes login to an ILoginPresenter, which reports
 * back through the LoginView methods fail and success. On success the account and password go both
 * to stored preferences, which onResume reads back, and to a LoginDbHelper table, whose rows feed
 * a dropdown of past logins under the account field. The dropdown's PopupWindow, adapter, ListView
 * and visibility flag are static, so every instance shares them. They are reset together when a
 * row is picked, the last row is deleted, popClose closes a showing popup, or the activity is
 * destroyed. The other links start WebViewActivity or RegistActivity.
 */
package com.calsario.xiaoao.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calsario.xiaoao.sdk.login.helper.PhoneUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtil;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtils;
import com.calsario.xiaoaosdk.comm.XLog;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity implements LoginView{

	private Activity mContext;

	private EditText editAccount;
	private EditText editPwd;
	private Button btnLogin;
	private TextView txtRegist;
	private TextView txtFindPwd;
	private WaitingDialog waitingDialog;
	private TextView txtAgreement;
	private CheckBox chBoxAgreement;
	private TextView txtProtect;
	private TextView txtTourist;
	private ImageView imgClose;
	private ImageView downList;//下拉按钮
	
	/**
	 * Created on the first onResume and reused on later resumes.
	 */
	private ILoginPresenter loginPresenter;

	/**
	 * Static popup state: pop, adapter and listView are built together on the first dropdown click
	 * and nulled together, while isShow records whether pop is currently displayed so the next
	 * click can toggle it.
	 */
	private static PopupWindow pop;
	private static PopupAdapter adapter;
	private static ListView listView;
	private static boolean isShow = false;  
	/**
	 * Entries are "account|pwd" strings, newest first, rebuilt by updateLoginInfo and edited in
	 * place by the popup's delete button.
	 */
	private List<String> accountList;
	LoginDbHelper loginDbHelper;
	/**
	 * Time of the last "no records" toast; it starts at 0, so the first click on an empty list
	 * always shows the toast.
	 */
	long sTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(ResourceUtils.getLayoutResId(mContext, "activity_login"));
		editAccount = (EditText) findViewById(ResourceUtil.getIdsResId(mContext, "editAccout"));
		editPwd = (EditText) findViewById(ResourceUtil.getIdsResId(mContext, "editPwd"));
		btnLogin = (Button) findViewById(ResourceUtil.getIdsResId(mContext, "btnLogin"));
		txtRegist = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtRegist"));
		txtFindPwd = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtFindPwd"));
		txtAgreement = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtAgreement"));
		chBoxAgreement = (CheckBox) findViewById(ResourceUtil.getIdsResId(mContext, "chBoxAgreement"));
		txtProtect = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtProtect"));
		txtTourist = (TextView) findViewById(ResourceUtil.getIdsResId(mContext, "txtTourist"));
		imgClose = (ImageView) findViewById(ResourceUtil.getIdsResId(mContext, "imgClose"));
		downList= (ImageView) findViewById(ResourceUtil.getIdsResId(mContext, "downList"));
		waitingDialog = new WaitingDialog(mContext);
		// Not cancelable, so the dialog stays until fail, success or onDestroy dismisses it.
		waitingDialog.setCancelable(false);
		
		loginDbHelper = new LoginDbHelper(getApplicationContext());
		//点击下拉
		try {
			// Any exception is printed and onCreate carries on, so a failure here leaves the
			// dropdown arrow without a click listener.
			setUpIbtnListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		txtAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://cs.vendor.example/disclaimer.jsp");
				intent.putExtra("title","用户协议");
				mContext.startActivity(intent);
			}
		});

		txtProtect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://cs.vendor.example/jiazhang.jsp");
				intent.putExtra("title","未成年人监护工程");
				mContext.startActivity(intent);
			}
		});

		txtRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Registration and password recovery open the same activity; only the "operation"
				// extra tells them apart.
				Intent intent = new Intent(mContext, RegistActivity.class);
				intent.putExtra("operation","register");
				mContext.startActivity(intent);
			}
		});

		txtFindPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				intent.putExtra("operation","lookforPWD");
				mContext.startActivity(intent);
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Checks run in this order: the agreement box, then an empty account, then an
				// empty password, then the account format. Each failure shows a toast and returns
				// before the presenter is called. Example: account "abc" with password "x" passes
				// both emptiness checks and fails both PhoneUtil checks.
				if(chBoxAgreement.isChecked()){
					// Both values are trimmed, so input made only of spaces counts as empty.
					String account = editAccount.getText().toString().trim();
					String pwd = editPwd.getText().toString().trim();
					if(account.length() == 0){
						Toast.makeText(mContext,"账号不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					if(pwd.length() == 0){
						Toast.makeText(mContext,"密码不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					if(!PhoneUtil.isMobileNO(account) && !PhoneUtil.isEmailVaild(account)){

						Toast.makeText(mContext,"账号无效",Toast.LENGTH_LONG).show();
						return;
					}

					// The request goes out before the dialog shows; the dialog stays up until the
					// presenter answers through fail or success.
					loginPresenter.login(account,pwd);
					waitingDialog.show();

				}else {

					Toast.makeText(mContext,"请认真阅读示例用户协议", Toast.LENGTH_LONG).show();
				}

			}
		});

		txtTourist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// This path skips the agreement check and the input checks that the login button
				// applies.
				loginPresenter.loginByMac();
				waitingDialog.show();
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				XLog.v("imgClose==");
				// Closing calls LoginModel.closeLogin, reports the failure message "close" through
				// the presenter, and then finishes.
				LoginModel.closeLogin();
				loginPresenter.loginFail("close");
				finish();
			}
		});
	}

    @Override
	protected void onResume() {
		super.onResume();
		if(loginPresenter == null){
			loginPresenter = new LoginPresenter(mContext,this);
		}
		
		// Every resume overwrites both fields with the stored values, or with "" when nothing is
		// stored. These are the values success saves.
		editAccount.setText(PhoneUtil.getStringValue(mContext, "account",""));
		
		editPwd.setText(PhoneUtil.getStringValue(mContext, "pwd", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is static, so a finished window lets it go; the next window makes its own.
		if (pop != null) {
			pop.dismiss();
		}
		pop = null;
		adapter = null;
		listView = null;
		isShow = false;
		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result of super is discarded, and false is returned for every key.
		super.onKeyDown(keyCode, event);
		XLog.v("-----" + keyCode);
		return false;
	}

	//登录失败
	@Override
	public void fail(String msg) {
		// Shows the presenter's message, then dismisses the waiting dialog.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
	}

	//登录成功 begin
	@Override
	public void success() {
		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
		
		// Saved under the same "account" and "pwd" keys that onResume reads.
		PhoneUtil.setString(mContext, "account", editAccount.getText().toString().trim());
		PhoneUtil.setString(mContext, "pwd", editPwd.getText().toString().trim());
		
		String account=editAccount.getText().toString().trim();
		if("".equals(account)||account==null){
			finish();
		}else{
			// Deleting before inserting keeps one row per account and gives it the newest _id, so
			// it comes first in query. Example: rows 1:a and 2:b; logging in as a deletes row 1
			// and inserts row 3:a, so the list reads a, b.
			loginDbHelper.deleteAccount(editAccount.getText().toString().trim());
			loginDbHelper.insert(editAccount.getText().toString().trim(), editPwd.getText().toString().trim());
			finish();
		}

	}
	//登录成功 end
	
	/**小按钮事件**/
	public void setUpIbtnListeners() throws Exception {
		// updateLoginInfo assigns accountList before anything in it can throw, so the listener
		// below can always read its size.
		updateLoginInfo();
		downList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Three states: with no popup yet, build it and show it; while it is shown,
				// dismiss it but keep the window for reuse; while it is hidden, show it again.
				if (accountList.size() > 0) {
					if (pop == null) {
						if (adapter == null) {
							adapter = new PopupAdapter(LoginActivity.this);
							listView = new ListView(LoginActivity.this);
							// The popup is as wide as the account field, and its height wraps the
							// list.
							pop = new PopupWindow(listView, editAccount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
							listView.setAdapter(adapter);
							pop.showAsDropDown(editAccount);
							isShow = true;
						}

					} else if (isShow) {
						if (pop != null) {
							pop.dismiss();

						}
						isShow = false;
					} else if (!isShow) {
						if (pop != null) {
							pop.showAsDropDown(editAccount);
						}
						isShow = true;
					}

				}else{
					isShow = false;
					// Limits the toast to one per 3000 ms. Example: clicks at t=10000 and t=12000
					// give one toast, because 2000 ≤ 3000; a click at t=14000 gives another.
					if(System.currentTimeMillis()-sTime<=3000){
						return;
					}else{
						sTime=System.currentTimeMillis();
					}
					LoginActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(LoginActivity.this, "亲~您没有登录记录。", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		});

	}
	/**
	 * 关闭账号下拉列表
	 */
	public static void popClose() {
		// Only a showing popup is reset here; a popup that exists but is hidden keeps its static
		// state.
		if(pop==null){
			return;
		}
        if (pop.isShowing()) {
            pop.dismiss();
            pop = null;
            adapter = null;
            listView = null;
            isShow = false;
        }
	}
	
	public  void updateLoginInfo() {
        try {
        	    accountList = new ArrayList<String>();
        	
        		ArrayList<LoginDbHelper.LoginDataInfo> loginDatalist = loginDbHelper.query();
        		if(loginDatalist!=null&&loginDatalist.size()>0){
        			for(int i=0;i<loginDatalist.size();i++){
            			XLog.v("logindbHelper="+loginDatalist.get(i).getAccountid());
            			accountList.add(loginDatalist.get(i).getAccountid()+"|"+loginDatalist.get(i).getPwd());
            		}
        			
        		}
        		
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Rows read accountList directly. Each row shows the account part; touching a row fills both
	 * fields, and its delete button removes that entry.
	 */
	class PopupAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return accountList.size();
		}

		public PopupAdapter(){
			
		}
		
		private Context context;
		public PopupAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		String name_;
		private LayoutInflater layoutInflater;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String nameString = accountList.get(position);
	    	// Overwritten on every getView call with the account part of this row.
	    	name_ = getAccountId(nameString, 0);
	    	Holder holder = null;
			// New rows are inflated and get a Holder as their tag; reused rows take the Holder
			// back from the tag.
			if(convertView==null){
				layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(ResourceUtil.getLayoutResId(context, "popup"), null);
				holder = new Holder();
			    holder.tv = (TextView) convertView.findViewById(ResourceUtil.getIdsResId(context, "tv_account"));
			    holder.ibtn = (ImageButton) convertView.findViewById(ResourceUtil.getIdsResId(context, "ibtn_delete"));
			    convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			if(holder!=null){
				// The row, its text and its delete button all take the row position as their view
				// id.
				convertView.setId(position);
			    holder.setId(position);
			    holder.tv.setText(name_);//显示的账号
			    
			    // The first touch event closes the popup, resets all static popup state and fills
			    // both fields from this entry. Returning true consumes the event.
			    holder.tv.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View touchedView, MotionEvent event) {
						pop.dismiss();
	                    pop = null;
	                    adapter = null;
	                    listView = null;
	                    isShow = false;
	                    /**赋值**/
	                    editAccount.setText(getAccountId(nameString, 0));
	                    editPwd.setText(getAccountId(nameString, 1));
	                    return true;
					}
				});
			    
			    holder.ibtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Removes the entry by the position captured when the row was bound,
						// refreshes the list, and deletes every database row for that account. The
						// popup closes once the list is empty.
						accountList.remove(position);//删除条目
						adapter.notifyDataSetChanged();//通知adapter更新数据  
						loginDbHelper.deleteAccount(getAccountId(nameString, 0));//数据库删除账号
						if (accountList.size() <= 0) {
                            pop.dismiss();
                            pop = null;
                            adapter = null;
                            listView = null;
                            isShow = false;
                        }
					}
				});
			    
			}
			return convertView;
		}
		
		public String getAccountId(String id,int key){
	        if(id.contains("|")){
	          String []str=id.split("\\|");
	        	if(str.length>0){
	        		if(key==0){
	          		 return str[0];
	        	}
	        	return str[1];
	        }
	        }
	        return id;
	     }
		
		class Holder{
		    TextView tv;
		    ImageButton ibtn;
		    
		    /**
		     * Sets both views' ids to the row position.
		     */
		    void setId(int position){
		    	tv.setId(position);
		    	ibtn.setId(position);
		    }
		}
	}

}
