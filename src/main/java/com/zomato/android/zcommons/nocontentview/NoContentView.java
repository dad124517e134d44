/*
 * Shows an empty or error state: an image or icon font, a title, a message, a refresh button and
 * an optional custom button, all inflated from emptystates_no_content. Content comes from the
 * NoContentViewData held in data. The constructors fill it from XML attributes. initView then
 * binds the child views and calls updateViews, which switches on the type code to pick the image,
 * texts and refresh button state. setNoContentViewType and setItem change data and run updateViews
 * again, so its type-specific values can overwrite text or visibility set earlier through the
 * individual setters. Clicks reach OnButtonClickListener callbacks through small wrapper
 * listeners, and only setOnRefreshClickListener adds throttling.
 */
package com.zomato.android.zcommons.nocontentview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zomato.kits.zcommonscore.CommonCoreUtils;
import com.zomato.kits.zcommonscore.R;
import com.zomato.kits.zcommonscore.init.ZCommonCore;
import com.zomato.sushilib.utils.theme.ResourceThemeResolver;
import com.zomato.ui.atomiclib.atom.ZButton;
import com.zomato.ui.atomiclib.atom.ZIconFontTextView;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.data.image.ZImageData;
import com.zomato.ui.atomiclib.data.interfaces.OnButtonClickListener;
import com.zomato.ui.atomiclib.data.text.ZTextData;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;
import com.zomato.ui.atomiclib.utils.rv.ItemViewModelInterface;
import com.zomato.zimageloader.ZImageLoader;

public class NoContentView extends LinearLayout
    implements ItemViewModelInterface<NoContentViewData> {

  /**
   * Type codes are matched in updateViews, getRefreshButtonText and
   * getRefreshRefreshButtonVisibility. DEFAULT is also what readAttributes stores when the XML
   * gives no nocontentview_type.
   */
  public static final int DEFAULT = -1;
  public static final int TYPE_NO_INTERNET = 0;
  public static final int TYPE_SOMETHING_WRONG = 1;
  public static final int TYPE_NO_CONTENT = 2;
  public static final int TYPE_NO_LOCATION = 3;
  public static final int TYPE_NO_USER_REVIEWS = 4;
  public static final int TYPE_NO_USER_PHOTOS = 5;
  public static final int TYPE_NO_REVIEW = 6;
  public static final int TYPE_NO_PHOTO = 7;
  public static final int TYPE_NO_MENU = 8;
  public static final int TYPE_ONLY_ERROR_MSG = 9;
  public static final int TYPE_VPN_ACTIVE = 10;

  /**
   * The child views are assigned only in initView and are null before it runs. Each constructor
   * calls initView, so they are set once construction finishes.
   */
  public AppCompatImageView imageView;
  public ZTextView messageView;
  public ZTextView titleView;
  public ZIconFontTextView iconFontView;
  public ZButton refreshButton;

  /**
   * Stays null until addCustomButton looks it up, and goes back to null after a removeCustomButton
   * call that actually hides it.
   */
  public ZButton customButton;

  /**
   * The field initializer runs after super() returns but before readAttributes, so data exists
   * when the constructors fill it. setItem replaces the whole object.
   */
  public NoContentViewData data = new NoContentViewData();

  /** Constructor with attributes */
  public NoContentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // readAttributes must come before initView, because initView ends in updateViews, which
    // renders whatever type and references data holds.
    readAttributes(context, attrs);
    initView(context);
  }

  /** Constructor with attributes */
  public NoContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initView(context);
  }

  /** Constructor with attributes */
  public NoContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(context, attrs);
    initView(context);
  }

  /** Constructor without attributes */
  public NoContentView(Context context) {
    super(context);
    // There are no attributes to read here, so data keeps the values NoContentViewData starts
    // with.
    initView(context);
  }

  /**
   * The layout is attached to this view (attachToRoot true), so each findViewById finds one of the
   * inflated children. updateViews must come last because it writes to those fields.
   */
  public final void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.emptystates_no_content, this, true);
    imageView = (AppCompatImageView) findViewById(R.id.emptycase_no_content_image);
    messageView = (ZTextView) findViewById(R.id.emptycases_no_content_text);
    titleView = (ZTextView) findViewById(R.id.emptycase_no_content_title);
    iconFontView = (ZIconFontTextView) findViewById(R.id.emptycase_no_iconfont);
    refreshButton = (ZButton) findViewById(R.id.refresh_button);
    updateViews();
  }

  public final void readAttributes(Context context, AttributeSet attrs) {
    // Values missing from the XML fall back to DEFAULT for the type and to the unset sentinel for
    // the four references. setIconFont and setImageDrawable take that sentinel to mean hide the
    // view.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoContentView);
    data.setNoContentViewType(ta.getInt(R.styleable.NoContentView_nocontentview_type, DEFAULT));
    // -2147483647 marks a resource reference that is not set
    data.setDefaultImageDrawableReference(
        ta.getResourceId(R.styleable.NoContentView_nocontentview_imagedrawable, -2147483647));
    data.setDefaultIconfontReference(
        ta.getResourceId(R.styleable.NoContentView_nocontentview_iconfont, -2147483647));
    data.setDefaultTitleReference(
        ta.getResourceId(R.styleable.NoContentView_nocontentview_title, -2147483647));
    data.setDefaultMessageReference(
        ta.getResourceId(R.styleable.NoContentView_nocontentview_message, -2147483647));
    // Recycling comes only after every read, since the TypedArray must not be used once it is
    // recycled.
    ta.recycle();
  }

  public final void updateViews() {
    // The width is read before the switch and applied after it, so every branch, including a type
    // code that matches no case, ends with the same image width.
    int imageWidth =
        AtomicUiKit.getDimensionPixelOffset(R.dimen.no_content_view_drawable_width);
    switch (data.getNoContentViewType()) {
      case DEFAULT:
        // setIconFont runs before the image calls, so an image wins. If both references are set,
        // setIconFont shows the icon and hides the image, then setImageDrawable shows the image
        // and hides the icon. With the image sentinel, the icon stays visible.
        updateRefreshButton();
        setIconFont(data.getDefaultIconfontReference());
        if (data.getImageData() != null) setImageFromZImageData(data.getImageData());
        else setImageDrawable(data.getDefaultImageDrawableReference());
        // setTitle always makes the title visible, even when the default title is empty.
        if (data.getTitleData() != null) setTitleFromTextData(data.getTitleData());
        else setTitle(data.getDefaultTitleReference());
        setMessage(data.getDefaultMessageReference());
        break;
      case TYPE_NO_INTERNET:
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_INTERNET);
        setMessage(AtomicUiKit.getString(R.string.emptycases_no_internet));
        updateRefreshButton();
        // Only this branch and TYPE_VPN_ACTIVE hide and drop the custom button. The other types
        // leave it as it was.
        removeCustomButton();
        break;
      case TYPE_ONLY_ERROR_MSG:
        updateRefreshButton();
        titleView.setVisibility(GONE);
        // Passing the sentinel hides the image, so this type shows just the message and possibly
        // the refresh button.
        setImageDrawable(-2147483647);
        setMessage(
            TextUtils.isEmpty(data.getDefaultMessageReference())
                ? AtomicUiKit.getString(R.string.error_try_again)
                : data.getDefaultMessageReference());
        break;
      case TYPE_NO_LOCATION:
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_LOCATION);
        setMessage(AtomicUiKit.getString(R.string.determine_location_wait));
        break;
      case TYPE_SOMETHING_WRONG:
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.SOMETHING_WENT_WRONG);
        setMessage(AtomicUiKit.getString(R.string.error_try_again));
        if (ZCommonCore.getCommunicator() != null) {
          // The tracked text is whatever setTrackingErrorMessage stored before this type was set.
          // A call made afterwards only affects the next render.
          ZCommonCore.getCommunicator().trackNcvError(data.getTrackingErrorMessage());
        }
        break;
      case TYPE_NO_CONTENT:
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_CONTENT);
        String msg =
            TextUtils.isEmpty(data.getDefaultMessageReference())
                ? AtomicUiKit.getString(R.string.nothing_here_yet)
                : data.getDefaultMessageReference();
        setMessage(msg);
        break;
      case TYPE_NO_USER_REVIEWS:
        // The stored text must be set before updateRefreshButton, because getRefreshButtonText
        // returns data's text for this type. It also replaces any text given through
        // setRefreshButtonMessageText.
        data.setRefreshButtonText(AtomicUiKit.getString(R.string.ncv_add_review));
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_USER_REVIEWS);
        setMessage(AtomicUiKit.getString(R.string.ncv_no_current_user_reviews));
        break;
      case TYPE_NO_USER_PHOTOS:
        data.setRefreshButtonText(AtomicUiKit.getString(R.string.add_photo));
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_USER_PHOTOS);
        setMessage(AtomicUiKit.getString(R.string.ncv_no_current_user_photos));
        break;
      case TYPE_NO_REVIEW:
        // This clears the stored text in data, so a later switch to DEFAULT, TYPE_NO_MENU or
        // TYPE_ONLY_ERROR_MSG keeps the refresh button hidden until new text is set.
        data.setRefreshButtonText("");
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_USER_REVIEWS);
        setMessage(
            TextUtils.isEmpty(data.getDefaultMessageReference())
                ? AtomicUiKit.getString(R.string.ncv_no_user_reviews)
                : data.getDefaultMessageReference());
        break;
      case TYPE_NO_PHOTO:
        data.setRefreshButtonText("");
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_USER_PHOTOS);
        setMessage(AtomicUiKit.getString(R.string.ncv_no_user_photos));
        break;
      case TYPE_NO_MENU:
        updateRefreshButton();
        titleView.setVisibility(GONE);
        setImageDrawable(ZEmptyStateDrawbles.NO_MENU);
        String menuMsg =
            TextUtils.isEmpty(data.getDefaultMessageReference())
                ? AtomicUiKit.getString(R.string.order_menu_empty_state_message)
                : data.getDefaultMessageReference();
        setMessage(menuMsg);
        break;
      case TYPE_VPN_ACTIVE:
        // This is the only branch that loads its image through ZImageLoader instead of
        // setImageResource.
        setImageDrawableWithZImageLoader(ZEmptyStateDrawbles.VPN_ACTIVE);
        setTitle(AtomicUiKit.getString(R.string.emptycases_no_internet_due_to_vpn_title));
        setMessage(AtomicUiKit.getString(R.string.emptycases_no_internet_due_to_vpn_subtitle));
        updateRefreshButton();
        removeCustomButton();
        break;
    }
    ViewUtilsKt.setWidth(imageView, imageWidth);
  }

  /**
   * Error types with a retry action always get the try-again string. For example, TYPE_NO_CONTENT
   * (2) is not in either list and gets "", while TYPE_NO_MENU returns whatever text data holds.
   */
  private String getRefreshButtonText() {
    int type = data.getNoContentViewType();
    if (type == TYPE_SOMETHING_WRONG || type == TYPE_NO_INTERNET || type == TYPE_VPN_ACTIVE)
      return getResources().getString(R.string.data_kit_try_again);
    if (type != DEFAULT
        && type != TYPE_NO_USER_REVIEWS
        && type != TYPE_NO_USER_PHOTOS
        && type != TYPE_NO_MENU
        && type != TYPE_ONLY_ERROR_MSG) {
      return "";
    }
    return data.getRefreshButtonText();
  }

  /**
   * The error types and the add-review and add-photo types always show the button. DEFAULT,
   * TYPE_NO_MENU and TYPE_ONLY_ERROR_MSG show it only when data has text; for example, DEFAULT
   * with empty text gives GONE. Every other type hides it.
   */
  private int getRefreshRefreshButtonVisibility() {
    int type = data.getNoContentViewType();
    if (type == TYPE_SOMETHING_WRONG
        || type == TYPE_NO_INTERNET
        || type == TYPE_NO_USER_PHOTOS
        || type == TYPE_NO_USER_REVIEWS
        || type == TYPE_VPN_ACTIVE) return View.VISIBLE;
    if (type == DEFAULT || type == TYPE_NO_MENU || type == TYPE_ONLY_ERROR_MSG) {
      return !TextUtils.isEmpty(data.getRefreshButtonText()) ? View.VISIBLE : View.GONE;
    }
    return View.GONE;
  }

  /**
   * It reads type and text from data, so data must be updated first.
   */
  public final void updateRefreshButton() {
    refreshButton.setText(getRefreshButtonText());
    refreshButton.setVisibility(getRefreshRefreshButtonVisibility());
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
    // The color is also applied to the inflated no_content_layout child, not only to this
    // LinearLayout.
    findViewById(R.id.no_content_layout).setBackgroundColor(color);
  }

  private void setIconFont(int reference) {
    if (reference == -2147483647) {
      iconFontView.setVisibility(View.GONE);
    } else {
      // The reference is resolved as a string resource whose text the icon-font view draws.
      // Showing the icon hides the image view.
      String iconText = AtomicUiKit.getString(reference);
      iconFontView.setVisibility(View.VISIBLE);
      iconFontView.setText(iconText);
      imageView.setVisibility(View.GONE);
    }
  }

  public void setTrackingErrorMessage(String msg) {
    data.setTrackingErrorMessage(msg);
  }

  public void setImageDrawable(int resId) {
    if (resId == -2147483647) {
      imageView.setVisibility(View.GONE);
    } else {
      // An OutOfMemoryError from loading the resource is swallowed. The view is still made visible
      // and keeps whatever image it had before.
      try {
        imageView.setImageResource(resId);
      } catch (OutOfMemoryError e) {
      }
      imageView.setVisibility(View.VISIBLE);
      iconFontView.setVisibility(GONE);
    }
  }

  public void setImageDrawableWithZImageLoader(int resId) {
    if (resId == -2147483647) {
      imageView.setVisibility(View.GONE);
    } else {
      // Any Throwable from the loader is swallowed, and the image view is still shown while the
      // icon font is hidden.
      try {
        ZImageLoader.displayImage(imageView, resId, null);
      } catch (Throwable e) {
      }
      imageView.setVisibility(View.VISIBLE);
      iconFontView.setVisibility(GONE);
    }
  }

  public void setImageFromZImageData(ZImageData zImageData) {
    // Visibility of the image view is left to ViewUtilsKt.setImageData. This method only hides the
    // icon font.
    ViewUtilsKt.setImageData(imageView, zImageData, Boolean.FALSE, Float.valueOf(1f));
    iconFontView.setVisibility(GONE);
  }

  public void toggleTitleVisibility(boolean visible) {
    if (visible) {
      titleView.setVisibility(View.VISIBLE);
    } else {
      titleView.setVisibility(View.GONE);
    }
  }

  public void setTitleColor(int id) {
    titleView.setTextColor(ResourceThemeResolver.getColor(getContext(), id));
  }

  public void setTitle(String title) {
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setTitleFromTextData(ZTextData zTextData) {
    // It makes the title visible even if setTextDataWithMarkdown hid it for empty data.
    ViewUtilsKt.setTextDataWithMarkdown(titleView, zTextData, 8, true, 2, null);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setTitleTextType(int titleType) {
    titleView.setTextViewType(titleType);
  }

  public void setMessage(String errorText) {
    messageView.setText(errorText);
    messageView.setVisibility(View.VISIBLE);
  }

  /**
   * colorRes goes through ResourceThemeResolver with this view's context. setMessageTextColor, by
   * contrast, applies a color int directly.
   */
  public void setMessage(String errorText, int colorRes) {
    setMessage(errorText);
    messageView.setTextColor(ResourceThemeResolver.getColor(getContext(), colorRes));
  }

  /**
   * LinkMovementMethod lets clickable spans in the text respond to taps. Plain setMessage(String)
   * does not install it.
   */
  public void setMessage(SpannableString errorText) {
    messageView.setText(errorText, TextView.BufferType.SPANNABLE);
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    messageView.setVisibility(View.VISIBLE);
  }

  public void setMessage(SpannableStringBuilder errorText) {
    messageView.setText(errorText);
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    messageView.setVisibility(View.VISIBLE);
  }

  /**
   * Despite the name, color is passed through ResourceThemeResolver.getColor as setMessage(String,
   * int) does, not applied as a raw color.
   */
  public void setMessageColor(int color) {
    messageView.setTextColor(ResourceThemeResolver.getColor(getContext(), color));
  }

  public void setMessageTextType(int messageType) {
    messageView.setTextViewType(messageType);
  }

  public void setMessageTextColor(int color) {
    messageView.setTextColor(color);
  }

  public void removeCustomButton() {
    // When the button is already GONE the field is kept, so toggleButtonVisibility can still show
    // it. Otherwise it is hidden and dropped, and the next addCustomButton looks it up again.
    if (customButton == null || customButton.getVisibility() == View.GONE) return;
    customButton.setVisibility(GONE);
    customButton = null;
  }

  public void hideRefreshButton() {
    if (refreshButton.getVisibility() == View.GONE) return;
    // A later updateViews or updateRefreshButton recomputes visibility and may show the button
    // again.
    refreshButton.setVisibility(View.GONE);
  }

  public void setOnRefreshListener(OnClickListener onClickListener) {
    refreshButton.setOnClickListener(onClickListener);
  }

  /**
   * A null argument is ignored and keeps the previous click listener. Unlike setOnRefreshListener
   * and setRefreshButton, this path wraps the callback in ThrottledRefreshClickListener.
   */
  public void setOnRefreshClickListener(OnButtonClickListener onClickListener) {
    if (onClickListener != null)
      refreshButton.setOnClickListener(new ThrottledRefreshClickListener(onClickListener));
  }

  public void setRefreshButtonTextColor(int textColor) {
    refreshButton.setTextColor(textColor);
  }

  public void setRefreshButtonVisibility(boolean isVisible) {
    if (isVisible) {
      refreshButton.setVisibility(VISIBLE);
    } else {
      refreshButton.setVisibility(GONE);
    }
  }

  public void setRefreshButtonType(int type) {
    refreshButton.setButtonType(type);
  }

  public void setRefreshButtonSize(int buttonSize) {
    refreshButton.setButtonDimension(buttonSize);
  }

  public void setRefreshButtonMessageText(String message) {
    // The text is only stored in data. It shows after the next updateViews or updateRefreshButton,
    // and only for types whose button text comes from data.
    data.setRefreshButtonText(message);
  }

  public void setRefreshButtonLayoutParams(int width, int height) {
    ViewGroup.LayoutParams params = refreshButton.getLayoutParams();
    // The existing params object is reused when present, so any extra fields it holds, such as
    // margins, are kept.
    if (params == null) {
      params = new ViewGroup.LayoutParams(0, 0);
    }
    params.width = width;
    params.height = height;
    refreshButton.setLayoutParams(params);
  }

  public void setRefreshButton(String title, OnButtonClickListener onRefreshClickListener) {
    // The text is stored in data as well, so a later updateViews keeps it for DEFAULT,
    // TYPE_NO_MENU and TYPE_ONLY_ERROR_MSG. Other types replace the text or visibility again.
    data.setRefreshButtonText(title);
    refreshButton.setText(title);
    refreshButton.setVisibility(VISIBLE);
    refreshButton.setOnClickListener(new RefreshButtonClickListener(onRefreshClickListener));
  }

  public void addCustomButton(String title, OnButtonClickListener onRefreshClickListener) {
    addCustomButton(title, onRefreshClickListener, 1, 0);
  }

  public void addCustomButton(String title, int buttonColor, OnButtonClickListener listener) {
    // The custom button color is applied after the two-argument overload, which guarantees
    // customButton has been looked up.
    addCustomButton(title, listener);
    customButton.setButtonColor(buttonColor);
  }

  public void addCustomButton(
      String title,
      OnButtonClickListener onRefreshClickListener,
      int buttonDimension,
      int buttonType) {
    // After the first lookup the same button is reused, and each call replaces its text, size,
    // type and click listener.
    if (customButton == null) {
      customButton = findViewById(R.id.custom_button);
    }
    customButton.setText(title);
    customButton.setButtonDimension(buttonDimension);
    customButton.setButtonType(buttonType);
    customButton.setVisibility(VISIBLE);
    customButton.setOnClickListener(new CustomButtonClickListener(onRefreshClickListener));
  }

  @Override
  public void setItem(NoContentViewData data) {
    // A null item is ignored and the current data is kept. A non-null item replaces data entirely,
    // so values read from XML attributes are lost unless the new object carries them.
    if (data == null) return;
    this.data = data;
    updateViews();
  }

  public void freeMemory() {
    // Only the bitmap is cleared. Visibility is unchanged, and nothing is shown again until
    // another image is set.
    imageView.setImageBitmap(null);
  }

  /**
   * Adds a custom button to the given view
   *
   * @param view
   * @param text
   * @param onClickListener
   */
  public static void setupCustomButton(
      NoContentView view, String text, OnButtonClickListener onClickListener) {
    view.addCustomButton(text, onClickListener);
  }

  /** Use this method to show hide NoContentView */
  public static void showNoContentView(NoContentView view, boolean show) {
    if (show) {
      view.setVisibility(View.VISIBLE);
      // The type depends on connectivity. Offline gives TYPE_NO_INTERNET, which also removes any
      // custom button; online gives TYPE_SOMETHING_WRONG, which keeps it and reports the tracking
      // message.
      if (CommonCoreUtils.isNetworkAvailable(view.getContext())) {
        view.setNoContentViewType(TYPE_SOMETHING_WRONG);
      } else {
        view.setNoContentViewType(TYPE_NO_INTERNET);
      }
    } else {
      view.setVisibility(View.GONE);
    }
  }

  public void toggleButtonVisibility(boolean visible) {
    // This is a no-op until addCustomButton has run, and again after removeCustomButton has
    // dropped the button.
    if (customButton == null) {
      return;
    }

    if (visible) {
      customButton.setVisibility(View.VISIBLE);
    } else {
      customButton.setVisibility(View.GONE);
    }
  }

  public void setNoContentViewType(int type) {
    // Changing the type always triggers a full re-render, so per-type texts and images replace
    // ones set earlier.
    data.setNoContentViewType(type);
    updateViews();
  }

  public void showOnlyRefreshView() {
    // The image view is left as is; only the icon font and title are hidden.
    iconFontView.setVisibility(View.GONE);
    messageView.setVisibility(View.VISIBLE);
    titleView.setVisibility(View.GONE);
    // Visibility follows the same type rules as updateViews, but the button text is not refreshed
    // here.
    refreshButton.setVisibility(getRefreshRefreshButtonVisibility());
    int padding =
        AtomicUiKit.getDimensionPixelOffset(com.zomato.sushilib.R.dimen.sushi_spacing_macro);
    findViewById(R.id.ll_rootview).setPadding(padding, padding, padding, padding);
  }

  public @interface NoContentViewType {}
}
