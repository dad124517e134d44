/*
 * Base activity that rebuilds its base context before creation, layering a tag-configured context,
 * an optional saved-language locale, an optional vernacular strings wrapper and a font-scale cap,
 * and falling back to the plain context if any step throws. In onCreate it reads a commons-kit tag
 * from the launching intent, which setCurrentTag writes, and hands it to the activity's view
 * model; getCurrentTag then returns it. Each lifecycle callback records a UI breadcrumb for the
 * page. Results for the in-app update request code become status strings for the core
 * communicator.
 */
package com.zomato.kits.zcommonscore.base.views.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatDelegate;

import com.zomato.commons.helpers.BasePreferencesManager;
import com.zomato.kits.zcommonscore.CommonCoreUtils;
import com.zomato.kits.zcommonscore.base.data.UI_EVENT_TYPE;
import com.zomato.kits.zcommonscore.base.data.UI_TYPE;
import com.zomato.kits.zcommonscore.base.interfaces.IBaseCommonsKitActivity;
import com.zomato.kits.zcommonscore.init.VernacConfig;
import com.zomato.kits.zcommonscore.init.ZCommonCore;
import com.zomato.kits.zcommonscore.vernac.LangConfiguredContextUtils;
import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacContextWrapper;
import com.zomato.ui.atomiclib.init.AtomicUiKit;

import java.util.Locale;

public class BaseAppCompactActivity extends BaseCommonsActivity {

	/**
	 * Preference key for the chosen language code. attachBaseContext reads it, falling back to the
	 * current default locale's language.
	 */
	public static final String SELECTED_LANGUAGE = "selected_language";
	public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
	public static final String IS_BOTTOM_SHEET_MODE = "IS_BOTTOM_SHEET_MODE";
	/**
	 * onActivityResult matches this code to recognise in-app update results. Other request codes
	 * only reach super.
	 */
	private static final int REQUEST_CODE_FLEXIBLE_UPDATE = 17363;
	private static final String RESULT_IN_APP_UPDATE_FAILED = "RESULT_IN_APP_UPDATE_FAILED";
	private static final String IN_APP_UPDATE_RESULT_CANCELED = "RESULT_CANCELED";
	private static final String IN_APP_UPDATE_RESULT_OK = "RESULT_OK";
	public boolean notShownYet = true;
	/**
	 * Set from the "KeyCommonsTag" extra in onCreate, and only for activities implementing
	 * IBaseCommonsKitActivity. It stays null until then.
	 */
	protected String COMMONS_KIT_TAG = null;

	/**
	 * Writes the extra that onCreate reads back into COMMONS_KIT_TAG, so call it on the intent
	 * before the activity is started.
	 */
	public static void setCurrentTag(String value, Intent intent) {
		intent.putExtra("KeyCommonsTag", value);
	}

	/**
	 * Runs before onCreate, so getCurrentTag sees COMMONS_KIT_TAG still unset unless a subclass
	 * overrides it. Each step replaces finalBase with a derived context. super.attachBaseContext
	 * must run exactly once on every path, or the activity has no base context.
	 */
	@Override
	public void attachBaseContext(Context base) {
		Context finalBase;
		try {
			finalBase = LangConfiguredContextUtils.createConfigurationContext(base, getCurrentTag());
			VernacConfig vernacConfig = CommonCoreUtils.getVernacConfig(getCurrentTag());
			// Without a vernacular config, only the tag-configured context is attached.
			if (vernacConfig == null) {
				super.attachBaseContext(finalBase);
				return;
			}

			// Below API 33 the saved language is forced by changing the process-wide default
			// locale and building a context from the updated configuration. For example, a stored
			// "fr" makes both Locale.getDefault() and this context French.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && vernacConfig.isLanguageSupportEnabled()) {
				String language = BasePreferencesManager.getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
				Locale newLocale = new Locale(language);
				Locale.setDefault(newLocale);
				Configuration configuration = finalBase.getResources().getConfiguration();
				configuration.setLocale(Locale.getDefault());
				finalBase = finalBase.createConfigurationContext(configuration);
			}

			// Wraps the context so string lookups go through the vernacular strings provider. The
			// AppCompat delegate is passed as the inflater factory only when it implements
			// Factory2; otherwise null is passed.
			if (vernacConfig.getVernacStringsDependenciesProvider() != null && vernacConfig.getVernacStringsDependenciesProvider().getVernacStringsDependencies().isVernacStringsEnabled()) {
				AppCompatDelegate delegate = getDelegate();
				finalBase = VernacContextWrapper.wrap(finalBase,
						vernacConfig.getVernacStringsDependenciesProvider().getVernacStringsDependencies().getVernacStringsProvider(),
						this,
						delegate instanceof LayoutInflater.Factory2 ? (LayoutInflater.Factory2) (delegate) : null);
			}

			// Caps font scale at 1.3 by editing the configuration in place: a system scale of 1.5
			// becomes 1.3, while 1.2 is kept. A failure here is only logged, so the attach still
			// goes ahead.
			try {
				if (finalBase.getResources().getConfiguration().fontScale > 1.3f)
					finalBase.getResources().getConfiguration().fontScale = 1.3f;
			} catch (Throwable e) {
				AtomicUiKit.logException(e);
			}

			super.attachBaseContext(finalBase);
		} catch (Exception ex) {
			AtomicUiKit.logException(ex);
			super.attachBaseContext(base);
		}
	}


	/**
	 * Does not call super, so no view or fragment state is written to the bundle, and a recreated
	 * activity gets nothing back from it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		//DO NOTHING
	}

	@Override
	public Integer getContainerIdForAeroBar() {
		return android.R.id.content;
	}

	public boolean shouldShowInAppSnackBar() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no communicator, or a result code other than OK, CANCELED or 1, the result is
		// dropped.
		if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE) {
			if (ZCommonCore.getCommunicator() != null) {
				switch (resultCode) {
					case RESULT_OK:
						ZCommonCore.getCommunicator().onInAppUpdateStateChanged(IN_APP_UPDATE_RESULT_OK);
						break;
					case RESULT_CANCELED:
						ZCommonCore.getCommunicator().onInAppUpdateStateChanged(IN_APP_UPDATE_RESULT_CANCELED);
						break;
					// in-app update failed
					case 1:
						ZCommonCore.getCommunicator().onInAppUpdateStateChanged(RESULT_IN_APP_UPDATE_FAILED);
						break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ZCommonCore.getCommunicator() != null) {
			ZCommonCore.getCommunicator().onNewActivity(getPageName());
		}
		CommonCoreUtils.INSTANCE.trackUiBreadcrumb(getPageName(), UI_TYPE.ACTIVITY, UI_EVENT_TYPE.CREATED);

		if (this instanceof IBaseCommonsKitActivity) {
			IBaseCommonsKitActivity activity = (IBaseCommonsKitActivity) this;
			COMMONS_KIT_TAG = getIntent().getStringExtra("KeyCommonsTag");
			// finish() does not end this method, so a missing tag still reaches the view model as
			// null.
			if (COMMONS_KIT_TAG == null) {
				finish();
			}
			if (activity.getViewModel() != null) {
				activity.getViewModel().setCommonsKitTag(COMMONS_KIT_TAG);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Destroy and stop breadcrumbs are recorded before super; start, resume and pause are
		// recorded after it.
		CommonCoreUtils.INSTANCE.trackUiBreadcrumb(getPageName(), UI_TYPE.ACTIVITY, UI_EVENT_TYPE.DESTROYED);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonCoreUtils.INSTANCE.trackUiBreadcrumb(getPageName(), UI_TYPE.ACTIVITY, UI_EVENT_TYPE.PAUSED);
	}


	@Override
	public void onResume() {
		super.onResume();
		CommonCoreUtils.INSTANCE.trackUiBreadcrumb(getPageName(), UI_TYPE.ACTIVITY, UI_EVENT_TYPE.RESUMED);
	}

	@Override
	public void onStart() {
		super.onStart();
		CommonCoreUtils.INSTANCE.trackUiBreadcrumb(getPageName(), UI_TYPE.ACTIVITY, UI_EVENT_TYPE.STARTED);
	}

	@Override
	public void onStop() {
		CommonCoreUtils.INSTANCE.trackUiBreadcrumb(getPageName(), UI_TYPE.ACTIVITY, UI_EVENT_TYPE.STOPPED);
		super.onStop();
	}

	public String getCurrentTag() {
		return COMMONS_KIT_TAG;
	}
}
