/*
 * An account-name field that, given a list of saved accounts, shows a right-side arrow and opens a
 * drop-down list of them under the field when the arrow is tapped. setHistoryUsers copies the
 * users into the one shared adapter and sets the arrow; onTouchEvent detects taps over the right
 * drawable, switches the arrow to UP and opens the popup through addPopWindow. Picking a row
 * closes the popup and reports the user to the check listener, while a row's delete control
 * reports to the delete listener and removes that row. onDismiss gives focus back and chooses the
 * arrow from how many rows remain.
 */
package hf.sdk.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.gamesdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class EditTextAccount extends EditText implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	/**
	 * Null until the first setHistoryUsers; the popup is only reached through a right drawable,
	 * which this class sets only once that call has filled the adapter.
	 */
	private ListAdapter adapter;
	private UserInfo curUserInfo;

	public EditTextAccount(Context context) {
		this(context, null);
	}

	public EditTextAccount(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextAccount(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	private String TAG="eui_sdk";
	private ListView listView;
	
	private void init() {
		// Measuring with a zero (UNSPECIFIED) spec gives a height before layout, which initImage
		// uses to size the arrows, e.g. a measured height of 90 px gives 60 x 60 arrows.
		this.measure(0, 0);
		setSingleLine();
		// Stops the keyboard from opening a full-screen editor in landscape.
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		initImage();
		setArrowAndPopState(ArrowState.NONE);
	}

	enum ArrowState {UP , DOWN , NONE};
	private ArrowState arrowState = ArrowState.NONE;
	/**
	 * The ListView and adapter are made once; later calls replace the rows in place, so an open
	 * popup shows the new list.
	 */
	private void refListData(List<UserInfo> tmp) {
		if(listView==null){
			listView = (ListView) View.inflate(getContext(),
					ResUtils.getInstance().getLayoutResByName("eui_history_account_layout"), null);
		}

		if (adapter != null) {
			adapter.clear();
			adapter.addAll(tmp);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ListAdapter(getContext(),
					ResUtils.getInstance().getLayoutResByName("eui_login_history_list_item"),tmp);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}

	}

	//登录输入框的用户
	public void setHistoryUsers(List<UserInfo> users) {
		// An empty or null list returns early, leaving the earlier rows and arrow as they were.
		if (null == users || users.size() == 0) {
			return ;
		}
		// A single account gets no arrow, since there is nothing else to pick.
		if(users.size()==1){
			setArrowAndPopState(ArrowState.NONE);
		}else{
			setArrowAndPopState(ArrowState.DOWN);
		}

		// Only the name, password and last game are copied, so removing rows in the popup never
		// changes the caller's list or objects.
		List<UserInfo> tmp = new ArrayList<>();
		for(UserInfo item:users){
			UserInfo userInfo = new UserInfo();
			userInfo.setUserName(item.getUserName());
			userInfo.setPassword(item.getPassword());
			userInfo.setLastGame(item.getLastGame());
			tmp.add(userInfo);
		}
		refListData(tmp);
	}

	private Drawable mArrowDown;
	private Drawable mArrowUp;
	private PopupWindow mPopupWindow;
	
	private void initImage() {
		int height = getMeasuredHeight() ;
		int length = (int) (height * (2/3f));
		// setCompoundDrawables draws with each drawable's own bounds, so the bounds must be set
		// here or the arrow would not show.
		if (mArrowDown == null) {
			mArrowDown = ResUtils.getInstance().getDrawable("eui_arrow_down");
			mArrowDown.setBounds(0, 0, length, length);
		}
		if(mArrowUp == null){
			mArrowUp = ResUtils.getInstance().getDrawable("eui_arrow_up");
			mArrowUp.setBounds(0, 0, length, length);
		}
	}
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 of the compound drawables is the right one, in the order left, top, right,
			// bottom.
			Drawable drawable = getCompoundDrawables()[2];
			if (drawable != null) {
				// Example: width 600, right padding 20 and a 60 px arrow give a total right
				// padding of 80, so start is 600 - 80 - 20 = 500 and taps with x between 500 and
				// 600 count.
				int start = getWidth() - getTotalPaddingRight() - getPaddingRight();
				int end = getWidth();
				boolean isInnerWidth = (event.getX() > start) && (event.getX()) < end;
				// Skipping when the arrow is already UP keeps a second popup from opening over the
				// first.
				if (isInnerWidth && arrowState != ArrowState.UP) {//展示popwindows
					setArrowAndPopState(ArrowState.UP);
					addPopWindow();
				}
			}
		}
		// The event is always passed on, so normal cursor and text handling still gets the touch.
		return super.onTouchEvent(event);
	}

	private void setArrowAndPopState(ArrowState state){
		arrowState = state;
		switch (state){
			case NONE:
				// Only the right slot changes; the left, top and bottom drawables are kept.
				setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
				break;
			case DOWN:
				setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mArrowDown, getCompoundDrawables()[3]);
				break;
			case UP:
				setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mArrowUp, getCompoundDrawables()[3]);
				break;
		}
	}



	private void addPopWindow() {
		// A new window is built on each open, as wide as the field and focusable, so a tap outside
		// it or back closes it.
		mPopupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//这里注意要调用一下，否则点击空白不会自动消失
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOnDismissListener(this);
		//显示在输入框下
		if (!mPopupWindow.isShowing() && adapter.getCount()>0) {
			FLogger.v(TAG,"pop");
			mPopupWindow.showAsDropDown(this, 2, 1);
		}else{
			FLogger.w(TAG,"no pop ");
		}
		// Dropping focus hides the keyboard and keeps it from reopening while the list is up;
		// onDismiss restores focus.
		setFocusable(false);
		setFocusableInTouchMode(false);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDismiss() {
		FLogger.v(TAG,"pop  onDismiss");
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		// Zero or one remaining rows leave no arrow and more show the down arrow, e.g. deleting
		// from three rows to one hides the arrow.
		if(adapter.getCount()==0){
			setArrowAndPopState(ArrowState.NONE);
		}else if(adapter.getCount()==1){
			setArrowAndPopState(ArrowState.NONE);
		}else{
			setArrowAndPopState(ArrowState.DOWN);
		}
			
	}


	
	/**
	 * Told about a row whose delete control was tapped, before that row is taken out of the
	 * adapter.
	 */
	public  interface DeleteHistoryUserListener{
		void onDeleteUser(UserInfo userInfo);
	}
	
	private DeleteHistoryUserListener deleteHistoryUserListener;
	
	public void setDeleteHistoryUserListener(DeleteHistoryUserListener listener){
		
		this.deleteHistoryUserListener = listener;
	}

	/**
	 * Told which saved account was picked, after the popup has started closing.
	 */
	public interface CheckHistoryUserListener{
		void onCheckUser(UserInfo user);
	}
	
	private CheckHistoryUserListener checkHistoryUserListener;

	public void setCheckHistoryUserListener(CheckHistoryUserListener checkHistoryUserListener) {
		this.checkHistoryUserListener = checkHistoryUserListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Dismissing first runs onDismiss, which resets the arrow and focus before the
			// listener sees the user.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			// The item is the copy made in setHistoryUsers, not the object the caller passed in.
			curUserInfo = adapter.getItem(position);
			//更新数据
			if(checkHistoryUserListener!=null){
				checkHistoryUserListener.onCheckUser(curUserInfo);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	//适配器
	class ListAdapter extends ArrayAdapter<UserInfo> {
		
		public ListAdapter(Context context, int layout, List<UserInfo> users) {
			super(context, layout,users);
		}   
		@Override
		public View getView(final int position,View convertView,  ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView==null){
				convertView = View.inflate(getContext(),
						ResUtils.getInstance().getLayoutResByName("eui_login_history_list_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.iv_list_dot =convertView.findViewById(ResUtils.getInstance().getIdResByName("iv_list_dot"));
				viewHolder.tv_list_userid = (TextView) convertView.findViewById(ResUtils.getInstance().getIdResByName("tv_list_userid"));
				viewHolder.fl_delete_user = convertView.findViewById(ResUtils.getInstance().getIdResByName("fl_list_delete_user"));
				viewHolder.tv_list_user_lastgame = (TextView) convertView.findViewById(ResUtils.getInstance().getIdResByName("tv_list_user_lastgame"));
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserInfo item = getItem(position);
			// The dot marks the row whose account matches the typed name: a probe holding only
			// that name is tested with UserInfo.equals, both through getPosition and against this
			// row.
			String tempUserName = EditTextAccount.this.getText().toString().trim();

			UserInfo userInfo = new UserInfo();
			userInfo.setUserName(tempUserName);

			if (getPosition(userInfo) == -1 || !userInfo.equals(item)) {//列表menu 选中的账号
				viewHolder.iv_list_dot.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.iv_list_dot.setVisibility(View.VISIBLE);
			}

			viewHolder.tv_list_userid.setText(item.getUserName());
			viewHolder.tv_list_user_lastgame.setText(item.getLastGame());
			// The listener is set on every bind because rows are recycled, and position is
			// captured at bind time.
			viewHolder.fl_delete_user.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo item = getItem(position);
					if (null != item) {
						if (deleteHistoryUserListener !=null) {
							deleteHistoryUserListener.onDeleteUser(item);
						}

						// The listener hears of the row before it is removed; when the last row
						// goes the popup closes and onDismiss clears the arrow.
						remove(item);

						if(getCount()==0){
							mPopupWindow.dismiss();
						}
						notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		/**
		 * Cached on the row's tag so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder{
			View iv_list_dot;
			TextView tv_list_userid;
			TextView tv_list_user_lastgame;
			View fl_delete_user;
		}
	}
	
	@Override   
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

	}

}
