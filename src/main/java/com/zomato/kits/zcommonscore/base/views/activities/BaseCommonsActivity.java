/*
 * Base activity adding three behaviours. Back presses are offered to a BackPressConsumer first.
 * LoginAware activities get onUserLogin on the next resume after a login callback fires. An
 * optional keyboard visibility listener is driven by a global layout listener on the decor view.
 * The layout listener is kept in a field so onStop can detach it and onStart can attach it again.
 * The login callback is registered in onCreate and unregistered in onDestroy.
 */
package com.zomato.kits.zcommonscore.base.views.activities;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zomato.kits.zcommonscore.base.interfaces.BackPressConsumer;
import com.zomato.kits.zcommonscore.base.interfaces.KeyboardVisibilityListener;
import com.zomato.kits.zcommonscore.base.login.LoginAware;
import com.zomato.kits.zcommonscore.base.login.UserLoggedInCallBack;
import com.zomato.kits.zcommonscore.base.login.UserLoggedInCallBackListener;
import com.zomato.ui.atomiclib.init.AtomicUiKit;

public class BaseCommonsActivity extends BaseActivity {
	/**
	 * Current keyboard layout listener. setKeyboardListener sets it, and the start/stop lifecycle
	 * reattaches or removes it.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

	public BaseCommonsActivity() {
	}

	public Integer getContainerIdForAeroBar() {
		return android.R.id.content;
	}

	private UserLoggedInCallBack userLoggedInCallBack;
	/**
	 * Set by the login callback and cleared in onResume, so several logins while paused produce a
	 * single onUserLogin call.
	 */
	private boolean userLoggedInFlag;

	public View.OnClickListener getOnBackPressedListener() {
		return view -> onBackPressed();
	}

	@Override
	@Deprecated
	public void onBackPressed() {
		// A consumer returning true has fully handled the press, so super is skipped.
		if (this instanceof BackPressConsumer && ((BackPressConsumer) this).onBackPress()) {
			return;
		}
		// An IllegalStateException from the default back handling is logged instead of
		// propagating.
		try {
			super.onBackPressed();
		} catch (IllegalStateException e) {
			AtomicUiKit.logException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this instanceof LoginAware) {
			// The callback only records the event; onUserLogin runs later, in onResume.
			userLoggedInCallBack = () -> userLoggedInFlag = true;
			UserLoggedInCallBackListener.addUserLoggedInCallBack(userLoggedInCallBack);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (userLoggedInFlag) {
			userLoggedInFlag = false;
			((LoginAware) this).onUserLogin();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (onGlobalLayoutListener != null) {
			// Removing first keeps the same listener from being registered twice on the observer.
			removeGlobalLayoutListener(onGlobalLayoutListener);
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	}

	@Override
	public void onStop() {
		removeGlobalLayoutListener(onGlobalLayoutListener);
		super.onStop();
	}

	public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
		return onGlobalLayoutListener;
	}

	public void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
		if (onGlobalLayoutListener != null) {
			View root = getWindow().getDecorView();
			if (root != null) {
				root.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
			}
		}
	}

	/**
	 * With a null keyboard listener, the given layout listener is detached, and the field is
	 * cleared only if it holds that same listener. Otherwise the passed layout listener is
	 * ignored: the stored one is removed and replaced by one built here.
	 */
	public void setKeyboardListener(KeyboardVisibilityListener keyboardVisibilityListener, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
		if (keyboardVisibilityListener == null) {
			removeGlobalLayoutListener(onGlobalLayoutListener);
			if (onGlobalLayoutListener == this.onGlobalLayoutListener) {
				this.onGlobalLayoutListener = null;
			}
		} else {
			View root = getWindow().getDecorView();
			if (root == null) {
				return;
			}

			removeGlobalLayoutListener(this.onGlobalLayoutListener);
			this.onGlobalLayoutListener = onGlobalLayoutListener = () -> {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				Resources resources = root.getContext().getResources();
				DisplayMetrics metrics = resources.getDisplayMetrics();
				int screenHeight = metrics.heightPixels;

				// The keyboard counts as shown when more than 15% of the screen height is outside
				// the visible frame. For example, heightPixels 2000 and a 1600 frame give 400 >
				// 300, so shown; an 1800 frame gives 200, so hidden. This runs on every layout
				// pass, not only on changes.
				if (screenHeight - r.height() > screenHeight * 0.15) {
					keyboardVisibilityListener.onKeyboardShown();
				} else {
					keyboardVisibilityListener.onKeyboardHidden();
				}
			};

			root.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	}

	@Override
	public void onDestroy() {
		if (userLoggedInCallBack != null) {
			UserLoggedInCallBackListener.removeUserLoggedInCallBack(userLoggedInCallBack);
			userLoggedInCallBack = null;
		}
		super.onDestroy();
	}

	/**
	 * Passes the stored layout listener, so a null keyboard listener detaches whatever is
	 * currently registered.
	 */
	public void setKeyboardListener(KeyboardVisibilityListener keyboardVisibilityListener) {
		this.setKeyboardListener(keyboardVisibilityListener, onGlobalLayoutListener);
	}
}
